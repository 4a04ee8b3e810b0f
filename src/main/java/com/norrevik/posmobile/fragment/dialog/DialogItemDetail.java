/*
 * Shows read-only details for one item: its name, its price for the chosen order type, its stock
 * status and its image. An add-to-cart button passes the item to a caller-supplied listener and
 * then closes the dialog. When the item is stock-tracked, the stock line shows the quantity in
 * gray, or a red out-of-stock text with a marker view when the quantity is zero or less. Items
 * without stock tracking get a neutral message instead. All inputs are set through newInstance.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.holder.ItemRecycleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class DialogItemDetail extends BaseDialogFragment {
    private DmItem mDmItem;
    private TextView mName;
    private TextView mStockQuantity;
    private View mNotQuantity;
    private SimpleDraweeView mImage;
    private TextView mPrice;
    private View mAddtoCart;
    private View mClose;
    /**
     * Order type passed to getPrice; if newInstance sets nothing else, the offline price is shown.
     */
    private int mTypeOrder = DmItem.ORDER_OFFLINE;
    private ItemRecycleHolder.OnItemClickRycle mOnItemRecycle;

    protected int getItemLayout() {
        return R.layout.pop_item_detail;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fields that newInstance sets outlive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mName = view.findViewById(R.id.name);
        mStockQuantity = view.findViewById(R.id.stockquantity);
        mNotQuantity = view.findViewById(R.id.not_quantity);
        mImage = view.findViewById(R.id.image);
        mPrice = view.findViewById(R.id.price);
        mAddtoCart = view.findViewById(R.id.btn_ok);
        mClose = view.findViewById(R.id.close);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener is called without a null check, so newInstance needs a non-null callback;
        // it runs before dismiss.
        mAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemRecycle.onItemChoice(mDmItem);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setData();
    }

    private void setData() {
        // Returns early when the views have not been inflated yet, because every step below writes
        // into them.
        if (mName == null) {
            return;
        }
        mName.setText(mDmItem.getItemName());
        mPrice.setText(FormatNumberUtil.formatCurrency(mDmItem.getPrice(mTypeOrder)));
        String str_stock = mActivity.getString(R.string.text_stock_quantity);
        // A value of 1 means the item is stock-tracked; any other value falls through to the "no
        // stock quantity" branch.
        if(mDmItem.getIsStock() == 1) {
            if (mDmItem.getStockQuantity() > 0) {
                // String.replace swaps every "?" in the template, so a stock of 12 puts 12 in
                // place of each placeholder.
                str_stock = str_stock.replace("?", mDmItem.getStockQuantity() + "");
                mStockQuantity.setText(str_stock);
                mStockQuantity.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
                mNotQuantity.setVisibility(View.GONE);
            } else {
                mStockQuantity.setTextColor(mActivity.getResources().getColor(R.color.text_red));
                mNotQuantity.setVisibility(View.VISIBLE);
                mStockQuantity.setText(R.string.text_out_stock_quantity);
            }
        }else{
            mStockQuantity.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
            mNotQuantity.setVisibility(View.GONE);
            mStockQuantity.setText(R.string.no_stock_quantity);
        }
        // The image is loaded through the app-wide Fresco loader, whatever the stock state.
        App.getInstance().getImageLoader().setImageFresco(mDmItem.getItemImage(),
                mImage);
    }

    /**
     * Fields are set directly instead of through arguments; the retained instance is what keeps
     * them across recreation.
     */
    public static DialogItemDetail newInstance(DmItem item,int typeOrder,
                                             ItemRecycleHolder.OnItemClickRycle onClickItemRecycleHolder) {

        DialogItemDetail f = new DialogItemDetail();
        f.mDmItem = item;
        f.mTypeOrder = typeOrder;
        f.mOnItemRecycle = onClickItemRecycleHolder;
        return f;
    }

}
