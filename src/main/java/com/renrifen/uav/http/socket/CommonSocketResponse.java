/*
 * Base socket response. Its message type is fixed when it is constructed.
 */
package com.renrifen.uav.http.socket;

public class CommonSocketResponse {
    private final int type;
    public CommonSocketResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
