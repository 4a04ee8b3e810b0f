/*
 * Shows one cart line with its name, image, quantity, price and note, and lets the user edit or
 * delete it. A tap opens an edit dialog and redraws the row when that dialog closes. A long press
 * opens a context dialog whose delete action removes the line, or its whole combo, from the shared
 * CartBussiness and then broadcasts refreshes for the cart and the item list. Both gestures are
 * refused while the cart holds a voucher. setIsEdit must be called before iniHolder, and
 * setmTypeOrder before a tap, because that is when each value is read.
 */
package com.norrevik.posmobile.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;

public class SaleDetailHolder extends AbsHolder implements OnItemClickDialogContext {

    private TextView mName;
    private TextView mPrice;
    private TextView mQuantity;
    private TextView mSupPrice;
    private TextView mNote;
    private DmSaleDetail mDmSaleDetail;
    private AppCompatActivity mAppCompatActivity;
    private SimpleDraweeView mImage;
    /**
     * The holder keeps this reference so that a context dialog still open from an earlier long
     * press is dismissed before a new one is shown; mDialogEditSaleDetailFragment does the same
     * for taps.
     */
    private DialogContextFragment mContextFragment;

    private DialogEditSaleDetailFragment mDialogEditSaleDetailFragment;
    private CartBussiness mCartBussiness;
    /**
     * The order type defaults to online and is passed to the edit dialog when a tap opens it.
     */
    private int mTypeOrder = DmItem.ORDER_ONLINE;
    /**
     * This flag is read only in iniHolder; when it is false the row gets no click or long-click
     * listener and only displays data.
     */
    private boolean isEdit = true;

    /**
     * The Activity is cast to AppCompatActivity because the dialogs need its support fragment
     * manager; any other Activity throws ClassCastException.
     */
    public SaleDetailHolder(Activity context, CartBussiness cartBussiness) {
        super(context);
        mAppCompatActivity = (AppCompatActivity) context;
        mCartBussiness = cartBussiness;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setmTypeOrder(int mTypeOrder) {
        this.mTypeOrder = mTypeOrder;
    }

    @Override
    public void iniHolder(int index, View convertView, ViewGroup parentView, LayoutInflater inflater) {
        View mView = inflater.inflate(getItemLayout(), null);


        mName = (TextView) mView.findViewById(R.id.name);
        mPrice = (TextView) mView.findViewById(R.id.price);
        mQuantity = (TextView) mView.findViewById(R.id.count_cart);
        mSupPrice = (TextView) mView.findViewById(R.id.discount);
        mImage = (SimpleDraweeView) mView.findViewById(R.id.image);
        mNote = (TextView) mView.findViewById(R.id.note);


        setConvertView(mView);
        if (isEdit) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initOnClick();
                }
            });
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initLongClick();
                    // Returning true consumes the long press, so the ordinary click does not fire
                    // as well.
                    return true;
                }
            });
        }
        mView.setTag(this);
    }

    private void initLongClick() {
        if (mCartBussiness.isHaveVoucher()) {
            ToastUtil.makeText(mAppCompatActivity, R.string.dang_su_dung_voucher);
            return;
        }
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        // This holder is registered as the dialog's item callback, so the user's choice comes back
        // through OnItemClick.
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getItemName());
        mContextFragment.setmItemClick(this);
        mContextFragment.show(mAppCompatActivity.getSupportFragmentManager(), TAG);
    }

    private void initOnClick() {
        // The checks run in order: exchange-gift lines, then an active voucher, then combo lines.
        // The first check that fails shows its toast and stops, so no dialog opens.
        if (mDmSaleDetail.getIsExChangeGift() == 1) {
            ToastUtil.makeText(mContext,R.string.exchange_title);
            return;
        }
        if (mCartBussiness.isHaveVoucher()) {
            ToastUtil.makeText(mAppCompatActivity, R.string.dang_su_dung_voucher);
            return;
        }
        if (mDmSaleDetail != null && !TextUtils.isEmpty(mDmSaleDetail.getComboId())) {
            ToastUtil.makeText(mAppCompatActivity, R.string.combo_item_can_not_edit);
            return;
        }
        if (mDialogEditSaleDetailFragment != null) {
            mDialogEditSaleDetailFragment.dismiss();
        }
        mDialogEditSaleDetailFragment = DialogEditSaleDetailFragment.newInstance(mDmSaleDetail, mTypeOrder, mCartBussiness);
        // On dismiss the row is rebound from the same mDmSaleDetail object, so whatever changes
        // were made to that object show without the adapter rebinding the row.
        mDialogEditSaleDetailFragment.setmOnDissmis(new DialogEditSaleDetailFragment.OnDissmis() {
            @Override
            public void onDissmis() {
                setData(mDmSaleDetail);
            }
        });
        mDialogEditSaleDetailFragment.show(mAppCompatActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void setElement(Object item) {
        setData((DmSaleDetail) item);
    }

    private void setData(DmSaleDetail dmSaleDetail) {
        mDmSaleDetail = dmSaleDetail;
        mName.setText(mDmSaleDetail.getItemName());
        mImageloader.setImageFresco(mDmSaleDetail.getImage(), mImage);
        mPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAllPrice()));
        mQuantity.setText(mDmSaleDetail.getQuantity() + "");
        // With a discount, the struck-through second price shows the amount before discount: an
        // all-price of 90 with a discount of 10 shows 90, and 100 struck through.
        if (mDmSaleDetail.getDiscountAmount() != 0) {
            mSupPrice.setVisibility(View.VISIBLE);
            mPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAllPrice()));
            mSupPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAllPrice() + mDmSaleDetail.getDiscountAmount()));
            // OR-ing the strike flag in keeps the view's other paint flags; when there is no
            // discount, the view is hidden rather than un-struck.
            mSupPrice.setPaintFlags(mSupPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else
            mSupPrice.setVisibility(View.GONE);
        mNote.setText(dmSaleDetail.getNoteDetail());
        // A null or empty note hides the note view, so the row takes no space for it.
        if (dmSaleDetail.getNoteDetail() == null || dmSaleDetail.getNoteDetail().equals(""))
            mNote.setVisibility(View.GONE);
        else
            mNote.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_item_in_cart;
    }

    /**
     * Only the delete action is handled. A standalone line is removed and
     * processReturnPointIfDelSaleDetail runs for it, while a combo line removes every line sharing
     * its combo id. After either path the cart is told its lines changed, and two broadcasts go
     * out: one for the cart update and one asking the item list to refresh with LOAD_UPDATE_VIEW.
     */
    @Override
    public void OnItemClick(int index, int action) {
        if (action == DialogContextFragment.ACTION_DELETE) {
            if (TextUtils.isEmpty(mDmSaleDetail.getComboId())) {
                mCartBussiness.remove(mDmSaleDetail);
                mCartBussiness.processReturnPointIfDelSaleDetail(mDmSaleDetail);
            } else {
                mCartBussiness.removeCombo(mDmSaleDetail.getComboId());
            }

            mCartBussiness.onSaleDetailsChange();
            Intent intent = new Intent();
            intent.setAction("ACTION_CART_UPDATE");
            mAppCompatActivity.sendBroadcast(intent);
            Intent intent2 = new Intent();
            intent2.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
            intent2.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
            mAppCompatActivity.sendBroadcast(intent2);
        }
    }

}
