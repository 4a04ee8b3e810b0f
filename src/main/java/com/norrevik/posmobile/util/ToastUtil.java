package com.norrevik.posmobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from a string resource or a plain message.
 */
public class ToastUtil {

    public static void makeText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
