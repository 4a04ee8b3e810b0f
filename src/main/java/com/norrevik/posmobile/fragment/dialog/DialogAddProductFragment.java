/*
 * Runs a dialog that collects a new product's name, two prices, an optional stock quantity and an
 * optional image, checks them, and sends the item to the server through WSRestFull.addItem.
 * onAttach gets the local item store and the activity's image picker, onCreateView binds the views
 * and wires listeners through initView, and onActivityCreated connects the on-screen number
 * keypad. While the user types, text watchers show field errors and copy each price into the other
 * until checkFocus turns that copying off. When the server returns an item, the dialog stores it
 * locally, broadcasts ACTION_REFRESH_LIST_ITEM, notifies the listener and closes.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.BaseActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.PickImageBussiness;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.paser.RestDmItem;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

public class DialogAddProductFragment extends BaseDialogFragment {

    private EditText mPriceOts;
    private EditText mName;
    private EditText mPriceTa;
    private EditText mStockQuantity;
    private TextInputLayout mLayoutInventory;
    private RelativeLayout mRelativeLayout;
    private ImageView mPickImage;
    private SwitchCompat mSwitchInventory;
    private OnAddDmItem mOnAddItem;
    private PickImageBussiness mPickImageBussiness;
    private TextInputLayout mWrapperName;
    private TextInputLayout mWrapperPriceOts;
    private TextInputLayout mWrapperPriceTa;

    // Dam bao chi dong nhat 1 dc mot gia
    private boolean mAutoAddPrice = true;
    /**
     * View id of the field whose focused edit checkFocus last recorded; 0 means no focused edit
     * has been seen yet.
     */
    private int mFistFocus = 0;
    private ProgressDialog progess;
    private DmItemDataSource mDmItemDataSource;
    /**
     * Sent as the item's image when no picture is chosen.
     */
    private String mImageBase64="";

    /**
     * The listener is kept only in a field, not in the arguments Bundle. A fragment the system
     * recreates therefore has a null mOnAddItem, and the listener is not told of a saved item.
     */
    public static DialogAddProductFragment newInstance(OnAddDmItem onAddItem) {
        DialogAddProductFragment frag = new DialogAddProductFragment();
        frag.mOnAddItem = onAddItem;
        return frag;
    }

    /**
     * getBaseActivity casts mActivity, so this dialog must be attached to a BaseActivity or the
     * cast throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
        mPickImageBussiness=getBaseActivity().getmPickImageBussiness();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView casts the inflated root to RelativeLayout, so the layout from getItemLayout
        // must have a RelativeLayout root and every id looked up below.
        View view = inflater.inflate(getItemLayout(), null);
        mRelativeLayout = (RelativeLayout) view;
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mPriceOts = (EditText) view.findViewById(R.id.priceots);
        mName = (EditText) view.findViewById(R.id.name);
        mPriceTa = (EditText) view.findViewById(R.id.priceta);
        mLayoutInventory = (TextInputLayout) view.findViewById(R.id.input_layout_inventory);
        mStockQuantity = (EditText) view.findViewById(R.id.inventory);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mSwitchInventory = (SwitchCompat) view.findViewById(R.id.switch_inventory);
        mPickImage = (ImageView) view.findViewById(R.id.pick_image);
        mWrapperName= (TextInputLayout) view.findViewById(R.id.wrapper_name);
        mWrapperPriceOts= (TextInputLayout) view.findViewById(R.id.wrapper_priceots);
        mWrapperPriceTa= (TextInputLayout) view.findViewById(R.id.wrapper_priceta);
        initView();
        checkKeyboardHeight(view);
        // On tablets the content is centred and the root background is cleared.
        if (App.getInstance().isTablet()) {
            mRelativeLayout.setGravity(Gravity.CENTER);
            mRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

    private void initView() {
        mSwitchInventory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows the stock field, focuses it and opens the number
                // keypad half a second later; turning it off only hides the field, and its text
                // remains.
                if (isChecked) {
                    mLayoutInventory.setVisibility(View.VISIBLE);
                    mStockQuantity.requestFocus();
                    mStockQuantity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNumberKeyBoardView.setShow();
                        }
                    }, 500);
                } else {
                    mLayoutInventory.setVisibility(View.GONE);
                }
            }
        });
        mPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickImageBussiness.showPopupAskCameraGallary();
                // The crop callback is set each time the picker opens, so results go to this
                // dialog. mImageBase64 keeps the latest base64 image and stays "" if none is picked.
                mPickImageBussiness.setIcrop(new PickImageBussiness.ICropImage() {
                    @Override
                    public void cropDone(Bitmap bitmap) {
                        mPickImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void imageSyn(String urlImageBase64) {
                        mImageBase64=urlImageBase64;
                    }
                });
            }
        });

        setListenerForKeyboardEditText(mName);
        setListenerForNumberpadEditText(mPriceOts);
        setListenerForNumberpadEditText(mPriceTa);
        setListenerForNumberpadEditText(mStockQuantity);
        // Each numeric field gets a NumberTextWatcher first; a field's watchers run in the order
        // they were added, so this one runs before the watchers added below.
        mPriceOts.addTextChangedListener(new NumberTextWatcher(mPriceOts));
        mPriceTa.addTextChangedListener(new NumberTextWatcher(mPriceTa));
        mStockQuantity.addTextChangedListener(new NumberTextWatcher(mStockQuantity));
        mStockQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the parsed quantity to a whole number by casting to int, which drops the
                // fraction toward zero, so a value parsed as 12.7 is shown as 12.
                double quantity = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                // This watcher is removed while it rewrites the text so that setText does not call
                // it again without end; the field's other watchers still run on the new text.
                mStockQuantity.removeTextChangedListener(this);
                mStockQuantity.setText((int) quantity + "");
                mStockQuantity.addTextChangedListener(this);
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkToSaveItem();
            }
        });
        addTextWatcherToCheckErrorInput();
    }

    /**
     * Builds the item sent to the server; an empty price or stock text becomes 0, and the name is
     * stored as typed, untrimmed.
     */
    private  DmItem getDmItem() {
        DmItem item = new DmItem();
        item.setItemImageBase64(mImageBase64);
        item.setItemName(mName.getText().toString());
        String ots = mPriceOts.getText().toString().trim();
        if ("".equals(ots)) {
            item.setOtsPrice(0);
        } else {
            item.setOtsPrice(FormatNumberUtil.getDecimalNumberFromString(ots));
        }
        String ta = mPriceTa.getText().toString().trim();
        if ("".equals(ta)) {
            item.setTaPrice(0);
        } else {
            item.setTaPrice(FormatNumberUtil.getDecimalNumberFromString(ta));
        }
        String stock = mStockQuantity.getText().toString().trim();

        // isStock is 1 when the switch is on and 0 when it is off, but the stock quantity below is
        // read from the field in both cases.
        if (mSwitchInventory.isChecked()) {
            item.setIsStock(1);
        } else {
            item.setIsStock(0);
        }

        if ("".equals(stock)) {
            item.setStockQuantity(0);
        } else {
            item.setStockQuantity(FormatNumberUtil.getDecimalNumberFromString(stock));
        }

        return item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Keypad digits go to the first focused field among the take-away price, the other price
        // and the stock field, checked in that order; when the name field has focus, digits are
        // ignored.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mPriceTa.isFocused()) {
                    mNumberKeyBoardView.processKeyNumber(mPriceTa, number);
                } else if (mPriceOts.isFocused()) {
                    mNumberKeyBoardView.processKeyNumber(mPriceOts, number);
                } else if (mStockQuantity.isFocused()) {
                    mNumberKeyBoardView.processKeyNumber(mStockQuantity, number);
                }
            }
        });
        mTitle.setText(R.string.them_mon_moi);
    }

    // Dam bao hoat dong hai gia đồng nhât
    private void checkFocus(View view) {
        // Called only for a field that has focus when its text changes, and this can be the name
        // or the stock field as well as a price. The first call records the field. A later call
        // from a different field turns mirroring off for good if the take-away price is not empty;
        // otherwise it records the new field.
        Log.d(TAG, "Focus " + view.getId() + "/ " + mFistFocus);
        if (!mAutoAddPrice) {
            return;
        }
        if (mFistFocus == 0) {
            mFistFocus = view.getId();
            return;
        }
        String taString = mPriceTa.getText().toString().trim();
        // Example: typing 5 in the first price records that field and copies 5 into the take-away
        // price; typing then in the take-away price, or in the name, finds a different id and a
        // non-empty take-away price, so mAutoAddPrice becomes false.
        if (mFistFocus != view.getId() && !taString.equals("")) {
            mAutoAddPrice = false;
        } else {
            mFistFocus = view.getId();
        }

    }

    /**
     * These watchers are added after the numeric and truncating watchers, so they run on text
     * those earlier watchers have already changed.
     */
    private void addTextWatcherToCheckErrorInput() {
        mName.addTextChangedListener(new CustomSaleTextWatcher(mName));
        mPriceOts.addTextChangedListener(new CustomSaleTextWatcher(mPriceOts));
        mPriceTa.addTextChangedListener(new CustomSaleTextWatcher(mPriceTa));
        mStockQuantity.addTextChangedListener(new CustomSaleTextWatcher(mStockQuantity));
    }

    /**
     * Sends the item to the server. The listener, if any, is told only after the server accepts
     * the item, and gets the item the server returns.
     */
    private void onSaveClick() {
        addData();
    }

    /**
     * Shows the error for its own field after every change and, while mAutoAddPrice is true,
     * copies a focused price into the other price field.
     */
    private class CustomSaleTextWatcher implements TextWatcher {
        private View view;

        private CustomSaleTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int p1, int p2, int p3) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p1) {
            // Copying a price calls setText on the unfocused field, which fires that field's
            // watcher; the field has no focus, so it neither runs checkFocus nor copies back, and
            // the two fields do not keep updating each other.
            if (view.isFocused()) {
                checkFocus(view);
            }
            switch (view.getId()) {
                case R.id.name:
                    setTextErrorForName();
                    break;
                case R.id.priceots:
                    setTextErrorForPriceOts();
                    if (mPriceOts.isFocused() && mAutoAddPrice) {
                        mPriceTa.setText(mPriceOts.getText().toString());
                    }
                    break;
                case R.id.priceta:
                    setTextErrorForPriceTa();
                    if (mPriceTa.isFocused() && mAutoAddPrice) {
                        mPriceOts.setText(mPriceTa.getText().toString());
                    }
                    break;
                case R.id.inventory:
                    setTextErrorForStock();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The progress dialog is indeterminate and the user can cancel it; cancelling it does not stop
     * the request.
     */
    private void addData() {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        progess = ProgressDialog.show(mActivity
                , ""
                , mActivity.getString(R.string.connections_sync_avatar)
                , true
                , true);
        wsRestFull.addItem(getDmItem(), new Response.Listener<RestDmItem>() {
            @Override
            public void onResponse(RestDmItem restDmItem) {
                Log.d(TAG, "Resonse addItem" + restDmItem);
                // A response with null data counts as refused, and its error message is shown in a
                // toast; otherwise the returned item is stored locally before the broadcast, so
                // list screens refreshing on it can find the item.
                if(restDmItem.getData()!=null) {
                    mDmItemDataSource.insert(restDmItem.getData());
                    Intent intent=new Intent();
                    intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
                    mActivity.sendBroadcast(intent);
                    if (mOnAddItem != null) {
                        mOnAddItem.onAddItem(restDmItem.getData());
                    }
                    DialogAddProductFragment.this.dismiss();
                }else{
                    ToastUtil.makeText(mActivity
                    ,restDmItem.getError().getMessage());
                }
                // The progress dialog is dismissed on both the success and refusal paths, after
                // the fragment itself may already have been dismissed.
                progess.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or Volley failure leaves the dialog open with the entered values, so
                // the user can save again.
                progess.dismiss();
                ToastUtil.makeText(mActivity,R.string.error_network);
            }
        });
    }

    public interface OnAddDmItem {
        public void onAddItem(DmItem item);
    }

    /**
     * The && stops at the first check that fails, so on failure all four error setters run to mark
     * every bad field at once, not only the first.
     */
    private void checkToSaveItem(){
        if (validateName()&&validatePriceOts()&&validatePriceTa()&&validateStockInven()) {
            onSaveClick();
        }else{
            setTextErrorForName();
            setTextErrorForPriceOts();
            setTextErrorForPriceTa();
            setTextErrorForStock();
        }
    }

    /**
     * A name of only spaces fails, because the check trims the text first.
     */
    private boolean validateName(){
        return mName.getText().toString().trim().length()!=0;
    }

    private void setTextErrorForName(){
        if (!validateName()) {
            mWrapperName.setError(getString(R.string.err_msg_name));
        }else{
            mWrapperName.setErrorEnabled(false);
        }
    }

    /**
     * A price must be present and parse to a value from 0 to Constants.MAX_AMOUNT inclusive; both
     * prices are required even though getDmItem would turn an empty one into 0.
     */
    private boolean validatePriceOts(){
        String ots = mPriceOts.getText().toString().trim();
        if (ots.length() == 0) {
            return false;
        }
        double price = FormatNumberUtil.getDecimalNumberFromString(ots);

        if(price<0||price>Constants.MAX_AMOUNT){
            return false;
        }
        return true;
    }

    /**
     * Stock is checked only when the switch is on; it must then be present and within 0 to
     * Constants.MAX_STOCK_QUANTITY inclusive.
     */
    private boolean validateStockInven(){
        if(!mSwitchInventory.isChecked()){
            return true;
        }
        String stockText = mStockQuantity.getText().toString().trim();
        if (stockText.length() == 0) {
            return false;
        }
        double stock = FormatNumberUtil.getDecimalNumberFromString(stockText);

        if(stock<0||stock>Constants.MAX_STOCK_QUANTITY){
            return false;
        }
        return true;
    }

    /**
     * setError shows the message under the field; setErrorEnabled(false) removes it together with
     * the space kept for it.
     */
    private void setTextErrorForPriceOts(){
        if (!validatePriceOts()) {
            mWrapperPriceOts.setError(getString(R.string.err_msg_price));
        }else{
            mWrapperPriceOts.setErrorEnabled(false);
        }
    }

    private boolean validatePriceTa(){
        String ta = mPriceTa.getText().toString().trim();
        if (ta.length() == 0) {
            return false;
        }
        double price = FormatNumberUtil.getDecimalNumberFromString(ta);

        if(price<0||price>Constants.MAX_AMOUNT){
            return false;
        }
        return true;
    }

    private void setTextErrorForPriceTa(){
        if (!validatePriceTa()) {
            mWrapperPriceTa.setError(getString(R.string.err_msg_price));
        }else{
            mWrapperPriceTa.setErrorEnabled(false);
        }
    }

    private void setTextErrorForStock(){
        if (!validateStockInven()) {
            mLayoutInventory.setError(getString(R.string.err_msg_stock_quantity));
        }else{
            mLayoutInventory.setErrorEnabled(false);
        }
    }

    /**
     * A subclass can return another layout, but it must keep the RelativeLayout root and the ids
     * that onCreateView looks up.
     */
    protected int getItemLayout() {
        return R.layout.popup_add_proudct;
    }

    @Override
    protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    @Override
    protected void hidenKeyboard() {

    }
}
