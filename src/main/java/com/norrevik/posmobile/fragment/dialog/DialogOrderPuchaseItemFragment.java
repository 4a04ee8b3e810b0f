/*
 * Edits the quantity of one item inside a purchase order held in a caller-owned map keyed by item
 * id. The dialog opens with any existing quantity for that item already filled in. The user
 * changes it with plus and minus buttons or a keypad that allows decimals, and a watcher caps
 * edits at MAX_QUANTITY. Save puts the entry into the map when the quantity is positive and
 * removes it otherwise, then dismisses. No request is sent; the caller sees the result through the
 * shared map and the OnDissmis callback.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.MgPurchaseOrderItem;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;

import java.util.Map;

public class DialogOrderPuchaseItemFragment extends BaseDialogFragment {
    private EditText mQuantity;

    private DmItem mDmItem;
    private View mAdd;
    private View mSub;
    private OnDissmis mOnDissmis;
    /**
     * Shared with the caller and changed in place by addPurchase; it must be non-null, because
     * initDataView reads it at once.
     */
    protected Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap;
    protected final String TAG = getClass().getSimpleName();

    public void setmOnDissmis(OnDissmis mOnDissmis) {
        this.mOnDissmis = mOnDissmis;
    }

    protected int getItemLayout() {
        return R.layout.popup_input_po;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mClose = view.findViewById(R.id.page_header_close);
        mSave = view.findViewById(R.id.page_header_more);
        mQuantity = view.findViewById(R.id.quantity);
        mAdd = view.findViewById(R.id.add);
        mSub = view.findViewById(R.id.sub);
        mTitle = view.findViewById(R.id.page_header_text);

        return view;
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
        initDataView();
        setData();
        checkTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Resume");
    }

    private void initDataView() {
        // The dot key is shown because order quantities may be fractional, for example 2.5.
        mNumberKeyBoardView.showDotKey(true);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPurchase();
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString());
                quantity = quantity + 1;
                mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString());
                quantity = quantity - 1;
                // Floors at zero, so minus on "0" stays at 0.
                if (quantity < 0) {
                    quantity = 0;
                }
                mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
            }
        });

        setListenerForNumberpadEditText(mQuantity);
        mQuantity.addTextChangedListener(new NumberTextWatcher(mQuantity));

        // The prefill runs before the cap watcher is attached, so a stored quantity is shown as-is
        // and passes only through NumberTextWatcher.
        MgPurchaseOrderItem mgPurchaseOrderItem = mgPurchaseOrderItemMap.get(mDmItem.getItemid());
        if(mgPurchaseOrderItem != null){
            mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(mgPurchaseOrderItem.getQuantity().doubleValue()));
        }
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int key) {
                mNumberKeyBoardView.processKeyNumber(mQuantity, key);
            }
        });
        mQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strQuantity = editable.toString();
                double quantity = FormatNumberUtil.getDecimalNumberFromString(strQuantity);
                // Only the upper bound is enforced here. The setText call fires this watcher once
                // more with MAX_QUANTITY, which no longer exceeds the cap, so the recursion stops.
                if (quantity > Constants.MAX_QUANTITY) {
                    mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(Constants.MAX_QUANTITY));
                }
            }
        });

    }

    private boolean validateQuantity() {
        String strQuantity = mQuantity.getText().toString();
        if (strQuantity.length() == 0) {
            return false;
        }

        double quantity = FormatNumberUtil.getDecimalNumberFromString(strQuantity);
        if (quantity <= 0 || quantity > Constants.MAX_QUANTITY) {
            return false;
        }

        return true;
    }

    private void checkTitle() {
        mTitle.setText(mDmItem.getItemName());
    }

    private void setData() {

    }

    /**
     * Carries only the item id, the name and the quantity parsed from the field; every save
     * creates a new object rather than editing the stored one.
     */
    private MgPurchaseOrderItem getPurchase() {
        MgPurchaseOrderItem mgPurchaseOrderItem = new MgPurchaseOrderItem();
        mgPurchaseOrderItem.setItemId(mDmItem.getItemid());
        mgPurchaseOrderItem.setItemName(mDmItem.getItemName());
        mgPurchaseOrderItem.setQuantity(FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString()));
        return mgPurchaseOrderItem;

    }

    /**
     * A positive quantity replaces any existing entry for the same item id, and zero removes the
     * line. For example, editing a stored 3 down to 0 deletes that item from the order.
     */
    private void addPurchase() {

        MgPurchaseOrderItem purchaseOrderItem = getPurchase();
        if(purchaseOrderItem.getQuantity() > 0) {
            mgPurchaseOrderItemMap.put(purchaseOrderItem.getItemId(), purchaseOrderItem);
        }else{
            mgPurchaseOrderItemMap.remove(purchaseOrderItem.getItemId());
        }
        dismiss();
    }

    /**
     * The map is stored by reference, not copied, so later changes made here are visible to the
     * caller.
     */
    public static DialogOrderPuchaseItemFragment newInstance(DmItem item, Map<String, MgPurchaseOrderItem> mapMgPurchaseOrderItem) {

        DialogOrderPuchaseItemFragment f = new DialogOrderPuchaseItemFragment();
        f.mgPurchaseOrderItemMap = mapMgPurchaseOrderItem;
        f.mDmItem = item;
        return f;
    }

    public interface OnDissmis {
        public void onDissmis();
    }

}
