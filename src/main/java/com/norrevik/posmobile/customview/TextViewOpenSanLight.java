package com.norrevik.posmobile.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrevik.posmobile.app.App;

/**
 * TextView drawn in the Open Sans Light typeface held by the app's FontBussiness.
 */
public class TextViewOpenSanLight extends TextView {

    public TextViewOpenSanLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOpenSanLight(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTypeface(App.getInstance().getFontBussiness().getOpenSansLight());
    }
}
