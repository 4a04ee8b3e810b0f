/*
 * Shows one cart line of an exchange order with its name, image, price, pre-discount price, note
 * and points. When editing is on, a tap opens DialogEditSaleDetailFragment and a long press opens
 * DialogContextFragment, and both are blocked with a toast while the cart has a voucher. Results
 * flow back through the OnItemClickDialogContext given to the constructor: after the edit dialog
 * closes, the row rebinds itself and reports ACTION_DELETE when the quantity reached 0, otherwise
 * ACTION_EDIT. setIsEdit and setmTypeOrder must be called before iniHolder or the dialog opens,
 * because iniHolder attaches the listeners and the dialog receives the order type.
 */
package com.norrevik.posmobile.holder;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;

public class ExChangelHolder extends AbsHolder {

    private TextView mName, mPrice, mSupPrice, mNote, mTotalPoint;
    private TextView mQuantity;
    private SimpleDraweeView mImage;
    private DmSaleDetail mDmSaleDetail;
    private OnItemClickDialogContext onItemClickDialogContext;
    private DialogContextFragment mContextFragment;
    /**
     * Passed to the edit dialog; stays ORDER_ONLINE unless setmTypeOrder is called.
     */
    private int mTypeOrder = DmItem.ORDER_ONLINE;
    private boolean isEdit = true;
    private AppCompatActivity mAppCompatActivity;
    private CartBussiness mCartBussiness;
    private DialogEditSaleDetailFragment mDialogEditSaleDetailFragment;

    public ExChangelHolder(Activity activity, CartBussiness cartBussiness, OnItemClickDialogContext onItemClickDialogContext) {
        super(activity);
        this.onItemClickDialogContext = onItemClickDialogContext;
        mAppCompatActivity = (AppCompatActivity) activity;
        mCartBussiness = cartBussiness;
    }

    public void setIsEdit(boolean IsEdit) {
        isEdit = IsEdit;
    }

    public void setmTypeOrder(int typeOrder) {
        mTypeOrder = typeOrder;
    }


    @Override
    public void iniHolder(int index, View convertView, ViewGroup viewGroup, LayoutInflater inflater) {
        View _ConvertView = inflater.inflate(getItemLayout(), null);
        mName = (TextView) _ConvertView.findViewById(R.id.name);
        mPrice = (TextView) _ConvertView.findViewById(R.id.price);
        mQuantity = (TextView) _ConvertView.findViewById(R.id.count_cart);
        mSupPrice = (TextView) _ConvertView.findViewById(R.id.discount);
        mImage = (SimpleDraweeView) _ConvertView.findViewById(R.id.image);
        mNote = (TextView) _ConvertView.findViewById(R.id.note);
        mTotalPoint = (TextView) _ConvertView.findViewById(R.id.total_point);
        setConvertView(_ConvertView);
        // Checked only when the view is inflated; changing isEdit later does not add or remove the
        // listeners.
        if (isEdit) {
            _ConvertView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initOnClick();
                        }
                    }

            );
            _ConvertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    initLongClick();
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });
        }
        _ConvertView.setTag(this);
    }

    private void initLongClick() {
        if (mCartBussiness.isHaveVoucher()) {
            ToastUtil.makeText(mAppCompatActivity, R.string.dang_su_dung_voucher);
            return;
        }
        // Dismisses any earlier menu so only one is open from this row.
        if (mContextFragment != null)
            mContextFragment.dismiss();
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getItemName());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int index, int data) {
                // Any choice from this menu sets the line's quantity to 0 before the index and
                // action are forwarded.
                mDmSaleDetail.setQuantity(0);
                onItemClickDialogContext.OnItemClick(index, data);
            }
        });
        mContextFragment.show(mAppCompatActivity.getSupportFragmentManager(), TAG);
    }

    private void initOnClick() {
        if (mCartBussiness.isHaveVoucher()) {
            ToastUtil.makeText(mAppCompatActivity, R.string.dang_su_dung_voucher);
            return;
        }

        if (mDialogEditSaleDetailFragment != null)
            mDialogEditSaleDetailFragment.dismiss();
        mDialogEditSaleDetailFragment = DialogEditSaleDetailFragment.newInstance(mDmSaleDetail, mTypeOrder, mCartBussiness);

        mDialogEditSaleDetailFragment.setmOnDissmis(new DialogEditSaleDetailFragment.OnDissmis() {
            @Override
            public void onDissmis() {
                // Rebinds first so the row shows the edited values before the listener is told.
                setData(mDmSaleDetail);
                if (mDmSaleDetail.getQuantity() == 0) {
                    // A quantity of 0 after editing is reported as a delete; index 0 is always
                    // passed.
                    onItemClickDialogContext.OnItemClick(0, DialogContextFragment.ACTION_DELETE);
                } else {
                    onItemClickDialogContext.OnItemClick(0, DialogContextFragment.ACTION_EDIT);
                }
            }
        });
        mDialogEditSaleDetailFragment.show(mAppCompatActivity.getSupportFragmentManager(), TAG);

    }

    @Override
    public void setElement(Object object) {
        setData((DmSaleDetail) object);
    }

    private void setData(DmSaleDetail dmSaleDetail) {
        mDmSaleDetail = dmSaleDetail;
        mName.setText(mDmSaleDetail.getItemName());

        mImageloader.setImageFresco(mDmSaleDetail.getImage(), mImage);
        mPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAllPrice()));

        mQuantity.setText(mDmSaleDetail.getQuantity() + "");
        if (mDmSaleDetail.getDiscountAmount() != 0) {
            mSupPrice.setVisibility(View.VISIBLE);
            mPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAllPrice()));
            // The struck-through price is the price plus the discount; for example, allPrice 90
            // with discount 10 shows 100.
            mSupPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAllPrice() + mDmSaleDetail.getDiscountAmount()));
            mSupPrice.setPaintFlags(mSupPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The strike flag stays set on the view, but the view is hidden when there is no
            // discount.
            mSupPrice.setVisibility(View.GONE);
        }

        mNote.setText(mDmSaleDetail.getNoteDetail());
        // A null or empty note hides the note view.
        if (mDmSaleDetail.getNoteDetail() == null || mDmSaleDetail.getNoteDetail().equals(""))
            mNote.setVisibility(View.GONE);
        else
            mNote.setVisibility(View.VISIBLE);

        // Points are truncated to a long, so 12.7 is shown as 12.
        mTotalPoint.setText(mResources.getString(R.string.diemso) + ": " + ((long) mDmSaleDetail.getPoint()));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_item_in_cart_exchange;
    }
}
