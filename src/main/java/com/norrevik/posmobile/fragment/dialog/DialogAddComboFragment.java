/*
 * Dialog for adding a combo product to the cart: it shows the main sale detail's name and
 * quantity, plus a list of combo groups. The plus, minus and typed-quantity paths all update the
 * main detail and rewrite the field through checkQuantity, and a text watcher clamps every value
 * it sees. On save, each group must pass its own check; the main detail and every chosen sub-item,
 * scaled by the combo quantity, then go to the cart business as one list. All data is injected
 * through newInstance and kept across configuration changes by instance retention.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.ComboGroupAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;

public class DialogAddComboFragment extends BaseDialogFragment {
    private ListView mListView;
    private ComboGroupAdapter mAdapter;
    private DmSaleDetail mDmSaleDetail;
    private EditText mQuantity;
    private View mAdd;
    private View mSub;
    /**
     * Hides the base TAG, so log lines carry this class's simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Optional; called from onDismiss whenever the dialog closes, whether through the close
     * button, saving, or the system.
     */
    private OnDissmis mOnDissmis;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public interface OnDissmis {
        void onDissmis();
    }

    public void setmOnDissmis(OnDissmis mOnDissmis) {
        this.mOnDissmis = mOnDissmis;
    }

    private CartBussiness mCartBussiness;

    private RelativeLayout mRelativeLayout;
    private ArrayList<DmComboItem> mComboItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fields that newInstance sets outlive a configuration change.
        setRetainInstance(true);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a RelativeLayout; on tablets it is centred with a transparent
        // fill to match the transparent window set in initDialog.
        View view = inflater.inflate(getItemLayout(), null);
        mRelativeLayout = (RelativeLayout) view;
        mClose = view.findViewById(R.id.page_header_close);
        mSave = view.findViewById(R.id.page_header_more);
        mQuantity = view.findViewById(R.id.quantity);
        mAdd = view.findViewById(R.id.add);
        mSub = view.findViewById(R.id.sub);
        mTitle = view.findViewById(R.id.page_header_text);
        mListView = view.findViewById(R.id.list_combo);
        if (App.getInstance().isTablet()) {
            mRelativeLayout.setGravity(Gravity.CENTER);
            mRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        initDataView();
        return view;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        super.initDialog(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDissmis != null) {
            mOnDissmis.onDissmis();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets the field to 1; because the text watcher is already attached, this also writes 1
        // back into the main sale detail.
        checkQuantity(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Resume");
    }

    /**
     * Depends on mDmSaleDetail, mComboItems and mCartBussiness from newInstance; the adapter
     * shares the same combo list that isValidCombo and getCombos later read.
     */
    private void initDataView() {
        mAdapter = new ComboGroupAdapter(mActivity, mComboItems);
        mListView.setAdapter(mAdapter);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps normal touch handling; the field becomes focusable 500 ms
                // later.
                mQuantity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQuantity.setFocusable(true);
                    }
                }, 500);
                return false;
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidCombo()) {
                    mCartBussiness.addCombo(getCombos());
                    dismiss();
                } else {
                    ToastUtil.makeText(mActivity, R.string.combo_not_valid);
                }
            }
        });

        // No upper bound here: at MAX_QUANTITY a tap writes MAX_QUANTITY+1, and the text watcher
        // then clamps both the detail and the text back to MAX_QUANTITY.
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = mDmSaleDetail.getQuantity() + 1;
                mDmSaleDetail.setQuantity(quantity);
                checkQuantity(quantity);
            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors at zero, so for example 0.5 minus 1 gives -0.5, which becomes 0.
                double quantity = mDmSaleDetail.getQuantity() - 1;
                if (quantity < 0) {
                    quantity = 0;
                }
                mDmSaleDetail.setQuantity(quantity);
                checkQuantity(quantity);
            }
        });
        mQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is clamped to the range 0 to MAX_QUANTITY and stored in the main
                // detail before the field is rewritten.
                double quantity = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (quantity < 0) {
                    quantity = 0;

                } else if (quantity > Constants.MAX_QUANTITY) {
                    quantity = Constants.MAX_QUANTITY;
                }
                mDmSaleDetail.setQuantity(quantity);

                // The watcher detaches itself while checkQuantity rewrites the text, since setText
                // would otherwise call afterTextChanged again without end.
                mQuantity.removeTextChangedListener(this);
                checkQuantity(quantity);
                mQuantity.addTextChangedListener(this);
            }
        });
        checkQuantity(1);
        checkTitle();
    }

    /**
     * True for an empty list; otherwise every group must pass its own validCombo check.
     */
    private boolean isValidCombo() {
        for (DmComboItem item : mComboItems) {
            if (!item.validCombo()) {
                return false;
            }
        }
        return true;
    }

    private ArrayList<DmSaleDetail> getCombos() {
        ArrayList<DmSaleDetail> mCombos = new ArrayList<>();
        // The combo quantity is read from the field text, not from the detail, and written back to
        // the detail before it is added as the first element.
        double mQuantityDouble = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString());
        mDmSaleDetail.setQuantity(mQuantityDouble);
        mCombos.add(mDmSaleDetail);
        for (DmComboItem item : mComboItems) {
            if (item.getComboSubItem().size() == 0) {
                continue;
            }
            for (DmSaleDetail mSaleDetail : item.getComboSubItem()) {
                Log.i(TAG, "SUB_ITEM_COMBO========" + mSaleDetail.getItemName() + "/" + mSaleDetail.getDiscount() + "/" + mSaleDetail.getAllPrice());
                if (mSaleDetail.getQuantity() > 0) {
                    double mOldQuantity = mSaleDetail.getQuantity();
                    Log.i(TAG, "QUANTITY_BEFORE========" + mQuantityDouble + "/" + mSaleDetail.getItemName() + "/" + mSaleDetail.getDiscount() + "/" + mSaleDetail.getAllPrice());
                    // Sub-items are changed in place: a sub-item quantity of 2 in a combo bought 3
                    // times becomes 6, and its discount amount is then recomputed from its rate.
                    mSaleDetail.setQuantity(mOldQuantity * mQuantityDouble);
                    mSaleDetail.setDiscountAmountByRate();
                    Log.i(TAG, "QUANTITY_AFTER========" + mSaleDetail.getQuantity() + "/" + mSaleDetail.getItemName() + "/" + mSaleDetail.getDiscount() + "/" + mSaleDetail.getAllPrice());
                    mCombos.add(mSaleDetail);
                }
            }
        }
        return mCombos;
    }

    private void checkQuantity(double quantity) {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
    }

    private void checkTitle() {
        mTitle.setText(mDmSaleDetail.getItemName());
    }

    /**
     * Fields are assigned directly rather than through arguments; instance retention set in
     * onCreate keeps them across configuration changes.
     */
    public static DialogAddComboFragment newInstance(DmSaleDetail mDmSaleDetail, CartBussiness mCartBussiness, ArrayList<DmComboItem> mComboItems, OnDissmis mOnDissmis) {
        DialogAddComboFragment mComboFragment = new DialogAddComboFragment();
        mComboFragment.mDmSaleDetail = mDmSaleDetail;
        mComboFragment.mComboItems = mComboItems;
        mComboFragment.mCartBussiness = mCartBussiness;
        mComboFragment.mOnDissmis = mOnDissmis;
        return mComboFragment;
    }

    /**
     * The layout must provide every id looked up in onCreateView.
     */
    protected int getItemLayout() {
        return R.layout.popup_add_combo;
    }
}
