/*
 * Lets a cashier spend a customer's membership points on gift items, in a full-screen dialog whose
 * two screens share one ListView: the gift item list and the list of picked gift lines. Tapping a
 * gift adds or increments a sale detail in mListDmSaleDetails. The save button first slides to the
 * picked list, and a second press checks points and pushes every picked line into the shared
 * CartBussiness. mCurrentTab decides what item taps, close, save and the point label do, and
 * processPointChangeGift recomputes that label after each change. mCartBussiness must come from
 * newInstance before the dialog is shown.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.adapter.ExChangeGiftAdapter;
import com.norrevik.posmobile.adapter.ItemExChangeAdapter;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;

public class DialogChangeGiftOnPhoneFragment extends BaseDialogFragment {

    /**
     * Index values for the two screens this dialog switches between. mCurrentTab holds the current
     * one.
     */
    private int TAB_CART = 1;
    private int TAB_ITEM = 0;

    /**
     * Starts on the item screen, which matches the item adapter that initAdapter puts on the list
     * first.
     */
    private int mCurrentTab = TAB_ITEM;
    private View mSave;
    private ImageView mClose;
    private ListView mListView;
    private TextView currentPointAndUse;
    private ItemExChangeAdapter mItemAdapter;
    /**
     * Gift items backing mItemAdapter; loadData refills this same list in place, so the adapter
     * keeps its reference.
     */
    private ArrayList<DmItem> mDatas;
    private CartBussiness mCartBussiness;
    private DmItemDataSource    mDmItemDataSource;
    private DmCustomerDataSource mDmCustomerDataSource;
    private ExChangeGiftAdapter mSaleDetailAdapter;
    /**
     * Picked gift lines backing mSaleDetailAdapter, at most one per item id because findSaleDetail
     * reuses an existing line; their points are summed for the label and for checkPoint.
     */
    private ArrayList<DmSaleDetail> mListDmSaleDetails;
    private TextView mTitleBot;
    private OnDissmis mOnDissmis;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets any content, so the title is removed
        // here; the window is then stretched to full screen over a translucent dark background.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Adjust-resize shrinks the window when the soft keyboard opens rather than letting it
        // cover the list.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root drops the layout root's own layout parameters; the size comes
        // from the window set in onCreateDialog.
        View view = inflater.inflate(R.layout.dialog_change_gift_phone, null);
        mSave = view.findViewById(R.id.save);
        mClose = (ImageView) view.findViewById(R.id.close);
        mListView = (ListView) view.findViewById(android.R.id.list);
        currentPointAndUse = (TextView) view.findViewById(R.id.current_point_pointuse);
        mTitleBot = (TextView) view.findViewById(R.id.title_bot);
        // mTitle is inherited; the two slide animations rewrite it whenever the screen changes.
        mTitle = (TextView) view.findViewById(R.id.title_label);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAdapter needs mListView from onCreateView and creates mDatas and mItemAdapter, which
        // loadData fills and the listeners read, so these three calls must stay in this order.
        initAdapter();
        loadData();
        initDataView();
    }

    // CÁC SỰ KIỆN Ở ĐÂY
    private void initDataView() {
        // set sự kiện clcik item
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the picked list are ignored, and because animaToCart switches
                // mCurrentTab before the item list has slid away, taps during that slide are
                // ignored too.
                if (mCurrentTab == TAB_CART) {
                    return;
                }
                // nếu đang ở màn hình item thì thực hiện add vào tab cart
                DmItem dmItem = mDatas.get(position);
                DmSaleDetail saleDetail = findSaleDetail(dmItem);
                if (saleDetail == null) {
                    // nếu chưa có item này trong sale detail
                    // add vào
                    saleDetail = mCartBussiness.getSaleDetailFromItem(dmItem);
                    saleDetail.setIsExChangeGift(1);
                    saleDetail.setDiscount(1);
                    saleDetail.setDiscountName(mActivity.getString(R.string.change_gift));
                    mListDmSaleDetails.add(saleDetail);
                }
                // set sl
                saleDetail.setQuantity(saleDetail.getQuantity() + 1);
                saleDetail.setDiscountAmountByRate();
                saleDetail.validAmount();
                mSaleDetailAdapter.notifyDataSetChanged();
                // reset điểm
                processPointChangeGift();
            }
        });

        // set click close
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the item screen close leaves without saving; on the picked screen it acts as
                // back, matching the back icon animaToCart sets.
                if (mCurrentTab == TAB_ITEM) {
                    dismiss();
                } else {
                    animaFromCart();
                }
            }
        });

        // set sự kiện save
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save works in two steps: the first press shows the picked list, and a press on
                // that screen commits.
                if (mCurrentTab == TAB_ITEM) {
                    animaToCart();
                } else {
                    // lưu sự kiện lại
                    onSaveExChangeGift();
                }
            }
        });

    }

    // check điểm ở đây
    private boolean checkPoint(){
        double totalPoint = 0;
        for (DmSaleDetail saleDetail : mListDmSaleDetails) {
            totalPoint = totalPoint + saleDetail.getPoint();
        }
        // A customer with 500 points, 100 of them already exchanged on this sale, has 400 to
        // spend, so picks totalling 350 pass and picks totalling 400 are refused.
        DmCustomer dmCustomer = mDmCustomerDataSource.getMediaFromId(mCartBussiness.getmDmSale().getCustomerPhone());
        // Saving needs strictly more membership points, less those already exchanged on this
        // sale, than the picked total, so 300 points against a 300-point pick is refused. A
        // customer not found for the sale's phone is refused as well.
        if (dmCustomer == null || dmCustomer.getMemberShipPoint() - mCartBussiness.getmDmSale().getExchangedGiftPoint() <= totalPoint) {
            return false;
        }else {
            return true;
        }
    }

    // lưu thông tin đổi điểm
    private void onSaveExChangeGift() {
        // kiểm tra điểm
        if (!checkPoint()) {
            // Nothing reaches the cart when points fall short, and the dialog stays open so the
            // picks can be changed.
            ToastUtil.makeText(mActivity, R.string.check_point);
            return;
        }
        // thêm các món đổi quà vào cart
        for (DmSaleDetail saleDetail : mListDmSaleDetails) {
            // Every picked line is in the cart before processExChangeGiftPoint runs.
            mCartBussiness.addcustomeSale(saleDetail);
        }
        // xư lý hủ điểm
        mCartBussiness.processExChangeGiftPoint();

        // đẩy dữ liệu liên quan cho cart bật dậy update lại chiết khấu
        Intent intent = new Intent();
        // The action is a literal string, so the cart's receiver has to register for exactly this
        // text.
        intent.setAction("ACTION_CART_UPDATE");
        mActivity.sendBroadcast(intent);

        // đẩy dữ liệu liên quan cho main để refresh lai dữ liệu
        Intent intent1 = new Intent();
        intent1.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
        // The extra tells the list screen which refresh to run, here OrderTaFragment's update-view
        // mode.
        intent1.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
        mActivity.sendBroadcast(intent1);

        dismiss();
        // The callback runs after dismiss, and only when newInstance was given one.
        if (mOnDissmis != null) {
            mOnDissmis.onDissmis();
        }
    }

    // ANIMATION THÊM CART
    private void animaToCart() {
        Animation animOut = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_left);
        final Animation animIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_right);
        mListView.clearAnimation();
        mListView.setAnimation(animOut);
        // The tab, titles, point label and icon change at once, while the list contents switch
        // only when the slide-out ends. processPointChangeGift runs after the tab switch, so the
        // label shows points used rather than points left.
        mCurrentTab = TAB_CART;
        mTitle.setText(R.string.dachon);
        mTitleBot.setText(R.string.sodiemdadung);
        // reset điểm
        processPointChangeGift();

        // đổi hinh back
        mClose.setImageResource(R.drawable.abc_ic_back);

        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The adapter swap waits for the slide-out to end; swapping earlier would show the
                // picked lines sliding away instead of the gift items.
                mListView.setAdapter(mSaleDetailAdapter);
                mSaleDetailAdapter.notifyDataSetChanged();

                // bat dau vào animation
                mListView.setAnimation(animIn);
                animIn.start();
            }
        });
        animOut.start();
    }

    // ANIMATION QUAY LẠI TỪ CART
    private void animaFromCart() {
        Animation animOut = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_right);
        final Animation animIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_left);
        mListView.clearAnimation();
        mListView.setAnimation(animOut);

        // Switching back to TAB_ITEM before processPointChangeGift makes the label show the
        // remaining points again.
        mCurrentTab = TAB_ITEM;
        mTitle.setText(R.string.ds_item_gif);
        mTitleBot.setText(R.string.sodiemhientai);
        // reset điểm
        processPointChangeGift();
        // đổi hinh close
        mClose.setImageResource(R.drawable.button_close);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mListView.setAdapter(mItemAdapter);
                mItemAdapter.notifyDataSetChanged();
                // bat dau vào animation
                mListView.setAnimation(animIn);
                animIn.start();
            }
        });
        animOut.start();
    }


    // tìm sale detail đã có item này chưa
    private DmSaleDetail findSaleDetail(DmItem dmItem) {
        // Compares item ids with equals and returns the first picked line for the same item, or
        // null when the item has not been picked yet.
        for (DmSaleDetail dmSaleDetail : mListDmSaleDetails) {
            if (dmSaleDetail.getItemid().equals(dmItem.getItemid()))
                return dmSaleDetail;
        }
        return null;
    }


    // KHỞI TẠO adapter
    private void initAdapter(){
        mDatas = new ArrayList<>();
        mListDmSaleDetails = new ArrayList<>();

        // Both backing lists are created once here and only their contents change later, so both
        // adapters keep valid references for the life of the view.
        mItemAdapter = new ItemExChangeAdapter(mActivity, mDatas, DmItem.ORDER_OFFLINE);
        mListView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();

        mSaleDetailAdapter = new ExChangeGiftAdapter(mActivity, mListDmSaleDetails, mCartBussiness, new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int position, int type) {
                // type == 1 là xóa
                // type == 2 thì reset điểm
                if (type == DialogContextFragment.ACTION_DELETE) {
                    // Removes only the first picked line whose quantity has reached zero. The
                    // break is needed because removing from the list while the for-each keeps
                    // iterating throws ConcurrentModificationException.
                    for (DmSaleDetail saleDetail : mListDmSaleDetails) {
                        if (saleDetail.getQuantity() == 0) {
                            mListDmSaleDetails.remove(saleDetail);
                            break;
                        }
                    }
                    mSaleDetailAdapter.notifyDataSetChanged();
                    // reset điểm
                    processPointChangeGift();
                } else if (type == DialogContextFragment.ACTION_EDIT) {
                    // An edit keeps every row and only refreshes the point label.
                    processPointChangeGift();
                }
            }
        });
        mSaleDetailAdapter.notifyDataSetChanged();
    }

    // thực hiện tính điểm
    private void processPointChangeGift() {
        // The sum is truncated to a whole number for display, so a total of 12.7 points is shown
        // as 12.
        double exChangePoint = 0;
        for (DmSaleDetail dmSaleDetail : mListDmSaleDetails) {
            exChangePoint = exChangePoint + dmSaleDetail.getPoint();
        }
        Log.d(TAG, "POINT CHANGE " + exChangePoint);
        if (mCurrentTab == TAB_CART) {
            currentPointAndUse.setText(String.valueOf((long) exChangePoint));
        } else {
            // nếu ở màn hình Item
            DmCustomer dmCustomer = mDmCustomerDataSource.getMediaFromId(mCartBussiness.getmDmSale().getCustomerPhone());
            if (dmCustomer != null) {
                // On the item screen the label shows points left: membership points, less those
                // already exchanged on the sale, less the picks. With 500, 100 and 150 it shows
                // 250. The subtraction is written into the customer object just looked up, and the
                // lookup is repeated on each call.
                dmCustomer.setMemberShipPoint(dmCustomer.getMemberShipPoint() - mCartBussiness.getmDmSale().getExchangedGiftPoint());
                currentPointAndUse.setText(String.valueOf((long) (dmCustomer.getMemberShipPoint() - exChangePoint)));
                // The toast warns once the picks exceed the remaining points but does not block
                // further taps; checkPoint is what stops the save.
                if (dmCustomer.getMemberShipPoint() < exChangePoint) {
                    ToastUtil.makeText(mActivity, R.string.check_point);
                }
            }
        }
    }


    // load item quà tặng từ local
    protected void loadData() {
        mDatas.clear();
        // A null result leaves the list empty and the adapter untouched; the point label is still
        // refreshed below, showing the customer's points with nothing picked.
        ArrayList<DmItem> tempList = mDmItemDataSource.getAllItemIsGift();
        if (tempList != null) {
            mDatas.addAll(tempList);
            mItemAdapter.notifyDataSetChanged();
        }
        // reset lại điểm
        processPointChangeGift();
    }

    public static DialogChangeGiftOnPhoneFragment newInstance(CartBussiness cartBussiness, OnDissmis onDissmis) {
        // Fields are set directly on the new fragment, so the cart logic and the callback exist
        // only on instances built through this method.
        DialogChangeGiftOnPhoneFragment exChangeGiftFragment = new DialogChangeGiftOnPhoneFragment();
        exChangeGiftFragment.mCartBussiness = cartBussiness;
        exChangeGiftFragment.mOnDissmis = onDissmis;
        return exChangeGiftFragment;
    }


    /**
     * Notified once after a successful save, after the dialog has been dismissed.
     */
    public interface OnDissmis{
        void onDissmis();
    }


}
