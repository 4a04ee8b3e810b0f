package com.norrevik.posmobile.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norrevik.posmobile.util.FormatNumberUtil;

/**
 * Regroups the number in an EditText as it is typed, in the POS locale: "1234567" becomes
 * "1.234.567" for vi_VN. A decimal separator and the digits after it are kept as typed, so "12,"
 * can still be completed to "12,5". FormatNumberUtil.getDecimalNumberFromString reads the text
 * back.
 */
public class NumberTextWatcher implements TextWatcher {
    private EditText mEditText;

    public NumberTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // An emptied field stays empty instead of turning into "0".
        if (text.length() == 0) {
            return;
        }
        String decimal = FormatNumberUtil.getDecimalSeparator();
        int index = text.indexOf(decimal);
        String integerPart = index >= 0 ? text.substring(0, index) : text;
        String formatted = FormatNumberUtil.getStringFromDecimalNumber(FormatNumberUtil.getDecimalNumberFromString(integerPart));
        if (index >= 0) {
            formatted = formatted + decimal + text.substring(index + 1).replaceAll("[^0-9]", "");
        }
        if (formatted.equals(text)) {
            return;
        }
        // The cursor keeps its distance from the end, so typing in the middle stays in place
        // when separators are added or removed before it.
        int fromEnd = text.length() - mEditText.getSelectionEnd();
        // Detached while the text is replaced, so setText does not call back into this method.
        mEditText.removeTextChangedListener(this);
        mEditText.setText(formatted);
        mEditText.setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
        mEditText.addTextChangedListener(this);
    }
}
