/*
 * EditText subclass whose four constructors all call init, so every way of creating it, including
 * XML inflation, gets the same padding on all four sides.
 */
package com.norrevik.posmobile.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norrevik.posmobile.R;

public class EditTextCustom extends EditText {

    /**
     * This four-argument View constructor exists only from Android API level 21.
     */
    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextCustom(Context context) {
        super(context);
        init();
    }

    private void init() {
        Resources res = getContext().getResources();
        // getDimensionPixelSize converts the dimension to whole pixels, and setPadding then
        // replaces any padding set through XML attributes.
        int margin = res.getDimensionPixelSize(R.dimen.standard_margin);
        setPadding(margin, margin, margin, margin);
    }
}
