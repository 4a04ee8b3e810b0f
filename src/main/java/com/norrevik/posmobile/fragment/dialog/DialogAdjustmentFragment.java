/*
 * Edits the counted stock of one item and sends the difference to the server as an adjustment. The
 * caller passes the item and a callback through newInstance. onActivityCreated wires the close,
 * save, plus and minus buttons, the on-screen number keypad and a text watcher, then loads the
 * item's stock into the quantity field. Every change to the field goes through the watcher, which
 * clamps the value to plus or minus Constants.MAX_QUANTITY and rewrites it as a whole number. Save
 * compares the entered count with the stock and asks for confirmation only when they differ. It
 * then posts a single-entry Adjustment as JSON, and on success hands the sent PmAdjustment to the
 * callback and closes.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.model.Adjustment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmAdjustment;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.Map;

public class DialogAdjustmentFragment extends BaseDialogFragment {

    /**
     * Receives the adjustment only after the server answers with data, just before the dialog
     * closes.
     */
    public interface OnAdjustment {
        void onAdjustment(PmAdjustment pmAdjustment);
    }

    protected final String TAG = getClass().getSimpleName();
    private DmItem mDmItem;
    private ProgressDialog dialog;
    private OnAdjustment mOnAdjustment;
    public Map<String, PmAdjustment> mMap;
    private EditText mQuantity;
    private View mAdd, mSub;
    private TextView mValueQuan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mNumberKeyBoardView, mClose, mSave and mTitle are not declared in this class, so they
        // are inherited fields that are filled here from the inflated layout.
        View view = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));

        mClose = view.findViewById(R.id.page_header_close);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mQuantity = (EditText) view.findViewById(R.id.quantity);
        mAdd = view.findViewById(R.id.add);
        mSub = view.findViewById(R.id.sub);

        mValueQuan = (TextView) view.findViewById(R.id.value_quantity);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item reaches the fragment only as a plain field set by newInstance, not through the
        // arguments bundle. A fragment recreated by the system therefore has no item and closes at
        // once.
        if (mDmItem == null) {
            dismiss();
            return;
        }
        // Listeners are attached before setData, so the stock value written into the field passes
        // through the text watcher and is clamped and truncated like any typed value.
        initDataView();
        setData();
    }

    private void setData() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(mDmItem.getStockQuantity()));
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
                alertAdjstment();
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher clamps the result. Example: if Constants.MAX_QUANTITY is M and the
                // field holds M, this writes M+1 and the watcher pulls it back to M; minus stops
                // at -M the same way.
                double quantity = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString()) +1;
                mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString()) -1;
                mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
            }
        });
        setListenerForNumberpadEditText(mQuantity);
        mQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The parse happens on every edit, whether it comes from typing, the plus and
                // minus buttons, the keypad or setData.
                double quantity = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (quantity > Constants.MAX_QUANTITY) {
                    quantity = Constants.MAX_QUANTITY;
                } else if (quantity < -Constants.MAX_QUANTITY) quantity = -Constants.MAX_QUANTITY;
                // Detaching first stops the setText inside checkQuantity from firing this watcher
                // again, which would recurse without end. The watcher is re-attached straight
                // afterwards.
                mQuantity.removeTextChangedListener(this);
                // The int cast drops the fraction toward zero, so typing 2.5 leaves 2 in the field
                // and -2.5 leaves -2.
                checkQuantity((int) quantity);
                mQuantity.addTextChangedListener(this);
            }
        });
        // Writes 0 through the newly attached watcher; setData then replaces it with the item's
        // stock.
        checkQuantity(0);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Each key press is applied to the quantity field by the keypad helper, so it also
                // ends in the watcher's clamping.
                mNumberKeyBoardView.processKeyNumber(mQuantity, number);
            }
        });
    }

    private void alertAdjstment() {
        DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.adjustment_1lan);
            }

            @Override
            public void setActionYes() {
                addAdjustment();
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        // A zero difference means there is nothing to send, so the dialog closes without asking.
        if (getAdjustment().getChanged() == 0) dismiss();
        else dialogYesNo.show();
    }

    private void checkQuantity(int quantity) {
        String quantityLabel = mActivity.getString(R.string.so_luong);
        // In both branches the label pairs the quantity caption with the item's stored stock. It
        // keeps showing the original count while the field holds the new one.
        if (quantity > 0)
            quantityLabel += ": " + mDmItem.getStockQuantity();
        else quantityLabel += ": " + mDmItem.getStockQuantity();
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));
        mValueQuan.setText(quantityLabel);
        checkTitle();
    }

    private void checkTitle() {
        mTitle.setText(mDmItem.getItemName());
    }

    /**
     * Builds a new adjustment from the current field on every call, taking employee, POS and shift
     * from the App singleton. quantity is the stock before the change and changed is the signed
     * difference: with stock 10 and 7 entered, quantity is 10 and changed is -3.
     */
    private PmAdjustment getAdjustment() {
        PmDevicePos mPmDevicePos = App.getInstance().getmPmDevicePos();
        DmMemberIpos mDmMemberIpos = App.getInstance().getMemberIpos();
        ShiftBussiness mShiftBussiness = App.getInstance().getmShiftBussiness();
        PmAdjustment mPmAdjustment = new PmAdjustment();
        mPmAdjustment.setId(mDmItem.getId());
        mPmAdjustment.setEmployeeId(mDmMemberIpos.getId());
        mPmAdjustment.setEmployeeName(mDmMemberIpos.getUsername());
        mPmAdjustment.setItemId(mDmItem.getItemid());
        mPmAdjustment.setItemName(mDmItem.getItemName());
        mPmAdjustment.setPosId(mPmDevicePos.getPosId());
        mPmAdjustment.setPosParent(mPmDevicePos.getPosParent());
        double enteredQuantity = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString());
        mPmAdjustment.setQuantity((double) mDmItem.getStockQuantity());
        mPmAdjustment.setChanged(enteredQuantity - mDmItem.getStockQuantity());
        mPmAdjustment.setShiftId(mShiftBussiness.getDmShift().getShifId());
        mPmAdjustment.setTranDate(DateTimeUtil.formatTime());
        return mPmAdjustment;
    }

    /**
     * The adjustment is rebuilt at confirm time, so the value sent matches the field at that
     * moment. It is wrapped in an Adjustment holding a single entry and serialised with Gson.
     */
    private void addAdjustment() {
        WSRestFull mWsRestFull = new WSRestFull(mActivity);
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading),
                true, true);
        final PmAdjustment mPmAdjustment = getAdjustment();
        Adjustment mAdjustment = new Adjustment();
        if (mPmAdjustment.getChanged() == 0) {
            dismiss();
            return;
        }
        mAdjustment.add(mPmAdjustment);
        mWsRestFull.addAdjustment(new Gson().toJson(mAdjustment), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString restString) {
                dialog.dismiss();
                // Success is judged only by non-null data. The adjustment passed to the callback
                // is the one that was sent, with its field value and time. On
                // failure the dialog stays open and shows the server's message.
                if (restString.getData() != null) {
                    mOnAdjustment.onAdjustment(mPmAdjustment);
                    dismiss();
                } else
                    ToastUtil.makeText(mActivity, restString.getError().getMessage());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only closes the progress dialog and shows a toast. The
                // adjustment dialog stays open, so save can be pressed again.
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network);
            }

        });
    }

    /**
     * Item, map and callback are stored straight in fields rather than in arguments, so they are
     * lost when the system recreates the fragment.
     */
    public static DialogAdjustmentFragment newInstance(Map<String, PmAdjustment> mMap,
                                                       DmItem pDmItem,
                                                       OnAdjustment pOnAdjustment) {
        DialogAdjustmentFragment fragment = new DialogAdjustmentFragment();
        fragment.mDmItem = pDmItem;
        fragment.mMap = mMap;
        fragment.mOnAdjustment = pOnAdjustment;
        return fragment;
    }

    /**
     * Supplies the layout for onCreateView. An override must still provide the view ids looked up
     * there.
     */
    protected int getItemLayout() {
        return R.layout.popup_adjustment;
    }

}
