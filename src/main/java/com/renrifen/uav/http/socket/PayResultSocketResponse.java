/*
 * Payment result response. The dispatcher passes isSuccess true for type 4004 and false for 4005,
 * plus type_val, or -1 when it is missing. The setters can change both fields after construction.
 */
package com.renrifen.uav.http.socket;

public class PayResultSocketResponse extends CommonSocketResponse {

    private boolean isSuccess;
    private int typeVal;

    public PayResultSocketResponse(int type, boolean isSuccess, int typeVal) {
        super(type);
        this.isSuccess = isSuccess;
        this.typeVal = typeVal;
    }

    public int getTypeVal() {
        return typeVal;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTypeVal(int status) {
        this.typeVal = status;
    }
}
