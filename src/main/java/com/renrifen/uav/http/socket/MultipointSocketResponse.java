/*
 * AppResponseDispatcher creates this for types 5000 to 5003. It carries only the type.
 */
package com.renrifen.uav.http.socket;

public class MultipointSocketResponse extends CommonSocketResponse{

    public MultipointSocketResponse(int type) {
        super(type);
    }


}
