/*
 * Also cancels downloads, since they run on the same client.
 */
package network;

import httpclient.OkHttpClientHolder;

/** Stand-in for EasyHttp's cancel of every request (not served): cancels the calls of the app's one client. */
public final class RequestCanceller {

    private RequestCanceller() {
    }

    public static void cancelAll() {
        OkHttpClientHolder.getInstance().getClient().dispatcher().cancelAll();
    }
}
