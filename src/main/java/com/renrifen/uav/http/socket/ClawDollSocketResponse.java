/*
 * Response for types 4000 to 4003. status is set from type_val only for type 4000; otherwise it
 * stays null.
 */
package com.renrifen.uav.http.socket;

public final class ClawDollSocketResponse extends CommonSocketResponse {
    private Integer status;

    public ClawDollSocketResponse(int type) {
        super(type);
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
