/*
 * An EditText that rewrites its own text after every edit as a currency amount in the device's
 * default locale. Every digit typed counts as cents. Each constructor registers the view as its
 * own TextWatcher. On each change, onTextChanged strips the text down to its digits, divides by
 * 100 and formats the result. It writes the formatted text back, records it in current and moves
 * the cursor to the end.
 */
package com.norrevik.posmobile.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.NumberFormat;

public class EditTextFormatCurrency extends EditText implements TextWatcher {

    /**
     * Last text this view wrote itself; onTextChanged skips any text equal to it, so its own
     * output is not formatted a second time.
     */
    private String current = "";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditTextFormatCurrency(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCurrency();
    }

    public EditTextFormatCurrency(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCurrency();
    }

    public EditTextFormatCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCurrency();
    }

    public EditTextFormatCurrency(Context context) {
        super(context);
        initCurrency();
    }

    /**
     * Every constructor calls this, so the watcher is attached however the view is created.
     */
    private void initCurrency() {
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(current)) {
            // The watcher is removed before setText and added back afterwards, otherwise setText
            // would call onTextChanged again from inside itself.
            removeTextChangedListener(this);

            // Every character that is not a digit is stripped so the digits read as a count of cents. For
            // example, "$1,234.5" becomes "12345", which is 123.45 once divided by 100.
            String cleanString = s.toString().replaceAll("[^0-9]", "");
            // When no digits are left the value is 0, so the field shows a zero amount and
            // parseDouble is never given an empty string.
            double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
            String formatted = NumberFormat.getCurrencyInstance().format((parsed / 100));

            current = formatted;
            setText(formatted);
            // The cursor stays at the end, so the next digit shifts the amount left: typing 6
            // after 123.45 gives the digits 123456, shown as 1,234.56.
            setSelection(formatted.length());

            addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
