/*
 * Runs the tablet order screen: a four-column grid of sellable items beside a cart list that has a
 * customer header and a price-summary footer. Items, combos and filter results are held in local
 * lists filled from the item and combo data sources. Every cart change goes through one
 * CartBussiness, built in onCreate from the sale given to the factory. onActivityCreated sets
 * things up in a fixed order: listeners and header, then adapters, then data, then the broadcast
 * receiver, then the first refresh. Price dialogs write to the cart and then call updateData or
 * validPriceAndQuantity to redraw the totals, and ACTION_REFRESH_LIST_ITEM broadcasts reload,
 * reset or close the screen depending on their KEY_ACTION extra.
 */
package com.norrevik.posmobile.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.activities.tablet.MainTabletActivity;
import com.norrevik.posmobile.activities.tablet.PaymentTabletActivity;
import com.norrevik.posmobile.activities.tablet.SaleDetailOfflineTabletActivity;
import com.norrevik.posmobile.adapter.ItemRecyleAdapter;
import com.norrevik.posmobile.adapter.SaleDetailAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.customview.ItemUserView;
import com.norrevik.posmobile.database.DmComboItemDataSource;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.dialog.DialogInputVoucher;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddComboFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomerFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddServiceFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogItemDetail;
import com.norrevik.posmobile.holder.ItemRecycleHolder;
import com.norrevik.posmobile.model.Discount;
import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderPos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.OrderInfo;
import com.norrevik.posmobile.model.ShipFee;
import com.norrevik.posmobile.util.ConverUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnItemQuerySearchFragment so the host can push searches, category filters, clear-cart
 * requests, custom sales and incoming orders into this fragment; subclasses reach the shared
 * fields through protected access.
 */
public class OrderTaTabletFragment extends BaseFragment
        implements OnItemQuerySearchFragment {
    /**
     * Sale being edited; onCreate replaces it with the cart's own sale, and it is reassigned after
     * every cart reset so reads here match mCartBussiness.getmDmSale().
     */
    protected DmSale mDmSale;
    /**
     * List reference taken from the cart in onCreate and handed to SaleDetailAdapter, which draws
     * the cart rows from it.
     */
    protected ArrayList<DmSaleDetail> mListDmSaleDetails;
    protected TextView mServiceCharge;
    protected TextView mServiceChargeTitle;
    protected TextView mShipFee;
    protected TextView mShipFeeTitle;
    protected TextView mSubTotal;
    protected TextView mDiscount;
    protected TextView mDiscountTag;
    protected TextView mDiscountTagTitle;
    protected LayoutInflater inflater;
    protected RecyclerView mRecyclerView;
    /**
     * Full item list from the database; searches and category filters always rebuild from this
     * list, never from mDatasResult.
     */
    protected ArrayList<DmItem> mDatas = new ArrayList<>();
    /**
     * Every combo row from the database; a combo item's choices are the rows whose item id equals
     * that item's id.
     */
    protected ArrayList<DmComboItem> mDataCombo = new ArrayList<>();
    /**
     * Items the grid shows; the same list object is given to ItemRecyleAdapter, so filters clear
     * and refill it in place and then notify the adapter.
     */
    protected ArrayList<DmItem> mDatasResult = new ArrayList<>();
    protected TextView mDiscountTitle;
    protected View mLayoutDiscountTag;
    protected View mLayoutDiscount;
    protected View mLayoutServiceCharge;
    protected View mLayoutShipFee;
    protected DmItemDataSource mDmItemDataSource;
    protected DmComboItemDataSource mDmComboItemDataSource;
    protected ItemRecyleAdapter mItemAdapter;
    protected TextView mCartPrice;
    /**
     * Defaults to online; only the factory that takes a sale switches it to ORDER_OFFLINE, which
     * changes how clearing, destroying and broadcasts are handled.
     */
    protected int mTypeOrder = DmItem.ORDER_ONLINE;
    private final static int UPDATE_USER_TABLET = 7;
    private View mControlPrice;
    /**
     * Keeps the last long-press context menu so it can be dismissed before a new one opens, which
     * keeps at most one on screen.
     */
    private DialogContextFragment mContextFragment;
    /**
     * Price summary inflated with no parent and attached as the cart list footer in initAdapter.
     */
    private View mWrapInfoPrice;
    private DmCustomerDataSource mDmCustomerDataSource;
    /**
     * Add-customer row inflated with no parent; it becomes the cart list header only when the
     * member has the add-customer permission.
     */
    private View mCreateCustomer;
    private DialogAddCustomerFragment mDialogAddCustomerFragment;
    private DialogAddCustomeSaleFragment mDialogAddCustomeSaleFragment;
    private DmMemberIpos memberIpos;
    private ItemUserView mItemUserView;
    private GridLayoutManager mLayoutManager;
    private SaleDetailAdapter mSaleDetailAdapter;
    private ListView mListViewCart;
    private CartBussiness mCartBussiness;
    private DmDataLogDataSource mDmDataLogDataSource;
    private ListItemInOrderTaTabletBroadcast mBroadCast;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * factories below set fields directly instead of using arguments.
     */
    public OrderTaTabletFragment() {

    }

    /**
     * Online order with no sale given, so onCreate passes a null sale to CartBussiness.
     */
    public static OrderTaTabletFragment newInstance() {
        OrderTaTabletFragment fragment = new OrderTaTabletFragment();
        fragment.mTypeOrder = DmItem.ORDER_ONLINE;
        return fragment;
    }

    /**
     * Offline order that edits the given sale; the field is set before onCreate, which reads it to
     * build the cart.
     */
    public static OrderTaTabletFragment newInstance(DmSale mDmSale) {
        OrderTaTabletFragment fragment = new OrderTaTabletFragment();
        fragment.mTypeOrder = DmItem.ORDER_OFFLINE;
        fragment.mDmSale = mDmSale;
        return fragment;
    }

    /**
     * Builds the cart before any view exists, because onCreateView reads the cart's customer and
     * onActivityCreated reads the cart's lists and totals.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the directly set fields (mDmSale, mTypeOrder) and the cart
        // across configuration changes, since they are not stored in arguments.
        setRetainInstance(true);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
        mDmComboItemDataSource = DmComboItemDataSource.getInstance(mActivity);
        // The cart decides the sale to use; reading it back here means mDmSale and
        // mListDmSaleDetails come from the cart rather than only from the factory input.
        mCartBussiness = new CartBussiness(mDmSale, mTypeOrder);
        mDmSale = mCartBussiness.getmDmSale();
        mListDmSaleDetails = mCartBussiness.getmListDetail();
        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        memberIpos = App.getInstance().getMemberIpos();
        Log.d(TAG, "Acttach " + mCartBussiness.getmListDetail());
    }

    /**
     * Unchecked cast; callers check the host type first, as setCartQuantity does.
     */
    private MainTabletActivity getMainTablet() {
        return (MainTabletActivity) mActivity;
    }

    private SaleDetailOfflineTabletActivity getSaleDetailTablet() {
        return (SaleDetailOfflineTabletActivity) mActivity;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_order_ta_tablet;
    }

    /**
     * Only looks up and inflates views; listeners, adapters and data are added later in
     * onActivityCreated, once these fields are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.listRecyle);
        // Both inflations use a null parent because the views are not placed in the layout; they
        // are later added to the cart ListView as header and footer.
        mCreateCustomer = inflater.inflate(R.layout.holder_add_customer, null);
        mWrapInfoPrice = inflater.inflate(R.layout.include_sub_price_ship_view, null);
        mListViewCart = (ListView) mView.findViewById(R.id.listview);
        mControlPrice = mView.findViewById(R.id.control_price);
        mCartPrice = (TextView) mView.findViewById(R.id.cart_price);
        mDiscountTitle = (TextView) mWrapInfoPrice
                .findViewById(R.id.discount_label);
        mDiscountTagTitle = (TextView) mWrapInfoPrice
                .findViewById(R.id.discount_tag_label);
        mServiceChargeTitle = (TextView) mWrapInfoPrice
                .findViewById(R.id.service_charge_label);
        mShipFeeTitle = (TextView) mWrapInfoPrice
                .findViewById(R.id.ship_fee_label);
        mSubTotal = (TextView) mWrapInfoPrice
                .findViewById(R.id.amount_subtotal_label);
        mDiscount = (TextView) mWrapInfoPrice
                .findViewById(R.id.amount_discount_label);
        mDiscountTag = (TextView) mWrapInfoPrice
                .findViewById(R.id.amount_discount_tag_label);
        mServiceCharge = (TextView) mWrapInfoPrice
                .findViewById(R.id.amount_service_charge_label);
        mShipFee = (TextView) mWrapInfoPrice
                .findViewById(R.id.amount_ship_fee_label);
        mLayoutDiscountTag = mWrapInfoPrice.findViewById(R.id.layout_discount_tag);
        mLayoutDiscount = mWrapInfoPrice.findViewById(R.id.layout_discount);
        mLayoutServiceCharge = mWrapInfoPrice
                .findViewById(R.id.layout_service_charge);
        mLayoutShipFee = mWrapInfoPrice
                .findViewById(R.id.layout_ship_fee);
        // Four columns of item tiles, with ItemOffsetDecoration adding the standard_margin_2
        // spacing around each one.
        mLayoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity,
                R.dimen.standard_margin_2);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Header view that shows the sale's current customer and can act on the cart; dialogs and
        // broadcasts later refresh it through setInfo.
        mItemUserView = new ItemUserView(mActivity, mCreateCustomer, mDmSale.getDmCustomer(), mCartBussiness);
        mListViewCart.setDividerHeight(0);

        return mView;
    }

    /**
     * Order matters: initView adds the list header before initAdapter sets the list adapter,
     * loadData calls the item adapter so it must follow initAdapter, and updateData needs
     * mSaleDetailAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initAdapter();
        loadData();
        initRegisterBroadCast();
        updateData();
    }

    /**
     * Redraws the footer and cart badge from the cart's current totals; each charge row shows
     * either its formatted amount or, when the amount is zero, an add icon with empty text so the
     * row acts as a button.
     */
    protected void validPriceAndQuantity() {

        // The footer is hidden while the cart has no order lines, so an empty cart shows no
        // zero-valued summary.
        if (mCartBussiness.isHaveOrder()) {
            mWrapInfoPrice.setVisibility(View.VISIBLE);
        } else {
            mWrapInfoPrice.setVisibility(View.GONE);
        }

        DmSale sale = mCartBussiness
                .getmDmSale();
        mCartPrice.setText(FormatNumberUtil.formatCurrency(mCartBussiness
                .getCartPrice()));
        setCartQuantity();
        mSubTotal.setText(FormatNumberUtil.formatCurrency(mCartBussiness
                .getTotalSaleDetailAmount()));
        // A discount is shown as a negative value: an extra discount amount of 5000 is formatted
        // as -5000, and its custom name replaces the default chiet_khau title when one is set.
        if (sale.getDiscountExtraAmount() == 0) {
            mDiscount.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mDiscount.setText("");
            mDiscountTitle.setText(R.string.chiet_khau);
        } else {
            if (TextUtils.isEmpty(sale.getDiscountExtraName())) {
                mDiscountTitle.setText(R.string.chiet_khau);
            } else {
                mDiscountTitle.setText(sale.getDiscountExtraName());
            }
            mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mDiscount.setText(FormatNumberUtil.formatCurrency(-sale
                    .getDiscountExtraAmount()));
        }

        // The row counts as empty only when both the amount and the service charge value are zero;
        // if either is set, the amount is shown.
        if (sale.getServiceChargeAmount() == 0
                && sale.getServiceCharge() == 0) {
            mServiceCharge.setText("");
            mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mServiceChargeTitle.setText(mActivity
                    .getString(R.string.phi_dich_vu));
        } else {
            mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mServiceCharge.setText(FormatNumberUtil.formatCurrency(sale
                    .getServiceChargeAmount()));
            String SERVICE_HARGE = mActivity
                    .getString(R.string.phi_dich_vu);
            // A blank name or one equal to the default title shows just the default; any other
            // name is added in brackets, so a name VIP shows the phi_dich_vu text followed by
            // (VIP).
            if (TextUtils.isEmpty(mDmSale.getServiceChargeName())
                    || SERVICE_HARGE.equals(mDmSale.getServiceChargeName())) {
                mServiceChargeTitle.setText(SERVICE_HARGE);
            } else {
                mServiceChargeTitle.setText(mActivity
                        .getString(R.string.phi_dich_vu)
                        + " ("
                        + mDmSale.getServiceChargeName() + ")");
            }
        }
        Log.d(TAG, "SHIP FEE");
        // Only the ship fee amount and icon change here; the ship fee title is left as it is.
        if (sale.getShipFeeAmount() == 0) {
            mShipFee.setText("");
            mShipFee.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_round_white_gray, 0, 0, 0);
        } else {
            mShipFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mShipFee.setText(FormatNumberUtil.formatCurrency(sale
                    .getShipFeeAmount()));
        }

        // An empty voucher code means no voucher; otherwise the voucher name becomes the title and
        // its amount is shown negated like the discount.
        if (mDmSale.getVoucherCode().equals("")) {
            mDiscountTag.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mDiscountTag.setText("");
            mDiscountTagTitle.setText(R.string.the_giam_gia);
        } else {
            mDiscountTagTitle.setText(mDmSale.getVoucherName());
            mDiscountTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mDiscountTag.setText(FormatNumberUtil
                    .formatCurrency(-mDmSale.getVoucherAmount()));

        }
    }

    /**
     * Shows the cart item count on whichever tablet host holds this fragment; with any other host
     * the badge update is skipped.
     */
    private void setCartQuantity() {
        if (mActivity instanceof MainTabletActivity) {
            getMainTablet().setCartQuantity(
                    FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness
                            .getCountItem()));
        } else if (mActivity instanceof SaleDetailOfflineTabletActivity) {
            getSaleDetailTablet().setCartQuantity(
                    FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness
                            .getCountItem()));
        }
    }

    /**
     * Central refresh after any cart change: redraws the cart rows, then enables the total button
     * only when the cart has lines (dimmed to half opacity otherwise), then redraws the price
     * footer.
     */
    protected void updateData() {
        mSaleDetailAdapter.notifyDataSetChanged();
        if (mCartBussiness.isHaveOrder()) {
            mControlPrice.setAlpha(1f);
            mControlPrice.setEnabled(true);
        } else {
            mControlPrice.setAlpha(0.5f);
            mControlPrice.setEnabled(false);
        }
        validPriceAndQuantity();
    }

    /**
     * Attaches every click and long-click handler to the total button, customer header and price
     * footer rows, then adds the customer header only if the member may add customers.
     */
    private void initView() {
        mControlPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Guards the click itself as well, since the disabled look set by updateData is
                // only visual state on this view.
                if (!mCartBussiness.isHaveOrder())
                    return;

                // An OTS sale prints the customer order first and opens payment only from the
                // print callback; any other sale type opens payment at once with the same three
                // extras.
                if (mDmSale.getSaleType().equals("OTS")) {
                    mCartBussiness.prinOrderCustomer(mActivity, new CartBussiness.OnPrintOrder() {
                        @Override
                        public void OnDone() {
                            Log.i(TAG, "========ON_CLICK_TOTAL_AMOUNT_OTS==============");
                            Intent intent = new Intent(mActivity, PaymentTabletActivity.class);
                            intent.putExtra("KEY_TABLET", true);
                            intent.putExtra("KEY_DATA", mCartBussiness.getmDmSale());
                            intent.putExtra("TYPE", mTypeOrder);
                            startActivity(intent);
                        }
                    });

                } else {
                    Log.i(TAG, "========ON_CLICK_TOTAL_AMOUNT_TA==============");
                    Intent intent = new Intent(mActivity, PaymentTabletActivity.class);
                    intent.putExtra("KEY_TABLET", true);
                    intent.putExtra("KEY_DATA", mCartBussiness.getmDmSale());
                    intent.putExtra("TYPE", mTypeOrder);
                    startActivity(intent);

                }
            }
        });

        mCreateCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only opens when the sale has no customer yet, so a chosen customer cannot be
                // replaced from this row.
                if (mCartBussiness.getmDmSale().getDmCustomer() != null) {
                    return;
                }
                mDialogAddCustomerFragment = DialogAddCustomerFragment
                        .newInstance(mCartBussiness.getmDmSale(),
                                new DialogAddCustomerFragment.OnDissmis() {

                                    @Override
                                    public void onDissmis() {
                                        // After the dialog closes, the sale is saved through the
                                        // cart before the header reads the customer back from it.
                                        mCartBussiness.updateSale();
                                        mItemUserView.setInfo(mCartBussiness
                                                .getmDmSale().getDmCustomer());
                                    }
                                });
                mDialogAddCustomerFragment.show(
                        mActivity.getSupportFragmentManager(), TAG);

            }
        });

        // The voucher row is always shown; a tap opens voucher entry and a long press offers
        // removal of an existing voucher.
        mLayoutDiscountTag.setVisibility(View.VISIBLE);
        mLayoutDiscountTag.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                initDiscountTagLongClick();

                // Returning false when there is no voucher leaves the long press unconsumed, so
                // Android also runs the tap handler and voucher entry opens instead.
                return mDmSale.isHaveVoucher();
            }
        });
        mLayoutDiscountTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The voucher dialog works on the field mDmSale; on confirm the sale is saved
                // through the cart and the whole screen is refreshed, not just the footer.
                DialogInputVoucher mDialogInputVoucher = new DialogInputVoucher(
                        mActivity, mDmSale) {

                    @Override
                    public void setActionYes() {
                        mCartBussiness.updateSale();
                        Log.d(TAG, "VOUCHER CODE " + mDmSale.getVoucherCode());
                        updateData();
                    }

                    @Override
                    public void setActionNo() {

                    }
                };
                mDialogInputVoucher.show();
            }
        });

        mLayoutDiscount.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                initLongCLickDiscount();

                // Consumed only while an extra discount exists; with a zero amount the press falls
                // through to the tap and opens the discount dialog.
                return mDmSale.getDiscountExtraAmount() != 0;
            }
        });

        mLayoutDiscount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pre-fills the dialog with the sale's current discount name, getDiscountExtra
                // value and amount, and passes the cart subtotal for the dialog's calculation.
                final Discount discount = new Discount(
                        mCartBussiness.getmDmSale().getDiscountExtraName(),
                        mCartBussiness.getmDmSale().getDiscountExtra(),
                        mCartBussiness.getmDmSale().getDiscountExtraAmount());
                DialogAddDiscountFragment.newInstance(discount,
                        mCartBussiness.getTotalSaleDetailAmount(),
                        new DialogAddDiscountFragment.OnAddDiscount() {

                            @Override
                            public void onAddDiscount(Discount discount) {
                                // The cart applies the new discount and only the footer is
                                // redrawn, since the cart rows stay the same.
                                mCartBussiness.onDiscountChange(discount);
                                validPriceAndQuantity();
                            }
                        }).show(mActivity.getSupportFragmentManager(), TAG);
                Log.i(TAG, "Layout Discount On Click");
            }
        });

        mLayoutServiceCharge.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onLongClickServiceFee();
                return mDmSale.getServiceChargeAmount() != 0;
            }
        });
        mLayoutServiceCharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the discount row, but the dialog also receives the current extra
                // discount amount besides the subtotal.
                final Discount discount = new Discount(
                        mCartBussiness.getmDmSale().getServiceChargeName(),
                        mCartBussiness.getmDmSale().getServiceCharge(),
                        mCartBussiness.getmDmSale().getServiceChargeAmount());
                DialogAddServiceFeeFragment.newInstance(discount,
                        mCartBussiness.getTotalSaleDetailAmount(),
                        mCartBussiness.getmDmSale().getDiscountExtraAmount(),
                        new DialogAddServiceFeeFragment.OnAddServiceFee() {

                            @Override
                            public void onAddServiceFee(Discount discount) {
                                mCartBussiness.onServiceFeeChange(discount);
                                validPriceAndQuantity();
                            }
                        }).show(mActivity.getSupportFragmentManager(), TAG);
            }
        });

        mLayoutShipFee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ship fee has only a name and an amount; the result goes through onShipFeeChange
                // and then only the footer is redrawn.
                ShipFee ship = new ShipFee(mCartBussiness.getmDmSale()
                        .getShipFeeName(), mCartBussiness.getmDmSale()
                        .getShipFeeAmount());
                DialogAddShipFeeFragment.newInstance(ship,
                        mCartBussiness.getTotalSaleDetailAmount(),
                        new DialogAddShipFeeFragment.OnAddShipFee() {

                            @Override
                            public void OnAddShipFee(ShipFee shipFee) {
                                mCartBussiness.onShipFeeChange(shipFee);

                                validPriceAndQuantity();

                            }

                        }).show(mActivity.getSupportFragmentManager(), TAG);
            }

        });

        // Without the permission the header is hidden and never added to the list; with it, the
        // header is added here, before initAdapter sets the list adapter.
        if (!memberIpos.isHaveAddCustomerPermisson()) {
            mCreateCustomer.setVisibility(View.GONE);

        } else {
            mListViewCart.addHeaderView(mCreateCustomer);
        }

    }

    /**
     * Shows a context menu titled with the service charge name, or phi_dich_vu when the name is
     * blank, and does nothing when no service charge amount is set.
     */
    private void onLongClickServiceFee() {
        if (mDmSale.getServiceChargeAmount() == 0) {
            return;
        }
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        String serviceFee = mDmSale.getServiceChargeName();
        serviceFee = TextUtils.isEmpty(serviceFee) ? mActivity
                .getString(R.string.phi_dich_vu) : serviceFee;
        mContextFragment.setTitle(serviceFee);
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {

            @Override
            public void OnItemClick(int possition, int item) {
                switch (item) {
                    // Deleting clears amount, name and value together so validPriceAndQuantity's
                    // both-zero check shows the row as empty again, and updateSale saves the
                    // change.
                    case DialogContextFragment.ACTION_DELETE:
                        mDmSale.setServiceChargeAmount(0);
                        mDmSale.setServiceChargeName("");
                        mDmSale.setServiceCharge(0);
                        mCartBussiness.updateSale();
                        validPriceAndQuantity();
                        break;

                    default:
                        break;
                }
            }
        });
        mContextFragment
                .show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Same flow as the service fee menu for the extra discount: no menu at a zero amount, and the
     * title falls back to chiet_khau.
     */
    private void initLongCLickDiscount() {
        if (mDmSale.getDiscountExtraAmount() == 0) {
            return;
        }
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        String chietkhau = mDmSale.getDiscountExtraName();
        chietkhau = TextUtils.isEmpty(chietkhau) ? mActivity
                .getString(R.string.chiet_khau) : chietkhau;
        mContextFragment.setTitle(chietkhau);
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {

            @Override
            public void OnItemClick(int possition, int item) {
                switch (item) {
                    case DialogContextFragment.ACTION_DELETE:
                        // Value, name and amount are all reset, matching the zero-amount test that
                        // marks the discount row as empty.
                        mDmSale.setDiscountExtra(0);
                        mDmSale.setDiscountExtraName("");
                        mDmSale.setDiscountExtraAmount(0);
                        mCartBussiness.updateSale();
                        validPriceAndQuantity();
                        break;

                    default:
                        break;
                }
            }
        });
        mContextFragment
                .show(mActivity.getSupportFragmentManager(), TAG);

    }

    /**
     * Asks for confirmation before clearing; with an empty cart no dialog is shown.
     */
    private void showDialogClearCart() {
        if (!mCartBussiness.isHaveOrder())
            return;
        new DialogYesNo(mActivity) {

            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.mess_clear_cart);
            }

            @Override
            public void setActionYes() {
                onClearCart();
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        }.show();
    }

    /**
     * Offline orders clear the cart and then broadcast LOAD_UPDATE_VIEW, so this fragment's own
     * receiver and any other listener reload from the database and redraw; online orders refresh
     * this screen directly.
     */
    protected void onClearCart() {
        if (mTypeOrder == DmItem.ORDER_OFFLINE) {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
            intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
            mCartBussiness.clearCart();

            mActivity.sendBroadcast(intent);
        } else {
            mCartBussiness.clearCart();
            // clearCart may leave the cart holding a new sale object, so the field is read again
            // before updateData and the footer use it.
            mDmSale = mCartBussiness.getmDmSale();
            updateData();
        }
    }

    /**
     * Connects the item grid to mDatasResult and the cart list to the cart's detail list, with the
     * price summary as the list footer.
     */
    private void initAdapter() {
        mItemAdapter = new ItemRecyleAdapter(mActivity, mDatasResult,
                mTypeOrder);
        mItemAdapter.setmOnItemClickRycle(new ItemRecycleHolder.OnItemClickRycle() {

            @Override
            public void onItemChoice(DmItem item) {
                // Items with special type 1 are combos: their combo rows are collected from
                // mDataCombo by item id, a toast is shown when there are none, and otherwise the
                // combo dialog opens; any other item goes straight into the cart.
                if (item.getSpecialType() == 1) {
                    ArrayList<DmComboItem> list = new ArrayList<DmComboItem>();
                    for (DmComboItem dmComboItem : mDataCombo) {
                        if (dmComboItem.getItemId().equals(item.getItemid())) {
                            list.add(dmComboItem);
                        }
                    }

                    if (list.size() == 0) {
                        ToastUtil.makeText(mActivity, R.string.combo_no_item);
                    } else {
                        showComboDialogFragment(item, list);
                    }
                } else {
                    mCartBussiness.addOrderGroup(item);
                    updateData();
                }
            }

            @Override
            public void onItemLongChoice(DmItem item) {
                // The item detail dialog gets this same listener as a callback, so its choice is
                // handled like a tap on the grid.
                DialogItemDetail mDialogItemDetail = DialogItemDetail
                        .newInstance(item, mTypeOrder, this);
                mDialogItemDetail.show(mActivity.getSupportFragmentManager(),
                        TAG);
            }

        });
        mRecyclerView.setAdapter(mItemAdapter);

        mItemAdapter.notifyDataSetChanged();
        mSaleDetailAdapter = new SaleDetailAdapter(mActivity, mListDmSaleDetails, mCartBussiness, mTypeOrder);
        mSaleDetailAdapter.setmFooterView(mWrapInfoPrice);
        mListViewCart.setAdapter(mSaleDetailAdapter);
        mSaleDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the combo's sale detail from the cart, fills each combo row with sale details for
     * its sub items, and refreshes the screen when the dialog closes.
     */
    private void showComboDialogFragment(DmItem item, ArrayList<DmComboItem> list) {

        DmSaleDetail dmSaleDetail = mCartBussiness
                .getSaleDetailFromItem(item);

        for (DmComboItem dmComboItem : list) {
            dmComboItem.setComboSubItem(genListSubComboItem(dmComboItem));
        }
        DialogAddComboFragment mDialogAddComboFragment = DialogAddComboFragment
                .newInstance(dmSaleDetail, mCartBussiness, list,
                        new DialogAddComboFragment.OnDissmis() {

                            @Override
                            public void onDissmis() {
                                updateData();
                            }
                        });
        mDialogAddComboFragment.show(mActivity.getSupportFragmentManager(),
                TAG);
    }

    /**
     * Splits the row's comma-separated id list and turns each id found in mDatas into a sale
     * detail; for A,B,X where X is not loaded, two details are returned. Ids are compared exactly,
     * so spaces around the commas prevent a match.
     */
    private ArrayList<DmSaleDetail> genListSubComboItem(DmComboItem item) {
        ArrayList<DmSaleDetail> result = new ArrayList<>();
        String comboList = item.getComboItemIdList();
        Log.i(TAG, "=========COMBO_LIST_ID============" + comboList);
        List<String> items = Arrays.asList(comboList.split(","));
        DmItem dmItem = null;
        for (String id : items) {
            dmItem = findItemById(id);
            if (dmItem != null) {
                result.add(mCartBussiness.getSaleDetailComboItem(item, dmItem));
            }
        }
        Log.i(TAG, "=========genListSubComboItem============" + result.size());
        return result;
    }

    /**
     * Linear search over the full item list, not the filtered one, so sub items are found even
     * when hidden by the current search; returns the first match or null.
     */
    private DmItem findItemById(String id) {
        if (mDatas == null)
            return null;
        for (DmItem dmItem : mDatas) {
            if (dmItem.getItemid().equals(id)) {
                return dmItem;
            }
        }

        return null;
    }

    /**
     * Ignored until initAdapter has run. The id ALL copies every item; otherwise item type ids are
     * passed through Utilities.convert and lowercased before comparing, and a search id that
     * becomes empty after that keeps every item.
     */
    @Override
    public void filterItemByCategory(DmItemType dmItemType) {
        if (mItemAdapter == null)
            return;
        mDatasResult.clear();
        if (dmItemType.getItemTypeId().equals("ALL")) {
            mDatasResult.addAll(mDatas);
        } else {
            for (DmItem dmItem : mDatas) {

                String itemTypeId = Utilities.convert(dmItem.getItemTypeId())
                        .toLowerCase();
                String searchTypeId = Utilities.convert(dmItemType.getItemTypeId())
                        .toLowerCase();
                Log.d(TAG, "FILTER " + itemTypeId + "/ " + searchTypeId);
                if ("".equals(searchTypeId)) {
                    mDatasResult.add(dmItem);
                } else if (itemTypeId.equals(searchTypeId)) {
                    mDatasResult.add(dmItem);
                }

            }
        }

        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing is always confirmed first through showDialogClearCart.
     */
    @Override
    public void onQueryClearCart() {
        showDialogClearCart();
    }

    /**
     * Refused with a toast while a voucher is in use; an earlier custom-sale dialog that is still
     * added is dismissed so only one is open.
     */
    @Override
    public void onCreateCustomeSale() {
        if (mCartBussiness.isHaveVoucher()) {
            ToastUtil.makeText(App.getInstance(),
                    R.string.dang_su_dung_voucher);
            return;
        }
        if (mDialogAddCustomeSaleFragment != null
                && mDialogAddCustomeSaleFragment.isAdded()) {
            mDialogAddCustomeSaleFragment.dismiss();
        }
        mDialogAddCustomeSaleFragment = DialogAddCustomeSaleFragment
                .newInstance(new DialogAddCustomeSaleFragment.OnAddCustomeSale() {

                    @Override
                    public void onAddCutomeSale(DmSaleDetail saleDetail) {
                        mCartBussiness.addcustomeSale(saleDetail);
                        updateData();
                    }
                });
        mDialogAddCustomeSaleFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Adds every line of an incoming order to the cart as a custom sale, then refreshes the
     * screen.
     */
    @Override
    public void onOrderToken(DmOrderPos order) {
        for (OrderInfo orderInfo : order.getmOrder()) {
            mCartBussiness.addcustomeSale(ConverUtil.convertToSaldeTail(orderInfo));
        }
        // Non-empty name and phone are copied onto the sale, then the sale's customer is logged,
        // inserted, a sync service is started and the sale is saved, in that order.
        if (order.getmUserPos() != null) {
            if (order.getmUserPos().getMemberName().length() > 0) {
                mCartBussiness.getmDmSale().setCustomerFirstName(order.getmUserPos().getMemberName());
            }

            if (order.getmUserPos().getPhonenumber().length() > 0) {
                mCartBussiness.getmDmSale().setCustomerPhone(order.getmUserPos().getPhonenumber());
            }
            mDmDataLogDataSource.insertLogCustomer(mCartBussiness
                    .getmDmSale().getDmCustomer());
            mDmCustomerDataSource.insertNew(mCartBussiness
                    .getmDmSale().getDmCustomer());
            Utilities.getStartServiceToSyn(mActivity);
            mCartBussiness.updateSale();
        }
        updateData();
    }

    @Override
    public CartBussiness getCartBussiness() {
        return mCartBussiness;
    }

    /**
     * Rebuilds the displayed items from the full list, so a search replaces any category filter
     * and the reverse; an empty query shows all items, otherwise names and query are normalized
     * with Utilities.convert, lowercased and matched by substring.
     */
    @Override
    public void getSearch(String query) {
        Log.d(TAG, "Query Search " + query + " " + mItemAdapter + " "
                + mRecyclerView);
        if (mItemAdapter == null)
            return;

        mDatasResult.clear();
        if ("".equals(query)) {
            mDatasResult.addAll(mDatas);
            mItemAdapter.notifyDataSetChanged();
            return;
        }

        for (DmItem dmItem : mDatas) {
            String name = Utilities.convert(dmItem.getItemName()).toLowerCase();
            query = Utilities.convert(query).toLowerCase();
            if (name.contains(query)) {
                mDatasResult.add(dmItem);
            }
        }

        mItemAdapter.notifyDataSetChanged();

    }

    /**
     * Reloads items and combos from the database into the local lists; a null result leaves that
     * list empty. Finishes with an empty search, which copies every item into the displayed list
     * and redraws the grid.
     */
    protected void loadData() {
        mDatas.clear();
        mDataCombo.clear();
        ArrayList<DmItem> data = mDmItemDataSource.getAllFromDbNotMaterial();
        if (data != null) {
            mDatas.addAll(data);
            mItemAdapter.notifyDataSetChanged();
        }

        ArrayList<DmComboItem> dataCombo = mDmComboItemDataSource.getAllFromDb();
        if (dataCombo != null) {
            mDataCombo.addAll(dataCombo);
        }
        getSearch("");
    }

    /**
     * Registered on the host activity and unregistered in onDestroyView.
     */
    protected void initRegisterBroadCast() {
        // The filter takes only ACTION_REFRESH_LIST_ITEM, so onRecieveBroad sees no other action.
        mBroadCast = new ListItemInOrderTaTabletBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_REFRESH_LIST_ITEM);
        mActivity.registerReceiver(mBroadCast, intentFilter);

    }

    /**
     * Can run twice, from onDestroyView and onDestroy; the null check and clearing the field make
     * the second call do nothing, and the catch covers a receiver that is not registered.
     */
    private void unRegisterBroadCast() {
        if (mBroadCast == null) {
            return;
        }
        Log.i(TAG, "UNRegister broad cast");
        try {
            mActivity.unregisterReceiver(mBroadCast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mBroadCast = null;
    }

    @Override
    public void onDestroyView() {
        unRegisterBroadCast();
        super.onDestroyView();
    }

    /**
     * Offers voucher removal only when the sale has one, titled with the voucher name.
     */
    private void initDiscountTagLongClick() {
        if (!mDmSale.isHaveVoucher())
            return;

        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSale.getVoucherName());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {

            @Override
            public void OnItemClick(int possition, int item) {
                switch (item) {
                    case DialogContextFragment.ACTION_DELETE:
                        // Clearing the code to an empty string is what validPriceAndQuantity tests
                        // to show the voucher row as empty.
                        mDmSale.setVoucherAmount(0);
                        mDmSale.setVoucherName("");
                        mDmSale.setVoucherCode("");
                        mCartBussiness.updateSale();
                        validPriceAndQuantity();
                        break;

                    default:
                        break;
                }
            }
        });
        mContextFragment
                .show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * An offline sale left with no order lines is deleted when the fragment is destroyed, and
     * ACTION_REFRESH_ORDER_OST is broadcast so other screens can update their order lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
        if (!mCartBussiness.isHaveOrder() && mTypeOrder == DmItem.ORDER_OFFLINE) {
            Log.d(TAG, "Size destroy");
            mCartBussiness.delSale();
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_REFRESH_ORDER_OST);
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * A missing KEY_ACTION counts as LOAD_DM_ITEM and reloads items. LOAD_ORDER_OTS_FINISH closes
     * the host only for offline orders; for an online order it fails that test and reaches the
     * final branch, which reloads items.
     */
    protected void onRecieveBroad(Context context, Intent intent) {
        int action = intent.getIntExtra("KEY_ACTION", OrderTaFragment.LOAD_DM_ITEM);
        Log.i(TAG, "Run broadcast " + action + "/"
                + mCartBussiness.getmDmSale().getTranid());

        if (action == OrderTaFragment.LOAD_UPDATE_VIEW) {

            // The cart is reloaded from the database before redrawing, and the header reads the
            // customer from the reloaded sale.
            mCartBussiness.loadDataFromDb();

            updateData();
            Log.d(TAG,
                    "Discount change "
                            + mCartBussiness.getmDmSale().getVoucherAmount());
            Log.d(TAG, "Broad " + mCartBussiness.getmDmSale().getCustomerEmail());
            mItemUserView.setInfo(mCartBussiness.getmDmSale()
                    .getDmCustomer());
        } else if (action == OrderTaFragment.LOAD_ORDER_OTS_FINISH && mTypeOrder == DmItem.ORDER_OFFLINE) {
            mActivity.finish();
        } else if (action == OrderTaFragment.LOAD_ORDER_TA_RESET) {
            // A reset clears the cart, takes its sale back into mDmSale and empties the customer
            // header.
            mCartBussiness.clearCart();
            mDmSale = mCartBussiness.getmDmSale();
            updateData();
            mItemUserView.setInfo(null);

        } else {
            loadData();
        }
    }

    /**
     * Inner, non-static class so it can call onRecieveBroad on this fragment; since that method is
     * protected, subclasses can change how broadcasts are handled.
     */
    public class ListItemInOrderTaTabletBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            onRecieveBroad(context, intent);
        }

    }

}
