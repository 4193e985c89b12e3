/*
 * Holds at most one pending or active network request at a time: connect replaces it, and cancel
 * unregisters it and clears all posted work. cancel is reached from release, from failed and from
 * the start of connect. The request callback, the timeout and the success path each compare their
 * own callback object with networkCallback on the main thread, so anything that belongs to a
 * replaced or cancelled request is ignored. After success the request is left registered, which
 * keeps the network until release or the next connect unregisters it.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 连接WiFi: joins a hotspot (the camera's) by name and password. From Android 10 the app asks the
 * system for that network (the user confirms it); before, the network is added to WifiManager and
 * switched to. Once the network can be used, the whole process is bound to it, so that sockets
 * reach the camera, and the callback hears of it on the main thread; when it cannot be joined
 * within the timeout, the callback hears of the failure. Released, the process is on its own network again.
 */
public final class WifiConnector {

    public interface Callback {
        void onNetworkAvailable(Network network);

        void onNetworkFailed();
    }

    private static final long TIMEOUT_MS = 30000;

    private static WifiConnector instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private Callback callback;
    private ConnectivityManager.NetworkCallback networkCallback;

    private WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Keeps the services of the application context, never those of the passed screen, so the
     * singleton keeps no screen alive.
     */
    public static synchronized WifiConnector getInstance(Context context) {
        if (instance == null) {
            instance = new WifiConnector(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only one callback is kept; setting another replaces it, and null silences both outcomes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Joins the network; an earlier join that has not finished is given up. */
    public void connect(String ssid, String password) {
        // Removes an earlier join's timeout and unregisters its request, so only this join can
        // report.
        cancel();
        NetworkRequest.Builder request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
            // An empty or null password leaves the specifier without a passphrase, so the request
            // is for an open network.
            if (!TextUtils.isEmpty(password)) {
                specifier.setWpa2Passphrase(password);
            }
            // The camera's hotspot has no internet
            request.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier.build());
        } else if (!joinWithWifiManager(ssid, password)) {
            // Reported at once on the calling thread, before any request is registered, unlike the
            // other outcomes, which come through the main-thread handler.
            failed();
            return;
        }
        ConnectivityManager.NetworkCallback requested = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The system calls this on its own thread; posting moves the work to the main
                // thread, where available checks whether this request is still the current one.
                handler.post(() -> available(this, network));
            }

            @Override
            public void onUnavailable() {
                handler.post(() -> {
                    if (networkCallback == this) {
                        failed();
                    }
                });
            }
        };
        networkCallback = requested;
        connectivityManager.requestNetwork(request.build(), requested);
        // If nothing has succeeded within 30 s and this request is still current, the join counts
        // as failed; success removes this runnable before then.
        handler.postDelayed(() -> {
            if (networkCallback == requested) {
                failed();
            }
        }, TIMEOUT_MS);
    }

    @SuppressWarnings("deprecation")
    private boolean joinWithWifiManager(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID and passphrase wrapped in double quotes, so MyCam
        // is stored as "MyCam".
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when it refuses the configuration, and then enableNetwork is not
        // called; its true argument makes the system switch away from other networks.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    @SuppressWarnings("deprecation")
    private void available(ConnectivityManager.NetworkCallback requested, Network network) {
        if (networkCallback != requested) {
            return;
        }
        // Clears the pending timeout, so a join that has succeeded cannot later be reported as
        // failed.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Once the process is bound, sockets it opens from now on use this network, even
            // though the network has no internet.
            connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
        if (callback != null) {
            callback.onNetworkAvailable(network);
        }
    }

    /** Gives up a join that has not finished and lets go of the joined network. */
    @SuppressWarnings("deprecation")
    public void release() {
        cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    private void failed() {
        cancel();
        if (callback != null) {
            callback.onNetworkFailed();
        }
    }

    private void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (networkCallback != null) {
            // The field is cleared before unregistering, so events of this request that are
            // already posted fail their identity check.
            ConnectivityManager.NetworkCallback old = networkCallback;
            networkCallback = null;
            try {
                connectivityManager.unregisterNetworkCallback(old);
            } catch (IllegalArgumentException e) {
                // it was never registered
            }
        }
    }
}
