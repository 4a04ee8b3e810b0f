/*
 * Lists the payments already added to a sale in a RecyclerView, optionally followed by one footer
 * row that asks the listener to add another payment method. getItemCount adds footerCount to the
 * list size, and getItemViewType treats the position equal to the list size as the footer, so the
 * footer can only be the last row and exists only while footerCount is 1. Item rows show a
 * DmPayment by list position and send delete requests through OnClickRecyclerItem with their
 * adapter position. deleteItem changes the list and the footer count together, so the counts
 * reported to RecyclerView stay consistent.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.holder.AbsRecyleHolder;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.util.FormatNumberUtil;

import java.util.ArrayList;

public class AddMorePaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity mActivity;
    private OnClickRecyclerItem mOnClickListener;
    private int footerCount = 0;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Held by reference, not copied, so a removal in deleteItem also changes the list the caller
     * passed in.
     */
    private ArrayList<DmPayment> listItems;

    /**
     * Row callbacks: onDeleteItem receives the adapter position of the row whose armed delete
     * button was tapped, and onAddMorePaymentMethod fires when the footer is tapped.
     */
    public interface OnClickRecyclerItem {
        void onDeleteItem(int position);

        void onAddMorePaymentMethod();
    }

    public AddMorePaymentAdapter(Activity context, ArrayList<DmPayment> listItems, OnClickRecyclerItem mOnClickListener, boolean hasFooter) {
        this.mActivity = context;
        if (hasFooter) {
            footerCount = 1;
        }
        this.listItems = listItems;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_footer_paid_payment, parent, false);
            return new VHFooter(mActivity, view, mOnClickListener);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_paid_payment, parent, false);
            return new VHItem(mActivity, view, mOnClickListener);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    private DmPayment getItem(int position) {
        return listItems.get(position);
    }

    /**
     * Removes the row and animates only that row. The footer moves up to the new list size, and
     * an adapter created without one shows it from now on.
     */
    public void deleteItem(int position) {
        // Example: three payments and no footer. deleteItem(1) leaves two, announces the removal
        // of row 1, then sets footerCount to 1 and inserts the footer at position 2, so the count
        // stays three.
        listItems.remove(position);
        notifyItemRemoved(position);
        if (footerCount == 0) {
            footerCount = 1;
            notifyItemInserted(listItems.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no data, so only item rows are bound; the position is also the list
        // index because the footer comes after every item.
        if (holder instanceof VHFooter) {

        } else if (holder instanceof VHItem) {
            ((VHItem) holder).setElement(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Matches only the slot just past the last payment; with footerCount 0, getItemCount stops
     * before that slot, so no footer is reported.
     */
    private boolean isPositionFooter(int position) {
        return position == listItems.size();
    }

    @Override
    public int getItemCount() {
        return listItems.size() + footerCount;
    }


    class VHItem extends AbsRecyleHolder {
        View cardView;
        TextView tvAmount;
        SimpleDraweeView imgType;
        View btnDelete;
        ImageView imgDelete;
        DmPayment item;
        /**
         * While false, the delete icon is gray and a tap only arms the button; while true, the
         * next tap reports a delete.
         */
        boolean isActiveForDel = false;
        OnClickRecyclerItem mOnClickListener;

        public VHItem(Context mContext, View itemView, OnClickRecyclerItem mOnClickListener) {
            super(mContext, itemView);
            this.mOnClickListener = mOnClickListener;

            findViewid();
        }

        private void findViewid() {
            cardView = itemView.findViewById(R.id.payment_cash);
            tvAmount = (TextView) itemView.findViewById(R.id.text);
            imgType = (SimpleDraweeView) itemView.findViewById(R.id.image);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            imgDelete = (ImageView) itemView.findViewById(R.id.img_delete);

            cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isActiveForDel = false;
                    imgDelete.setImageResource(R.drawable.ic_delete_white_gray);
                }
            });
            // First tap arms the delete button, second tap deletes the item
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isActiveForDel) {
                        // getAdapterPosition gives the row's current position, which stays correct
                        // after earlier rows are removed, unlike the position seen at bind time.
                        mOnClickListener.onDeleteItem(getAdapterPosition());
                    } else {
                        isActiveForDel = true;
                        imgDelete.setImageResource(R.drawable.ic_delete_red_white);
                    }
                }
            });
        }

        @Override
        public void setElement(Object o) {
            setData((DmPayment) o);
        }

        private void setData(DmPayment item) {
            this.item = item;
            // Shows the amount as formatted by FormatNumberUtil.formatCurrency, then " pay in "
            // and the payment method id; the image is loaded through the inherited mImageloader.
            tvAmount.setText(FormatNumberUtil.formatCurrency(this.item.getAmount()) + " pay in " + this.item.getPaymentMethodId());
            mImageloader.setImageFresco(this.item.getImage(), imgType);
        }
    }

    /**
     * A trailing row with no data, so setElement does nothing and a tap only calls
     * onAddMorePaymentMethod.
     */
    class VHFooter extends AbsRecyleHolder {
        View footer;
        OnClickRecyclerItem mOnClickListener;

        public VHFooter(Context mContext, View itemView, OnClickRecyclerItem mOnClickListener) {
            super(mContext, itemView);
            this.mOnClickListener = mOnClickListener;
            findViewid();
        }

        private void findViewid() {
            footer = itemView.findViewById(R.id.add_payment);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onAddMorePaymentMethod();
                }
            });
        }

        @Override
        public void setElement(Object o) {

        }
    }

}
