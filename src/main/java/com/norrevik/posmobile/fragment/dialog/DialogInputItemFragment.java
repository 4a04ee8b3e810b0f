/*
 * Lets the user enter a whole-number quantity for one item and saves it to the server as a
 * purchase record. The quantity comes from plus and minus buttons or a numeric keypad. A text
 * watcher clamps each edit to 0..MAX_QUANTITY and refreshes the labels for current and resulting
 * stock. Save builds a PmPurchase from the item, the logged-in member and the current shift, wraps
 * it in an AddPurchase and serializes it with Gson. It then posts it through WSRestFull. On
 * success the item's stock is raised in place and the dialog closes, which fires the OnDissmis
 * callback. The fragment has to be built with newInstance, because onActivityCreated reads the
 * item at once.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.model.AddPurchase;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmPurchase;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

public class DialogInputItemFragment extends BaseDialogFragment {
    private EditText mQuantity;

    private DmItem mDmItem;
    private View mAdd;
    private View mSub;
    private TextView mValueQuan;
    private TextView mNextQuan;
    /**
     * Optional listener that onDismiss calls after each dismissal of the dialog, whether from the
     * close button, a successful save or any other cause.
     */
    private OnDissmis mOnDissmis;
    /**
     * Progress indicator shown while the add-purchase request runs; both the success and the error
     * callback dismiss it.
     */
    private ProgressDialog dialog;
    protected final String TAG = getClass().getSimpleName();

    public void setmOnDissmis(OnDissmis mOnDissmis) {
        this.mOnDissmis = mOnDissmis;
    }

    protected int getItemLayout() {
        return R.layout.popup_input_item;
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
        mValueQuan = view.findViewById(R.id.value_quantity);
        mTitle = view.findViewById(R.id.page_header_text);
        mNextQuan = view.findViewById(R.id.next_quantity);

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
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Resume");
    }

    private void initDataView() {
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
                // The new text goes through the watchers below, so a value that passes
                // MAX_QUANTITY is clamped there and the labels are refreshed.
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
                // Floors at zero, so pressing minus on "0" gives -1, which is reset to 0.
                if (quantity < 0) {
                    quantity = 0;
                }
                mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
            }
        });

        setListenerForNumberpadEditText(mQuantity);
        // The dot key is hidden because quantities here are whole units; the (int) cast in the
        // watcher also drops any fraction that reaches the field.
        mNumberKeyBoardView.showDotKey(false);

        // Watchers run in the order they were added, so NumberTextWatcher handles each edit before
        // the clamping watcher below.
        mQuantity.addTextChangedListener(new NumberTextWatcher(mQuantity));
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
                // Clamps the parsed value into 0..MAX_QUANTITY before it is truncated to int and
                // written back by checkQuantity.
                if (quantity < 0) {
                    quantity = 0;
                } else if (quantity > Constants.MAX_QUANTITY) {
                    quantity = Constants.MAX_QUANTITY;
                }

                // detach while checkQuantity rewrites the text, so this watcher does not fire again
                mQuantity.removeTextChangedListener(this);
                checkQuantity((int) quantity);
                mQuantity.addTextChangedListener(this);
            }
        });
        // Sets the starting state to quantity 0. The clamping watcher is already attached, so this
        // setText passes through it once and calls checkQuantity(0) a second time with the same
        // result.
        checkQuantity(0);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int key) {
                mNumberKeyBoardView.processKeyNumber(mQuantity, key);
            }
        });

    }

    /**
     * Rewrites the field with the normalized quantity and derives the resulting stock as current
     * stock plus quantity. For example, stock 5 with quantity 3 gives a label ending in ": 5" and
     * a next value of "8". At quantity 0 the next-value view is hidden, and both branches show the
     * same current stock.
     */
    private void checkQuantity(int quantity) {
        int nextQuan = mDmItem.getStockQuantity() + quantity;
        String mText = mActivity.getString(R.string.so_luong);
        if (quantity > 0) {
            mText += ": " + mDmItem.getStockQuantity();
            mNextQuan.setText(nextQuan + "");
            mNextQuan.setVisibility(View.VISIBLE);
        } else {
            mNextQuan.setVisibility(View.GONE);
            mText += ": " + mDmItem.getStockQuantity();
        }
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
        mValueQuan.setText(mText);
        checkTitle();
    }

    private void checkTitle() {
        mTitle.setText(mDmItem.getItemName());
    }

    private void setData() {

    }

    /**
     * Needs a logged-in member and an open shift from App, because both are dereferenced without a
     * check. The quantity is parsed again from the field text as a decimal, and the transaction
     * time comes from DateTimeUtil at the moment of the call.
     */
    private PmPurchase getPurchase() {
        ShiftBussiness bussiness = App.getInstance().getmShiftBussiness();
        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        PmPurchase purchase = new PmPurchase();
        purchase.setId(mDmItem.getId());
        purchase.setEmployeeId(memberIpos.getId());
        purchase.setEmployeeName(memberIpos.getUsername());
        purchase.setItemId(mDmItem.getItemid());
        purchase.setItemName(mDmItem.getItemName());
        purchase.setPosId(memberIpos.getPosID());
        purchase.setPosParent(memberIpos.getPosparent());
        purchase.setQuantity(FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString()));
        purchase.setShiftId(bussiness.getDmShift().getShifId());
        purchase.setTranDate(DateTimeUtil.formatTime());
        return purchase;
    }

    /**
     * Sends a one-element AddPurchase as JSON. The progress dialog is indeterminate and
     * cancelable, so the user can hide it while the request is still running.
     */
    private void addPurchase() {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        AddPurchase purchase = new AddPurchase();
        purchase.add(getPurchase());
        String jsonPurchase = new Gson().toJson(purchase);
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        wsRestFull.addPurchase(jsonPurchase, new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                dialog.dismiss();
                if (response.isSuccess()) {
                    // Adds the entered quantity to the same DmItem object that was passed to
                    // newInstance, so the caller sees the new stock: 5 plus an entered 3 stores 8.
                    // The sum is truncated to int.
                    double quantity = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString());
                    quantity = quantity + mDmItem.getStockQuantity();
                    mDmItem.setStockQuantity((int) quantity);

                    dismiss();
                } else {
                    // On a server-side failure the dialog stays open with the server's message, so
                    // the user can retry.
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network);
            }
        });
    }

    /**
     * The item is kept only in an instance field, not in the fragment arguments.
     */
    public static DialogInputItemFragment newInstance(DmItem item) {

        DialogInputItemFragment f = new DialogInputItemFragment();
        f.mDmItem = item;
        return f;
    }

    public interface OnDissmis {
        public void onDissmis();
    }

}
