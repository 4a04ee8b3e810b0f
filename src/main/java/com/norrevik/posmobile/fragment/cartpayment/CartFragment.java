/*
 * Cart screen for the sale held by the hosting CartandPayActivity's CartBussiness: it lists the
 * line items and shows the subtotal, extra discount, voucher, service charge, ship fee, total and
 * customer. onAttach takes the business object, the sale and the detail list from the activity
 * before any view is built. Each adjustment row opens a dialog whose callback hands the change to
 * CartBussiness and then calls initData to redraw the totals. The line item rows are rebuilt by
 * updateData. An "ACTION_CART_UPDATE" broadcast, registered in onCreate and unregistered in
 * onDestroy, triggers both redraws. The pay menu item pushes the payment screen, and clearing the
 * cart broadcasts a list refresh and finishes the activity.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.customview.ItemUserView;
import com.norrevik.posmobile.dialog.DialogInputVoucher;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddServiceFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.holder.SaleDetailHolder;
import com.norrevik.posmobile.model.Discount;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.ShipFee;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.TextUtil;

import java.util.ArrayList;

/**
 * add sale detail for order
 */
public class CartFragment extends BaseFragment {
	protected TextView mCartPrice;

	protected TextView mQuantity;

	protected LinearLayout mListItem;
	protected Toolbar toolbar;
	protected View mLayoutDiscount;
	protected View mLayoutDiscountTag;
	protected View mLayoutServiceCharge;
	protected View mLayoutShipFee;

	protected TextView mDiscountTitle;
	protected TextView mDiscountTagTitle;
	protected TextView mServiceChargeTitle;
	protected TextView mShipFeeTitle;
	protected TextView mSubTotal;
	protected TextView mDiscount;
	protected TextView mDiscountTag;
	protected TextView mServiceCharge;
	protected TextView mShipFee;

	protected View mClearCart;

	/**
	 * The list taken from CartBussiness.getmListDetail() in onAttach; updateData builds one row
	 * for each of its entries.
	 */
	protected ArrayList<DmSaleDetail> mListDmSaleDetails;
	protected CartBussiness mCartBussiness;
	protected LayoutInflater inflater;

	protected CartBroadCast mBroadCast;
	/**
	 * Defaults to ORDER_ONLINE unless newInstance sets it. It decides whether onClearCart clears
	 * the business data and which reload key it broadcasts, and it is passed to every row holder.
	 */
	protected int mTypeOrder = DmItem.ORDER_ONLINE;
	protected DmSale mDmSale;
	private ItemUserView mItemUserView;
	private View mCreateCustomer;
	private DmMemberIpos memberIpos;
	/**
	 * Holds the one long-press context dialog. Each long-click handler dismisses the previous
	 * dialog before it creates a new one, so two never stack.
	 */
	private DialogContextFragment mContextFragment;

	/**
	 * Cast of the host activity; it throws ClassCastException if the fragment is attached to any
	 * other activity.
	 */
	public CartandPayActivity getCartActivy(){
		return ((CartandPayActivity) mActivity);
	}

	/**
	 * Runs before onCreate and onCreateView, so mCartBussiness, mDmSale and the detail list are
	 * ready when onCreateView builds ItemUserView. It also replaces any sale set through
	 * newInstance with the business object's own sale.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCartBussiness = ((CartandPayActivity) mActivity).getmCartBussiness();
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		memberIpos=App.getInstance().getMemberIpos();
		mListDmSaleDetails = mCartBussiness.getmListDetail();
		mDmSale = mCartBussiness.getmDmSale();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A retained instance survives configuration changes, so the receiver registered in the
		// next line is registered once per instance and released only in onDestroy.
		setRetainInstance(true);
		initRegisterBroadCast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, null);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		mListItem=(LinearLayout) view.findViewById(R.id.line_items_list);
		mCartPrice=(TextView) view.findViewById(R.id.cart_price);
		mQuantity=(TextView) view.findViewById(R.id.cart_quantity);
		mDiscountTitle=(TextView) view.findViewById(R.id.discount_label);
		mDiscountTagTitle=(TextView) view.findViewById(R.id.discount_tag_label);
		mServiceChargeTitle=(TextView) view.findViewById(R.id.service_charge_label);
		mShipFeeTitle=(TextView) view.findViewById(R.id.ship_fee_label);
		mSubTotal=(TextView) view.findViewById(R.id.amount_subtotal_label);
		mDiscount=(TextView) view.findViewById(R.id.amount_discount_label);
		mDiscountTag=(TextView) view.findViewById(R.id.amount_discount_tag_label);
		mServiceCharge=(TextView) view.findViewById(R.id.amount_service_charge_label);
		mShipFee=(TextView) view.findViewById(R.id.amount_ship_fee_label);
		mLayoutDiscount=view.findViewById(R.id.layout_discount);
		mLayoutDiscountTag=view.findViewById(R.id.layout_discount_tag);
		mLayoutServiceCharge=view.findViewById(R.id.layout_service_charge);
		mLayoutShipFee=view.findViewById(R.id.layout_ship_fee);
		// The voucher row is always shown, whatever its visibility is in the layout.
		mLayoutDiscountTag.setVisibility(View.VISIBLE);
		mClearCart=view.findViewById(R.id.clear_cart_button);
		mCreateCustomer=view.findViewById(R.id.cart_add_customer);
		// Starts with the sale's current customer; initData refreshes it through setInfo after
		// every change.
		mItemUserView =new ItemUserView(mActivity,mCreateCustomer,mDmSale.getDmCustomer(),mCartBussiness);
		return view;
	}

	/**
	 * Order matters: the toolbar needs the activity, updateData fills the item rows, initView
	 * wires the listeners and reads the member permissions, and initData writes the totals last.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupToolbar();
		updateData();
		initView();
		initData();
	}

	private void initView() {
		mClearCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showDialogClearCart();
			}
		});
		mLayoutDiscount.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				initLongCLickDiscount();
				// Consumes the long press only when a discount amount exists. When the amount is 0
				// the handler shows nothing and returns false, so Android treats the release as a
				// normal click and the add-discount dialog opens instead.
				return mDmSale.getDiscountExtraAmount()!=0;
			}
		});
		mLayoutDiscount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog gets the current name, fraction and amount of the extra discount,
				// plus the line item subtotal to work from. Its result goes to onDiscountChange,
				// and the rows are redrawn afterwards.
				DialogAddDiscountFragment.newInstance(new Discount(mDmSale
                        .getDiscountExtraName(), mDmSale.getDiscountExtra(),
                        mDmSale.getDiscountExtraAmount()), getTotalSaleDetailAmount(),
                        new DialogAddDiscountFragment.OnAddDiscount() {
                            @Override
                            public void onAddDiscount(Discount discount) {
                                mCartBussiness.onDiscountChange(discount);
                                initData();
                            }
                        }).show(mActivity.getSupportFragmentManager(), TAG);
				Log.i(TAG, "Layout Discount On Click");
			}
		});
		mLayoutServiceCharge.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				onLongClickServiceFee();
				return mDmSale.getServiceChargeAmount()!=0;
			}
		});
		mLayoutServiceCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Like the discount dialog, but it also receives the current extra discount amount
				// along with the subtotal.
				DialogAddServiceFeeFragment.newInstance(new Discount(mDmSale
                        .getServiceChargeName(), mDmSale.getServiceCharge(), mDmSale
                        .getServiceChargeAmount()), getTotalSaleDetailAmount(), mDmSale
                        .getDiscountExtraAmount(), new DialogAddServiceFeeFragment.OnAddServiceFee() {

                    @Override
                    public void onAddServiceFee(Discount discount) {
                        mCartBussiness.onServiceFeeChange(discount);
                        initData();
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
			}
		});
		mLayoutShipFee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A ship fee carries only a name and a fixed amount, with no rate, and it has no
				// long-press delete.
				DialogAddShipFeeFragment.newInstance(
                        new ShipFee(mDmSale.getShipFeeName(), mDmSale.getShipFeeAmount()),
                        getTotalSaleDetailAmount(), new DialogAddShipFeeFragment.OnAddShipFee() {
							
							@Override
							public void OnAddShipFee(ShipFee shipFee) {
								mCartBussiness.onShipFeeChange(shipFee);
								initData();
							}
						}).show(mActivity.getSupportFragmentManager(),TAG);
			}
		});
		mLayoutDiscountTag.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				initDiscountTagLongClick();
				// Same fall-through rule as the discount row: with no voucher, the press becomes a
				// click that opens voucher entry.
				return mDmSale.isHaveVoucher();
			}
		});
		mLayoutDiscountTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog is given mDmSale itself and returns no value. Yes only asks
				// CartBussiness to updateSale and then redraws from the sale's voucher fields.
				new DialogInputVoucher(mActivity, mDmSale) {

                    @Override
                    public void setActionYes() {
                        mCartBussiness.updateSale();
                        initData();
                    }

                    @Override
                    public void setActionNo() {

                    }
                }.show();
			}
		});
		// The add-customer control is hidden for members without the add-customer permission; its
		// listener below is still attached.
		if(!memberIpos.isHaveAddCustomerPermisson()){
			mCreateCustomer.setVisibility(View.GONE);
		}
		mCreateCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                displayAddUserFragment();
			}
		});
	}
	/**
	 * Does nothing when the service charge amount is 0. Delete resets the amount, name and rate to
	 * 0 or empty, then saves through updateSale and redraws, so initData shows the row in its
	 * unset state.
	 */
	private void onLongClickServiceFee() {
		if (mDmSale.getServiceChargeAmount()==0) {
		 return;
		}
		if (mContextFragment!=null) {
			mContextFragment.dismiss();
		}
		mContextFragment=new DialogContextFragment(true, false);
		String title=mDmSale.getServiceChargeName();
		// An unnamed charge takes the default service fee label as the dialog title.
		if (TextUtils.isEmpty(title)) {
			title=mActivity.getString(R.string.phi_dich_vu);
		}
		mContextFragment.setTitle(title);
		mContextFragment.setmItemClick(new OnItemClickDialogContext() {
			
			@Override
			public void OnItemClick(int position, int type) {
				if (type==DialogContextFragment.ACTION_DELETE) {
					mDmSale.setServiceChargeAmount(0);
					mDmSale.setServiceChargeName("");
					mDmSale.setServiceCharge(0);
					mCartBussiness.updateSale();
					initData();
				}
			}
		});
		mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Same flow as the service fee menu, for the extra discount: delete zeroes the fraction and
	 * amount and clears the name.
	 */
	private void initLongCLickDiscount() {
		if (mDmSale.getDiscountExtraAmount()==0) {
			return;
		}
		if (mContextFragment!=null) {
			mContextFragment.dismiss();
		}
		mContextFragment=new DialogContextFragment(true, false);
		String title=mDmSale.getDiscountExtraName();
		if (TextUtils.isEmpty(title)) {
			title=mActivity.getString(R.string.chiet_khau);
		}
		mContextFragment.setTitle(title);
		mContextFragment.setmItemClick(new OnItemClickDialogContext() {
			
			@Override
			public void OnItemClick(int position, int type) {
				if (type==DialogContextFragment.ACTION_DELETE) {
					mDmSale.setDiscountExtra(0);
					mDmSale.setDiscountExtraName("");
					mDmSale.setDiscountExtraAmount(0);
					 mCartBussiness.updateSale();
					 initData();
				}
			}
		});
		mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}
	/**
	 * Returns early once the sale already has a customer. Otherwise it swaps the cart for
	 * AddCustomerFragment in R.id.content and adds the change to the back stack, so Back returns
	 * to the cart.
	 */
	protected void displayAddUserFragment() {
		if (mCartBussiness.getmDmSale().getDmCustomer()!=null) {
			return;
		}
		AddCustomerFragment addFragment = AddCustomerFragment
				.newInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.content,
				addFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Clears only after the user confirms; both buttons close the dialog.
	 */
	private void showDialogClearCart() {
		new DialogYesNo(mActivity) {

            @Override
            public String getHeader() {
                return CartFragment.this.mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return CartFragment.this.mActivity.getString(R.string.mess_clear_cart);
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
	 * For offline orders the cart data is cleared here and the item list is told to
	 * LOAD_UPDATE_VIEW. For online orders the cart is left as it is and the list is told to
	 * LOAD_ORDER_TA_RESET. Either way the activity finishes after the broadcast.
	 */
	protected void onClearCart() {
		Intent intent = new Intent();
		intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
		if (mTypeOrder == DmItem.ORDER_OFFLINE) {
			intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
			mCartBussiness.clearCart();
		} else {
			intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_ORDER_TA_RESET);
		}
		mActivity.sendBroadcast(intent);
		mActivity.finish();
	}

	/**
	 * Redraws every total from mDmSale and CartBussiness. An unset adjustment shows the add icon
	 * and a blank amount, and a set one shows its label and signed amount.
	 */
	protected void initData() {
		//update cart price // order
		mCartPrice.setText(FormatNumberUtil.formatCurrency(getPriceCart()));
		mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness.getCountItem()));
		mSubTotal.setText(FormatNumberUtil.formatCurrency(getTotalSaleDetailAmount()));
		if (mDmSale.getDiscountExtraAmount()==0) {
			mDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray,0, 0, 0);
			mDiscount.setText("");
			mDiscountTitle.setText(R.string.chiet_khau);
		}else {
			if (TextUtils.isEmpty(mDmSale.getDiscountExtraName())) {
				mDiscountTitle.setText(R.string.chiet_khau);
			}else {
				mDiscountTitle.setText(mDmSale.getDiscountExtraName());
			}
			mDiscount.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			// Discounts are shown negated; for example, an amount of 15000 is formatted as -15000.
			mDiscount.setText( FormatNumberUtil.formatCurrency(-mDmSale.getDiscountExtraAmount()));
		}
		// The voucher counts as unset when its code is empty, whatever its stored amount is.
		if (mDmSale.getVoucherCode().equals("")) {
			mDiscountTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
			mDiscountTag.setText("");
			mDiscountTagTitle.setText(R.string.the_giam_gia);
		}else {
			mDiscountTagTitle.setText(mDmSale.getVoucherName());
			mDiscountTag.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
			mDiscountTag.setText(FormatNumberUtil.formatCurrency(-mDmSale.getVoucherAmount()));
		}
		//service fee
		if (mDmSale.getServiceChargeAmount()==0&&mDmSale.getServiceCharge()==0) {
			mServiceCharge.setText("");
			mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
			mServiceChargeTitle.setText(mActivity.getString(R.string.phi_dich_vu));
		}else {
			String source=mActivity.getString(R.string.phi_dich_vu);
			// The name is added in brackets after the default label, unless it is empty or the
			// same as that label. For example, the name VIP gives the phi_dich_vu text followed by
			// " (VIP)".
			if (TextUtils.isEmpty(mDmSale.getServiceChargeName())||source.equals(mDmSale.getServiceChargeName())) {
				mServiceChargeTitle.setText(source);
			}else {
				mServiceChargeTitle.setText(mActivity.getString(R.string.phi_dich_vu)+" ("+mDmSale.getServiceChargeName()+")");
			}
			mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mServiceCharge.setText(FormatNumberUtil.formatCurrency(mDmSale.getServiceChargeAmount()));
		}
		// ship fee
		if (mDmSale.getShipFeeAmount()==0) {
			mShipFee.setText("");
			mShipFee.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0,0, 0);
		}else {
			mShipFee.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
			mShipFee.setText(FormatNumberUtil.formatCurrency(mDmSale.getShipFeeAmount()));
		}
		mItemUserView.setInfo(mDmSale.getDmCustomer());
	}

	/**
	 * Line item subtotal from CartBussiness; the discount, service fee and ship fee dialogs each
	 * receive it as their base.
	 */
	protected double getTotalSaleDetailAmount() {
		return mCartBussiness.getTotalSaleDetailAmount();
	}

	/**
	 * Builds an HTML label from the discount name, falling back to the default label for a null or
	 * empty name. A positive fraction adds a coloured percentage: for example, 0.1 becomes (-10%).
	 */
	protected void setDiscountLabel() {
		StringBuilder discountLabel = new StringBuilder();
		if (mDmSale.getDiscountExtraName() == null) {
			discountLabel.append(getResources().getString(R.string.chiet_khau));
		} else if (mDmSale.getDiscountExtraName().equals("")) {
			discountLabel.append(getResources().getString(R.string.chiet_khau));
		} else {
			discountLabel.append(mDmSale.getDiscountExtraName());
		}
		if (mDmSale.getDiscountExtra() > 0) {
			discountLabel.append(TextUtil
					.getHtmlColorString("(-"
							+ FormatNumberUtil
									.getStringFromDecimalNumber(mDmSale
											.getDiscountExtra() * 100) + "%)"));
		}
		mDiscountTitle.setText(Html.fromHtml(discountLabel.toString()));

	}
	// service
	protected void setServiceChargeLabel() {
		StringBuilder serviceLabel = new StringBuilder();
		if (mDmSale.getServiceChargeName() == null) {
			serviceLabel.append(getResources().getString(R.string.service_charge));
		} else if (mDmSale.getServiceChargeName().equals("")) {
			serviceLabel.append(getResources().getString(R.string.service_charge));
		} else {
			serviceLabel.append(mDmSale.getServiceChargeName());
		}
		if (mDmSale.getServiceCharge() > 0) {
			serviceLabel.append(TextUtil
					.getHtmlColorString("(+"
							+ FormatNumberUtil
							.getStringFromDecimalNumber(mDmSale
									.getServiceCharge() * 100) + "%)"));
		}
		mServiceChargeTitle.setText(Html.fromHtml(serviceLabel.toString()));

	}
	private void setupToolbar() {
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Inflates the cart menu, which includes the pay item handled below.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_cart, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Pay opens PaymentMetholdFragment with the cart price passed for both of its amount
	 * arguments. The back stack name is the class name. For offline orders, as judged by the
	 * activity's own order type rather than mTypeOrder, it also prints the customer order and
	 * broadcasts LOAD_RESET_CHANGE_ORDER when printing is done.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mActivity.onBackPressed();
		} else if (item.getItemId() == R.id.pay) {
			double total = mCartBussiness.getCartPrice();
			Log.d(TAG,"TOTAL "+total);
			PaymentMetholdFragment paymentMetholdFragment = PaymentMetholdFragment
					.newInstance(total, total);
			String backStateName = paymentMetholdFragment.getClass().getName();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.content, paymentMetholdFragment);
			fragmentTransaction.addToBackStack(backStateName);
			fragmentTransaction.commit();
			
				// print the customer's order
				if (getCartActivy().getmTypeOrder() == DmItem.ORDER_OFFLINE) {
					mCartBussiness.prinOrderCustomer(mActivity, new CartBussiness.OnPrintOrder() {
							
							@Override
							public void OnDone() {
								// refresh item list
								Log.i(TAG, "===========ON_DONE=========");
								Intent intent=new Intent();
								intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
								intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_RESET_CHANGE_ORDER);
								mActivity.sendBroadcast(intent);
							}
					});
				}
		}
		return super.onOptionsItemSelected(item);
	}
	protected double getPriceCart() {
		return mCartBussiness.getCartPrice();
	}


	/**
	 * Removes every row and builds one SaleDetailHolder for each sale detail, passing its index,
	 * element and order type. An empty list leaves the container empty.
	 */
	protected void updateData(){
		mListItem.removeAllViews();
		for (int i = 0; i < mListDmSaleDetails.size(); i++) {
			SaleDetailHolder mSaleDetailHolder=new SaleDetailHolder(mActivity, mCartBussiness);
			mSaleDetailHolder.iniHolder(i, null, null, inflater);
			mSaleDetailHolder.setElement(mListDmSaleDetails.get(i));
			mSaleDetailHolder.setmTypeOrder(mTypeOrder);
			mListItem.addView(mSaleDetailHolder.getConvertView());
		}
	}

	/**
	 * Registered on the application context, so the receiver stays registered until
	 * unRegisterBroadCast runs in onDestroy. The action is the literal "ACTION_CART_UPDATE".
	 */
	private void initRegisterBroadCast() {
		mBroadCast = new CartBroadCast();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction("ACTION_CART_UPDATE");
		mActivity.getApplicationContext().registerReceiver(mBroadCast, mIntentFilter);
	}

	private void unRegisterBroadCast() {
		Log.i(TAG, "UNRegister broad cast");
		mActivity.getApplicationContext().unregisterReceiver(mBroadCast);
	}

	/**
	 * Inner, non-static receiver: it holds a reference to this fragment and forwards every
	 * broadcast to onReceiveBroad.
	 */
	public class CartBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroad(context, intent);
		}

	}
	/**
	 * Delete clears the voucher amount, name and code. The empty code is what makes initData draw
	 * the voucher row as unset.
	 */
	private void initDiscountTagLongClick() {
		if (!mDmSale.isHaveVoucher()) {
			return;
		}
		if (mContextFragment!=null) {
			mContextFragment.dismiss();
		}
		mContextFragment=new DialogContextFragment(true, false);
		mContextFragment.setTitle(mDmSale.getVoucherName());
		mContextFragment.setmItemClick(new OnItemClickDialogContext() {

			@Override
			public void OnItemClick(int position, int type) {
				if (type==DialogContextFragment.ACTION_DELETE) {
					mDmSale.setVoucherAmount(0);
					mDmSale.setVoucherName("");
					mDmSale.setVoucherCode("");
					mCartBussiness.updateSale();
					initData();
				}
			}
		});
		mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadCast();
	}
	/**
	 * When CartBussiness reports no order, the activity is asked to finish, but the method still
	 * runs on to redraw the totals and rows, because finish does not return early.
	 */
	protected void onReceiveBroad(Context context, Intent intent) {
		Log.i(TAG,
				"Run broadcast " + mListDmSaleDetails + "/ "
						+ mCartBussiness.getmListDetail());
		if (!mCartBussiness.isHaveOrder()) {
			mActivity.finish();
		}
		initData();
		updateData();
	}

	/**
	 * The sale set here lasts only until onAttach, which replaces it with the business object's
	 * sale; the order type set here is kept.
	 */
	public static CartFragment newInstance(int typeOrder,DmSale dmSale){
		CartFragment fragment=new CartFragment();
		fragment.mTypeOrder = typeOrder;
		fragment.mDmSale = dmSale;
		return fragment;
	}
}
