/*
 * Wires an on-screen numeric keypad inside a given root view. Each key reports an int code to the
 * OnCallNumber listener: digits 1 to 9 come from view tags, and codes 10 to 14 stand for back,
 * long back, zero, zero-zero and the decimal key. processKeyNumber and processPhoneKeyNumber take
 * such a code and apply it to an EditText's text. The decimal separator comes from
 * FormatNumberUtil, and the dot key is shown only when FormatNumberUtil.isHaveDot is true. setShow
 * and setHide toggle the root's visibility and notify OnShowAndHide.
 */
package com.norrevik.posmobile.customview;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class NumberKeyBoardView implements View.OnClickListener {

    /**
     * Special codes start at 10 so they never clash with digit keys 1 to 9 in the one int passed
     * to the listener.
     */
    private static final int DOT = 14;
    public static final int BACK_NUMBER = 10;
    public static final int ZERO_NUMBER = 11;
    public static final int BACK_NUMBER_LONG = 13;
    public static final int ZERO_ZERO_NUMBER = 12;
    private OnCallNumber mOnCallNumber;
    private View mRoot;
    private View mOne;
    private View mTwo;
    private View mThree;
    private View mFour;
    private View mFive;
    private View mSix;
    private View mSeven;
    private View mEight;
    private View mNine;
    private View mBack;
    private View mZero;
    private View mZeroZero;
    private TextView mDot;
    private View mHideKey;
    private OnShowAndHide mOnShowAndHide;
    private DmPos mDmPos;
    /**
     * Starts as a comma and is replaced in the constructor by FormatNumberUtil's separator, which
     * is also the dot key's label.
     */
    private String decimal = ",";
    private static final String TAG = "NumberKeyBoardView";

    public NumberKeyBoardView(View view) {
        mRoot = view;
        mDmPos = App.getInstance().getmDmPos();
        mOne = mRoot.findViewById(R.id.one);
        mTwo = mRoot.findViewById(R.id.two);
        mThree = mRoot.findViewById(R.id.three);
        mFour = mRoot.findViewById(R.id.four);
        mFive = mRoot.findViewById(R.id.five);
        mSix = mRoot.findViewById(R.id.six);
        mSeven = mRoot.findViewById(R.id.seven);
        mEight = mRoot.findViewById(R.id.eight);
        mNine = mRoot.findViewById(R.id.nine);
        mBack = mRoot.findViewById(R.id.back);
        mZero = mRoot.findViewById(R.id.zero);
        mZeroZero = mRoot.findViewById(R.id.zerozero);
        mDot = (TextView) mRoot.findViewById(R.id.dot);
        mHideKey = mRoot.findViewById(R.id.hidenkey);
        // The hide key starts hidden; only showHideKey(true) shows it.
        mHideKey.setVisibility(View.GONE);

        mOne.setOnClickListener(this);
        mTwo.setOnClickListener(this);
        mThree.setOnClickListener(this);
        mFour.setOnClickListener(this);
        mFive.setOnClickListener(this);
        mSix.setOnClickListener(this);
        mSeven.setOnClickListener(this);
        mEight.setOnClickListener(this);
        mNine.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mZero.setOnClickListener(this);
        mZeroZero.setOnClickListener(this);
        decimal = FormatNumberUtil.getDecimalSeparator();
        mDot.setText(decimal);
        // onClick reads these tags as the key code, so each view registered with this as its click
        // listener has an Integer tag. The dot and hide keys use their own listeners instead.
        mOne.setTag(1);
        mTwo.setTag(2);
        mThree.setTag(3);
        mFour.setTag(4);
        mFive.setTag(5);
        mSix.setTag(6);
        mSeven.setTag(7);
        mEight.setTag(8);
        mNine.setTag(9);
        mBack.setTag(BACK_NUMBER);
        mZero.setTag(ZERO_NUMBER);
        mZeroZero.setTag(ZERO_ZERO_NUMBER);
        // Long-pressing back sends BACK_NUMBER_LONG and returns true, so the press is consumed and
        // the normal click is not also fired.
        mBack.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnCallNumber != null) {
                    mOnCallNumber.OnCallNumberKeyboard(BACK_NUMBER_LONG);
                }
                return true;
            }
        });
        mDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCallNumber != null) {
                    mOnCallNumber.OnCallNumberKeyboard(DOT);
                }
            }
        });
        if (FormatNumberUtil.isHaveDot()) {
            showDotKey(true);
        } else {
            showDotKey(false);
        }
        mHideKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHide();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The tag set in the constructor is unboxed and forwarded unchanged; without a listener
        // the click is ignored.
        int tag = (int) v.getTag();
        if (mOnCallNumber != null) {
            mOnCallNumber.OnCallNumberKeyboard(tag);
        }
    }

    /**
     * true shows the key and false hides it.
     */
    public void showHideKey(boolean isShow) {
        if (isShow) {
            mHideKey.setVisibility(View.VISIBLE);
        } else {
            mHideKey.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the key and false hides it.
     */
    public void showDotKey(boolean isShow) {
        if (isShow) {
            mDot.setVisibility(View.VISIBLE);
        } else {
            mDot.setVisibility(View.GONE);
        }
    }

    public void setmOnCallNumber(OnCallNumber mOnCallNumber) {
        this.mOnCallNumber = mOnCallNumber;
    }

    public interface OnCallNumber {
        void OnCallNumberKeyboard(int num);
    }

    /**
     * The listener is told before the root is hidden; setShow does the reverse, showing the root
     * first.
     */
    public void setHide() {
        if (mOnShowAndHide != null) {
            mOnShowAndHide.onHide();
        }
        mRoot.setVisibility(View.GONE);
    }

    public void setShow() {
        mRoot.setVisibility(View.VISIBLE);
        if (mOnShowAndHide != null) {
            mOnShowAndHide.onShow();
        }
    }


    /**
     * Phone entry has no leading-zero rule, so digits are always appended: "09" then 1 gives
     * "091". Back on empty text leaves it empty, long back sets "0", and the zero-zero code
     * appends three zeros.
     */
    public void processPhoneKeyNumber(EditText mPhoneInput, int type) {
        String strNumber = mPhoneInput.getText().toString().trim();
        if (type == BACK_NUMBER) {
            if (strNumber.length() > 0) {
                strNumber = strNumber.substring(0, strNumber.length() - 1);
            }
        } else if (type == BACK_NUMBER_LONG) {
            strNumber = "0";
        } else if (type == ZERO_NUMBER) {
            strNumber = strNumber + "0";
        } else if (type == ZERO_ZERO_NUMBER) {
            strNumber = strNumber + "000";
        } else {
            strNumber = strNumber + "" + type;
        }
        mPhoneInput.setText(strNumber);
    }

    /**
     * Price entry never leaves the text empty: back on one character gives "0", and long back
     * resets to "0". A digit replaces a lone "0" and is appended otherwise: "0" then 7 gives "7",
     * "12" then 7 gives "127".
     */
    public void processKeyNumber(EditText mPriceView, int type) {
        String strNumber = mPriceView.getText().toString().trim();
        if (type == BACK_NUMBER) {
            if (strNumber.length() > 1) {
                strNumber = strNumber.substring(0, strNumber.length() - 1);
            } else {
                strNumber = "0";
            }
        } else if (type == BACK_NUMBER_LONG) {
            strNumber = "0";
        } else if (type == ZERO_NUMBER) {
            // Neither zero key appends to a lone "0", so the value cannot become "00" or "0000".
            if (!strNumber.equals("0")) {
                strNumber = strNumber + "0";
            }
        } else if (type == ZERO_ZERO_NUMBER) {
            if (!strNumber.equals("0")) {
                strNumber = strNumber + "000";
            }
        } else if (type == DOT) {
            // The separator is added at most once; with a comma, "12" becomes "12," and a second
            // press leaves it as it is.
            if (!strNumber.contains(decimal)) {
                strNumber = strNumber + decimal;
            }
        } else {
            if (!strNumber.equals("0")) {
                strNumber = strNumber + "" + type;
            } else {
                strNumber = "" + type;
            }
        }
        mPriceView.setText(strNumber);
    }

    public void setmOnShowAndHide(OnShowAndHide mOnShowAndHide) {
        this.mOnShowAndHide = mOnShowAndHide;
    }

    public interface OnShowAndHide {
        void onHide();

        void onShow();
    }
}
