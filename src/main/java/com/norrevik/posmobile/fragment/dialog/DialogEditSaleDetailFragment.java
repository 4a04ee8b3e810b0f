/*
 * Edits one cart line in a dialog: quantity through plus and minus buttons or a custom number pad,
 * a discount picked in a nested dialog, a VAT switch, and a note that saved quick notes can add
 * to. The sale detail passed to newInstance is changed in place as the quantity changes. The
 * discount is held in a separate Discount copy built in onAttach and is only written back on save.
 * Saving keeps the edited quantity and applies the discount. It then removes the line when its
 * quantity is zero or updates it otherwise, and broadcasts cart and item list refreshes. Closing
 * without saving restores the quantity captured in newInstance.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.ValueType;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.database.DmQuickNoteDataSource;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.Discount;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogEditSaleDetailFragment extends BaseDialogFragment {

    protected final String TAG = getClass().getSimpleName();
    private View mAdd;
    private View mSub;
    private EditText mQuantity;
    private DmSaleDetail mDmSaleDetail;
    private View mLayoutDiscount;
    private TextView mTvDiscount;
    private TextView mTvVat;
    private SwitchCompat mSwitchVat;
    private EditText mNote;
    private int mTypeOrder = DmItem.ORDER_ONLINE;
    private Discount mDiscount;
    private OnDissmis mOnDissmis;
    private Spinner mSpinner;
    private DmQuickNoteDataSource mDmQuickNoteDataSource;
    private CartBussiness mCartBussiness;
    /**
     * Quantity that onDismiss writes back into the sale detail: the value from newInstance, or the
     * edited value once save has run.
     */
    private double mLastQuantity = 0;
    private RelativeLayout mRelativeLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDmQuickNoteDataSource = DmQuickNoteDataSource.getInstance(mActivity);
        // Needs newInstance to have set mDmSaleDetail before attach; working on this copy lets a
        // closed dialog leave the line's discount fields untouched.
        mDiscount = new Discount(mDmSaleDetail.getDiscountName(), mDmSaleDetail.getDiscount(), mDmSaleDetail.getDiscountAmount());
    }

    public void setmOnDissmis(OnDissmis mOnDissmis) {
        this.mOnDissmis = mOnDissmis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fields that newInstance sets outlive a configuration change.
        setRetainInstance(true);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mRelativeLayout = (RelativeLayout) view;
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mClose = view.findViewById(R.id.page_header_close);
        mSave = view.findViewById(R.id.page_header_more);
        mQuantity = view.findViewById(R.id.quantity);
        mAdd = view.findViewById(R.id.add);
        mSub = view.findViewById(R.id.sub);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mLayoutDiscount = view.findViewById(R.id.layout_discount);
        mTvDiscount = view.findViewById(R.id.tv_discount);
        mTvVat = view.findViewById(R.id.tv_vat);
        mSwitchVat = (SwitchCompat) view.findViewById(R.id.switch_vat);
        mNote = (EditText) view.findViewById(R.id.note);
        mSpinner = view.findViewById(R.id.spquicknote);
        // On tablets the content is centered and drawn over a transparent background.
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
        // The system keyboard is hidden whenever the window gets focus, leaving digit entry to the
        // NumberKeyBoardView.
        dialog.getWindow()
                .setSoftInputMode(
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on both close and save; save sets mLastQuantity first, so only a close reverts the
        // quantity changes that the buttons and the text watcher made live.
        mDmSaleDetail.setQuantity(mLastQuantity);
        if (mOnDissmis != null)
            mOnDissmis.onDissmis();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after the handler in initDataView, this one forwards digits only while the quantity
        // field is focusable.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mQuantity.isFocusable())
                    mNumberKeyBoardView.processKeyNumber(mQuantity, number);
            }
        });
        mQuantity.requestFocus();
        // Rewrites the quantity text, which also fires the text watcher and so clamps the starting
        // value.
        checkQuantity();
        setData();
        initQuickNote();
    }

    private void initQuickNote() {
        List<String> list = new ArrayList<>();
        // Position 0 is a placeholder prompt, not a note.
        list.add(mActivity.getString(R.string.quick_note));
        ArrayList<String> arrayList = mDmQuickNoteDataSource.getAllFromDb();
        if (arrayList != null)
            list.addAll(arrayList);
        //Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, list);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = mSpinner.getSelectedItem().toString();
                // The placeholder is ignored, including the callback a Spinner can fire for its
                // initial selection.
                if (selectedItem.equals(mActivity.getString(R.string.quick_note))) {
                    return;
                }
                String currentNote = mNote.getText().toString();
                // Appends with a comma and strips a leading one, so an empty note plus Spicy gives
                // Spicy, and Spicy plus No ice gives Spicy,No ice.
                currentNote += "," + selectedItem;
                if (currentNote.startsWith(",")) currentNote = currentNote.substring(1, currentNote.length());
                mNote.setText(currentNote);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setData() {
        setDiscountLabel();
        setTaxLabel();
        mNote.setText(mDmSaleDetail.getNoteDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Resume");
    }

    private void initDataView() {
        setListenerForKeyboardEditText(mNote);
        setListenerForNumberpadEditText(mQuantity);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before dismiss so onDismiss keeps the edited quantity instead of
                // restoring the original.
                mLastQuantity = mDmSaleDetail.getQuantity();
                mDmSaleDetail.setNoteDetail(mNote.getText().toString().trim());
                dismiss();
                // The discount copy reaches the sale detail only here, so closing the dialog
                // discards discount edits.
                setDiscountForSaleDetail();
                // A zero quantity, reachable with the minus button or by typing 0, removes the
                // line from the cart instead of updating it.
                if (mDmSaleDetail.getQuantity() == 0) {
                    mCartBussiness.remove(mDmSaleDetail);
                } else {
                    mDmSaleDetail.validAmount();
                    mCartBussiness.onUpdateSalDetail(mDmSaleDetail);
                }
                mCartBussiness.onSaleDetailsChange();
                // One broadcast refreshes the cart, the second asks the item list to reload with
                // OrderTaFragment.LOAD_UPDATE_VIEW.
                Intent updateCartIntent = new Intent();
                updateCartIntent.setAction("ACTION_CART_UPDATE");
                mActivity.sendBroadcast(updateCartIntent);
                Intent refreshIntent = new Intent();
                refreshIntent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
                refreshIntent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
                mActivity.sendBroadcast(refreshIntent);
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper cap here: the setText in checkQuantity fires the text watcher, which
                // clamps the value to Constants.MAX_QUANTITY.
                double quantity = mDmSaleDetail.getQuantity() + 1;
                mDmSaleDetail.setQuantity(quantity);
                checkQuantity();
            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = mDmSaleDetail.getQuantity() - 1;
                // Floors at zero, so pressing minus at 0 keeps 0.
                if (quantity < 0)
                    quantity = 0;
                mDmSaleDetail.setQuantity(quantity);
                checkQuantity();
            }
        });
        // The pad offers no decimal point for the quantity.
        mNumberKeyBoardView.showDotKey(false);
        mQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the parsed value to the range 0 to Constants.MAX_QUANTITY and stores it.
                // It then rewrites the field through checkQuantity with this watcher removed,
                // since that setText would otherwise call afterTextChanged again without end.
                double value = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (value < 0) {
                    value = 0;
                }else if(value > Constants.MAX_QUANTITY){
                    value = Constants.MAX_QUANTITY;
                }
                mDmSaleDetail.setQuantity(value);
                mQuantity.removeTextChangedListener(this);
                checkQuantity();
                mQuantity.addTextChangedListener(this);
            }
        });
        checkQuantity();
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                mNumberKeyBoardView.processKeyNumber(mQuantity, number);
            }
        });
        mLayoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested dialog gets the current discount copy and the line's origin amount;
                // its result replaces only mDiscount and the label until save.
                DialogAddDiscountFragment.newInstance(mDiscount, mDmSaleDetail.getOriginAmount(), new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(Discount discount) {
                        mDiscount = discount;
                        refreshView();
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
                Log.i(TAG, "Layout Discount On Click");
            }
        });

        // The switch starts on only when the line has a non-zero rate and VAT enabled; it is set
        // before the listener is attached, so this initial state is not written back.
        if ((mDmSaleDetail.getVatTaxRate() == 0) || (mDmSaleDetail.getIsVat() == 0)) {
            mSwitchVat.setChecked(false);
        } else {
            mSwitchVat.setChecked(true);
        }
        mSwitchVat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the discount, the VAT flag goes straight into the sale detail, so closing
                // without saving does not revert it.
                if (isChecked)
                    mDmSaleDetail.setIsVat(1);
                else
                    mDmSaleDetail.setIsVat(0);
            }
        });
        // Exchange-gift lines get no discount editing: the row is disabled and dimmed to half
        // opacity.
        if (mDmSaleDetail.getIsExChangeGift() == 1) {
            mLayoutDiscount.setEnabled(false);
            mLayoutDiscount.setAlpha(0.5f);
        } else {
            mLayoutDiscount.setEnabled(true);
            mLayoutDiscount.setAlpha(1f);
        }
    }

    private void refreshView() {
        setDiscountLabel();
    }

    private void setTaxLabel() {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.vat));
        // The rate is held as a fraction, e.g. 0.1 shows as (10%); a zero or negative rate is
        // printed unformatted after a space.
        if (mDmSaleDetail.getVatTaxRate() > 0) {
            String tax = FormatNumberUtil.getStringFromDecimalNumber(mDmSaleDetail.getVatTaxRate() * 100);
            builder.append(TextUtil.getHtmlColorString("(" + tax + "%)"));
        } else {
            builder.append(TextUtil.getHtmlColorString(" (" + mDmSaleDetail.getVatTaxRate() + "%)"));
        }
        mTvVat.setText(Html.fromHtml(builder.toString()));
    }

    private void setDiscountLabel() {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.hint_discount));
        // Shows the discount's name when it has a non-empty one, otherwise its value as
        // getShowValue formats it.
        if (mDiscount.getName() != null && !mDiscount.getName().equals("")) {
            builder.append(TextUtil.getHtmlColorString("(" + mDiscount.getName() + ")"));
        } else {
            builder.append(TextUtil.getHtmlColorString("(" + mDiscount.getShowValue() + ")"));
        }
        mTvDiscount.setText(Html.fromHtml(builder.toString()));
    }

    private void checkQuantity() {
        // Whenever the quantity watcher is attached, this setText also triggers it.
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(mDmSaleDetail.getQuantity()));
        checkTitle();
    }

    private void checkTitle() {
        mTitle.setText(mDmSaleDetail.getItemName());
    }

    private void setDiscountForSaleDetail() {
        // type 1: discount is a fixed amount, otherwise a rate
        if (mDiscount.getType() == ValueType.TYPE_AMOUNT) {
            // Fixed amount: the rate is zeroed so only the amount applies.
            mDmSaleDetail.setDiscountAmount(mDiscount.getValue());
            mDmSaleDetail.setDiscount(0);
            mDmSaleDetail.setDiscountName(mDiscount.getName());
        } else {
            // Rate: the rate is set first so that setDiscountAmountByRate works from the new
            // value.
            mDmSaleDetail.setDiscount(mDiscount.getValue());
            mDmSaleDetail.setDiscountAmountByRate();
            mDmSaleDetail.setDiscountName(mDiscount.getName());
        }
    }

    protected int getItemLayout() {
        return R.layout.popup_edit_saledetail;
    }

    /**
     * The dialog must be built here: onAttach and the listeners read the mDmSaleDetail and
     * mCartBussiness set here, and mLastQuantity keeps the quantity to restore on close.
     */
    public static DialogEditSaleDetailFragment newInstance(DmSaleDetail dmSaleDetail, int typeOrder, CartBussiness cartBussiness) {
        DialogEditSaleDetailFragment f = new DialogEditSaleDetailFragment();
        f.mDmSaleDetail = dmSaleDetail;
        f.mLastQuantity = dmSaleDetail.getQuantity();
        f.mTypeOrder = typeOrder;
        f.mCartBussiness = cartBussiness;
        return f;
    }

    public interface OnDissmis {
        void onDissmis();
    }
}
