/*
 * Base for the app's full-window dialog fragments: it binds the host activity, styles the dialog
 * window differently on phones and tablets, and routes input between the system soft keyboard and
 * an in-dialog number pad. Subclasses bind the shared header views and number pad, then call the
 * listener helpers for each field. A global-layout listener compares the root view with the
 * visible frame, records the keyboard height, and calls the showKeyboard and hidenKeyboard hooks
 * once per change.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Shared tag for log output from this class and from subclasses that do not declare their own.
     */
    protected static final String TAG = BaseDialogFragment.class.getName();
    protected AppCompatActivity mActivity;
    /**
     * Tracks the last reported keyboard state, so the show and hide hooks fire once per transition
     * rather than on every layout pass.
     */
    protected boolean isKeyBoard = false;
    protected boolean isActiveSave = false;
    protected View mClose;
    protected TextView mTitle;
    protected ImageView mSave;
    protected NumberKeyBoardView mNumberKeyBoardView;
    protected boolean isKeyBoardVisible;
    protected int keyboardHeight;
    int previousHeightDiffrence = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Locale is applied before any view is inflated, so resources resolve in the app language;
        // the cast requires the host to be an AppCompatActivity.
        App.getInstance().setLocale();
        mActivity = (AppCompatActivity) activity;
    }

    /**
     * Must run before the dialog is created, since setStyle has no effect afterwards; subclasses
     * call it from onCreate. Tablets keep the default style.
     */
    protected void initTheme() {
        if (App.getInstance().isTablet() == false) {
            setStyle(STYLE_NO_TITLE,
                    android.R.style.Theme_Holo_Light);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        initDialog(dialog);
        return dialog;
    }

    protected void initDialog(Dialog dialog) {
        // requestFeature is only accepted before content is set, which holds here because the
        // dialog is initialised as soon as the superclass creates it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Phones dim everything behind the dialog with a translucent dark fill, while tablets
        // leave the window transparent.
        if (App.getInstance().isTablet() == false) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Requires mNumberKeyBoardView to be bound before the field can gain focus. Gaining focus
     * shows the pad and points its key callback at this field; losing focus hides the pad.
     */
    protected void setListenerForNumberpadEditText(final EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNumberKeyBoardView.setShow();
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int number) {
                            mNumberKeyBoardView.processKeyNumber(edt, number);
                        }
                    });
                    // The soft keyboard is hidden now and again after the queued UI work runs, so
                    // a keyboard opened by the same focus change is also closed.
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt, mActivity);
                        }
                    });
                    Utilities.hideKeyboard(edt, mActivity);
                } else {
                    mNumberKeyBoardView.setHide();
                }
            }
        });
        // TYPE_NULL stops the field from asking for the system keyboard, and the cursor is hidden
        // because input comes only from the pad.
        edt.setInputType(InputType.TYPE_NULL);
        edt.setCursorVisible(false);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets normal touch handling go on to give focus; 500 ms later the
                // field is made focusable and the pad shown again.
                edt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edt.setFocusable(true);
                        mNumberKeyBoardView.setShow();

                    }
                }, 500);
                return false;
            }
        });
    }

    /**
     * On focus the soft keyboard is opened on the next UI pass and the number pad is hidden, so
     * only one input method shows.
     */
    protected void setListenerForKeyboardEditText(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.showKeyboard(editText, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setHide();
                }
            }
        });
    }

    protected void showKeyboard() {

    }

    protected void hidenKeyboard() {

    }

    /**
     * mSave must already be bound by the subclass; isActiveSave mirrors which icon is shown.
     */
    protected void setActiveCheck() {
        isActiveSave = true;
        mSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
    }

    protected void setDisableCheck() {
        mSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        isActiveSave = false;

    }

    private void changeKeyboardHeight(int height) {
        // Keeps only differences above 100 px; smaller gaps, such as a system bar, never overwrite
        // the stored height.
        if (height > 100) {
            keyboardHeight = height;
        }
    }

    protected void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);

                        // Height of the root view hidden below the visible frame, i.e. by the soft keyboard
                        int heightDiff = parentLayout.getRootView().getHeight() - r.bottom;
                        previousHeightDiffrence = heightDiff;
                        // For example, root height 1920 and visible bottom 1200 give 720, above
                        // the 100 px threshold, so the keyboard counts as shown and 720 is stored.
                        if (heightDiff > 100) {
                            isKeyBoardVisible = true;
                            changeKeyboardHeight(heightDiff);
                            if (!isKeyBoard) {
                                isKeyBoard = true;
                                Log.i(TAG, " Keyboard show");
                                showKeyboard();
                            }
                        } else {
                            if (isKeyBoard) {
                                isKeyBoard = false;
                                Log.i(TAG, "Keyboard Off");
                                hidenKeyboard();
                            }
                            isKeyBoardVisible = false;
                        }
                    }
                });

    }


}
