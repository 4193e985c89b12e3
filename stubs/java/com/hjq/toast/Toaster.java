package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toaster library (not served): shows a system toast from any thread, in the
 * look and place of the params' style when one is given. init must run first (the application
 * does it).
 */
public final class Toaster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        show(params);
    }

    public static void show(int id) {
        show(application.getString(id));
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }

    /** An empty text shows nothing. */
    public static void show(ToastParams params) {
        if (TextUtils.isEmpty(params.text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(() -> show(params));
            return;
        }
        // Without a style this shows the plain system toast, and always a short one; the library
        // draws its own default style and uses a long toast for long text.
        Toast toast = Toast.makeText(application, params.text, Toast.LENGTH_SHORT);
        if (params.style != null) {
            View view = params.style.createView(application);
            TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
            message.setText(params.text);
            toast.setView(view);
            toast.setGravity(params.style.getGravity(), params.style.getXOffset(), params.style.getYOffset());
            toast.setMargin(params.style.getHorizontalMargin(), params.style.getVerticalMargin());
        }
        toast.show();
    }
}
