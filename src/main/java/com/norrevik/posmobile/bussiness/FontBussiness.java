package com.norrevik.posmobile.bussiness;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Keeps the app's custom typeface so it is read from the assets only once. App creates the single
 * instance with the application context.
 */
public class FontBussiness {
    private static final String FONT_OPEN_SANS_LIGHT = "fonts/OpenSans-Light.ttf";
    private Context mContext;
    private Typeface mOpenSansLight;

    public FontBussiness(Context context) {
        mContext = context;
    }

    /**
     * Loaded on first use from assets/fonts/OpenSans-Light.ttf.
     */
    public Typeface getOpenSansLight() {
        if (mOpenSansLight == null) {
            mOpenSansLight = Typeface.createFromAsset(mContext.getAssets(), FONT_OPEN_SANS_LIGHT);
        }
        return mOpenSansLight;
    }
}
