/*
 * AppResponseDispatcher creates this for type 3000 messages. It carries only the type.
 */
package com.renrifen.uav.http.socket;

public class AlbumSocketResponse extends CommonSocketResponse{

    public AlbumSocketResponse(int type) {
        super(type);
    }



}
