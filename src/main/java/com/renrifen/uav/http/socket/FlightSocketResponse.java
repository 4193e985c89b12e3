/*
 * Created for types 6000, 6002 to 6004 and 6011, and as type 6000 for code 100100.
 */
package com.renrifen.uav.http.socket;

public class FlightSocketResponse extends CommonSocketResponse{

    public FlightSocketResponse(int type) {
        super(type);
    }


}
