package com.hjq.toast;

import com.hjq.toast.config.IToastStyle;

/** Stand-in for the Toaster library's toast parameters (not served): the text and an optional style. */
public class ToastParams {

    public CharSequence text;

    public IToastStyle style;
}
