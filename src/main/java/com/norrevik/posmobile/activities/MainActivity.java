/*
 * Hosts the main sales screen: a navigation drawer of menu entries above two alternative areas, a
 * three-page ViewPager and a single content container into which one fragment at a time is placed.
 * Drawer clicks and the display methods swap what fills the content container and record the
 * active screen in currentViewForCus, while SUB_TAB records the selected pager page. These two
 * fields decide which options menu onCreateOptionsMenu inflates and which fragment receives search
 * text, category filters and toolbar actions. onCreate must run its setup steps in order: category
 * data and the member first, then views, toolbar, drawer with pager adapter, and finally the
 * printer receiver that onDestroy unregisters.
 */
package com.norrevik.posmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.adapter.MainPageAdapter;
import com.norrevik.posmobile.adapter.MenuAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.bussiness.PermissionBussiness;
import com.norrevik.posmobile.customview.NaviUserHeaderView;
import com.norrevik.posmobile.database.DmItemTypeDataSource;
import com.norrevik.posmobile.dialog.DialogTokenOrder;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.fragment.AdjustFragment;
import com.norrevik.posmobile.fragment.ChangePassFragment;
import com.norrevik.posmobile.fragment.HistoryExpensetFragment;
import com.norrevik.posmobile.fragment.HistoryPOFragment;
import com.norrevik.posmobile.fragment.HistoryShiftFragment;
import com.norrevik.posmobile.fragment.InboxFragment;
import com.norrevik.posmobile.fragment.InfoFragment;
import com.norrevik.posmobile.fragment.InputItemFragment;
import com.norrevik.posmobile.fragment.PurchaseOrderFragment;
import com.norrevik.posmobile.fragment.SettingFragment;
import com.norrevik.posmobile.fragment.ShiftFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddProductFragment;
import com.norrevik.posmobile.fragment.order.OrderOtsFragment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderPos;
import com.norrevik.posmobile.model.DmShiftSumary;
import com.norrevik.posmobile.model.DmVersionApp;
import com.norrevik.posmobile.model.MenuModel;
import com.norrevik.posmobile.service.SynService;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

/**
 * Keeps its state in fields shared by the drawer listener, the tab listeners and the menu
 * callbacks, so each screen switch must update currentViewForCus and the visible container
 * together.
 */
public class MainActivity extends BaseActivity {
    /**
     * Length in milliseconds of the window for the second back press; onBackPressed passes it as
     * both total time and tick interval, so the timer only matters for its onFinish.
     */
    private static final int COUNT_DONW = 2000;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Drawer entries in display order; the drawer click handler reads entry position - 1 because
     * the header view occupies list position 0.
     */
    private ArrayList<MenuModel> datasMenu = new ArrayList<MenuModel>();
    /**
     * Menu entry ids double as the values of currentViewForCus, so every id here must stay
     * distinct from the others, including SHIFT_MANAGER and HISTORY_PUCHASE_ORDER declared further
     * down.
     */
    private static final int BAN_HANG = 1;
    private static final int QUAN_LY_HOADON = 2;
    private static final int PRINT_MANAGE = 5;
    private static final int LIEN_HE = 4;
    private MenuAdapter menuAdapter;
    private static final int MON_DA_BAN = 6;
    private static final int CHANGE_PASS = 8;
    private static final int IN_BOX = 47;
    private static final int THONG_TIN = 68;
    private static final int CHI_PHI = 102;
    private static final int HIEU_CHINH = 103;
    private static final int NHAP_KHO = 101;
    private static final int PUCHASE_ORDER = 104;
    protected ViewPager mViewPager;
    private View mMainPager;
    private View mMainContent;
    private InfoFragment mInfoFragment;
    private ShiftFragment mShiftFragment;
    private SettingFragment mSettingFragment;
    private InboxFragment mInboxFragment;
    private ChangePassFragment mChangePassFragment;
    private AdjustFragment mAdjustFragment;
    private InputItemFragment mNhapkhoFragment;
    private HistoryExpensetFragment mHistoryExpense;
    private HistoryShiftFragment mHistoryShiftFragment;
    private SearchView mSearchView;
    /**
     * Active screen id; read by onCreateOptionsMenu, processSearchMenu and
     * filterListItemByCategory, reset to BAN_HANG whenever showContentMain(true) brings the pager
     * back.
     */
    private int currentViewForCus = BAN_HANG;
    private NavigationView mNavigationView;
    private ImageView mTabfoodBook, mTabAlowTakeAway, mTabSaleOffline;
    private TextView mCountTable;
    private TextView mCountOrderFoodbook;
    protected MainPageAdapter mAdapter;
    private PermissionBussiness mPermissionBussiness;
    /**
     * Bundle from onCreate kept so initAdapter can tell a fresh start (null) from a recreation.
     */
    protected Bundle savedInstanceState;
    private PrinterBroadcast mBroadCast;
    /**
     * Pager page indexes; checkImageTab, the tab click handlers and the add_ots action assume the
     * adapter orders its pages in exactly this order.
     */
    private static final int SUB_TAB_FOODBOOK = 0;
    private static final int SUB_TAB_ALLOW_TAKE_AWAY = 1;
    private static final int SUB_TAB_OTS = 2;
    /**
     * Selected pager page, written only by checkImageTab; onCreateOptionsMenu reads it to choose
     * the pager menu.
     */
    private int SUB_TAB = SUB_TAB_FOODBOOK;
    private View mLayoutCategory;
    private DmItemTypeDataSource mDmItemTypeDataSource;
    /**
     * Category list whose index 0 is always the synthetic ALL entry added by initData; popup menu
     * item ids are indexes into this list.
     */
    private ArrayList<DmItemType> mListCategory;
    private TextView mCategoryLabel;
    private HistoryPOFragment mHistoryPO;
    private PurchaseOrderFragment mPurchaseFragment;
    protected View mCartControl;
    private static final int SHIFT_MANAGER = 88;
    private static final int HISTORY_PUCHASE_ORDER = 105;
    /**
     * True for COUNT_DONW milliseconds after the first back press on the pager; a second press
     * while it is true exits.
     */
    boolean isTouchTwoTimes = false;
    private NaviUserHeaderView mNaviUserHeaderView;
    private DmMemberIpos memberIpos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getItemLayout());
        this.savedInstanceState = savedInstanceState;
        // Must precede findViewId, which sets the category label from mListCategory.get(0), and
        // initDataMenu, which reads memberIpos for the optional drawer entries.
        initData();
        // logOut is requested when the member is not logged in, but onCreate still runs the
        // remaining setup steps afterwards.
        if (!memberIpos.isLogin()) logOut();
        findViewId();
        // Must precede initDataMenu, which calls getSupportActionBar() and would get null without
        // the toolbar installed.
        setupToolbar();
        // Builds the drawer and ends by calling initAdapter, so the pager has its adapter before
        // initAction and the receiver run.
        initDataMenu();
        initAction();
        checkUpdate();
        // The receiver registered here is removed in onDestroy through unRegisterBroadCast.
        initRegisterBroadCast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so an intent carrying TYPE 100 can switch the pager to the foodbook
        // page.
        changeTabFoodbook();
    }

    private void changeTabFoodbook() {
        // TYPE defaults to 0 when absent, which leaves the page unchanged.
        int type = getIntent().getIntExtra("TYPE", 0);
        Log.d(TAG, "CHANGE FOODBOOk");
        if (type == 100) {
            mViewPager.setCurrentItem(SUB_TAB_FOODBOOK);
            // Resets the extra so later resumes with the same intent do not force the foodbook
            // page again.
            getIntent().putExtra("TYPE", 0);
        }
    }

    /**
     * Blocks use of an outdated build: the update dialog appears only when the installed version
     * code is below the stored minimum; with version 40 and minimum 42 it shows, with minimum 40
     * it does not.
     */
    private void checkUpdate() {
        final DmVersionApp appversion = DmVersionApp.loadData(this);

        int version = Utilities.getAppVersion(this);
        int checkVersion = appversion.getAndroid_min_version();

        if (version < checkVersion) {

            DialogYesNo dialog = new DialogYesNo(this) {
                @Override
                public void setActionYes() {

                    String url = appversion.getAndroid_update_url();
                    // An empty update URL sends the user to the store listing; any other value is
                    // opened directly.
                    if ("".equals(url)) {
                        Utilities.gotoMarket(MainActivity.this);
                    } else {
                        Utilities.gotoUrl(MainActivity.this, url);
                    }
                }

                @Override
                public void setActionNo() {
                    dismiss();
                }

                @Override
                public String getMessage() {

                    String message = appversion.getUpdate_message();
                    // Falls back to the bundled mess_update string when no custom message is
                    // stored.
                    if ("".equals(message)) {

                        return getString(R.string.mess_update);
                    } else {
                        return message;
                    }
                }

                @Override
                public String getHeader() {
                    return null;
                }
            };

            // Neither back nor an outside touch can dismiss the dialog, and setOneButton shows a
            // single button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOneButton();
            dialog.show();
        }
    }

    private void initData() {
        mDmItemTypeDataSource = DmItemTypeDataSource.getInstance(this);
        // A null result becomes an empty list so the ALL entry below can still be inserted at
        // index 0.
        mListCategory = mDmItemTypeDataSource.getAllFromDb();
        if (mListCategory == null)
            mListCategory = new ArrayList<>();
        memberIpos = App.getInstance().getMemberIpos();
        // Synthetic ALL category placed first, so the popup lists it at the top and the label
        // starts with it.
        DmItemType itemtype = new DmItemType("ALL", getResources().getString(R.string.tat_ca));
        mListCategory.add(0, itemtype);
    }

    private void initAction() {
        // Shift handling is initialised before the permission check runs.
        App.getInstance().getmShiftBussiness().initShiftBussiness(this);
        // Kept in a field because onRequestPermissionsResult forwards the results to this same
        // instance.
        mPermissionBussiness = new PermissionBussiness(this);
        mPermissionBussiness.run();
    }

    public void setTitleForMain(String title) {

        // The action bar is null-checked because fragments may call this public method at any
        // time.
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(title);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The ic_menu icon replaces the up arrow; taps on it reach onOptionsItemSelected as
        // android.R.id.home and toggle the drawer.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void findViewId() {
        mCartControl = findViewById(R.id.cart_control);
        mTabfoodBook = (ImageView) findViewById(R.id.tabFoodbook);
        mTabAlowTakeAway = (ImageView) findViewById(R.id.tabTakeAway);
        mTabSaleOffline = (ImageView) findViewById(R.id.tabOffline);
        mCountTable = (TextView) findViewById(R.id.count_table);
        mCountOrderFoodbook = (TextView) findViewById(R.id.count_foodbook);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mMainPager = findViewById(R.id.content_pager);
        mMainContent = findViewById(R.id.content);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mLayoutCategory = findViewById(R.id.layout_select_category);
        mCategoryLabel = (TextView) findViewById(R.id.title_label);
        // Tab taps only change the pager page; the page listener below then updates icons, title
        // and menu through checkImageTab.
        mTabfoodBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(SUB_TAB_FOODBOOK);
                // The category bar is hidden for foodbook and OTS and shown only for the take-away
                // tab, matching what checkImageTab sets.
                mLayoutCategory.setVisibility(View.GONE);
            }
        });
        mTabAlowTakeAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(SUB_TAB_ALLOW_TAKE_AWAY);
                mLayoutCategory.setVisibility(View.VISIBLE);
            }
        });
        mTabSaleOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(SUB_TAB_OTS);
                mLayoutCategory.setVisibility(View.GONE);
            }
        });

        // Keeps tab icons, title and menu in sync whether the page changed by a tap or a swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkImageTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mLayoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSelectCategory();
            }
        });
        // Starts the label on the ALL entry, which initData always places at index 0.
        mCategoryLabel.setText(mListCategory.get(0).getItemTypeName());
    }

    private void popupSelectCategory() {
        // Each popup item uses its list index as both id and order, so entries appear in
        // mListCategory order.
        PopupMenu popupMenu = new PopupMenu(this, mLayoutCategory, Gravity.TOP);
        for (int i = 0; i < mListCategory.size(); i++)
            popupMenu.getMenu().add(Menu.NONE, i, i, mListCategory.get(i).getItemTypeName());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen category is found again by title, so when two categories share a name
                // the first one in the list is used.
                DmItemType category = getCategoryByName(item.getTitle().toString());
                filterListItemByCategory(category);
                mCategoryLabel.setText(item.getTitle());
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Linear scan by display name; returns the first exact match or null, and callers skip
     * filtering on null.
     */
    private DmItemType getCategoryByName(String name) {
        for (int i = 0; i < mListCategory.size(); i++) {
            if (mListCategory.get(i).getItemTypeName().equals(name))
                return mListCategory.get(i);
        }
        return null;
    }

    /**
     * Sends the filter to the InputItemFragment while the NHAP_KHO screen is active, otherwise to
     * whichever pager fragment the adapter reports as searchable; a missing fragment or null
     * category does nothing.
     */
    private void filterListItemByCategory(DmItemType category) {
        if (currentViewForCus == NHAP_KHO) {
            if (mNhapkhoFragment != null && category != null) {
                mNhapkhoFragment.filterItemByCategory(category);
            }
        } else {
            OnItemQuerySearchFragment currentFragment = mAdapter.getOnItemQuerySearchFragment();
            if (currentFragment != null && category != null) {
                currentFragment.filterItemByCategory(category);
            }
        }
    }

    /**
     * Records the page in SUB_TAB before invalidateOptionsMenu so the rebuilt menu matches the new
     * page.
     */
    private void checkImageTab(int position) {
        SUB_TAB = position;
        // All three icons are reset to their inactive drawables first, so only the selected tab
        // shows its active variant.
        mTabfoodBook.setImageResource(R.drawable.tabbar_order_foodbook);
        mTabAlowTakeAway.setImageResource(R.drawable.tabbar_order_delivery);
        mTabSaleOffline.setImageResource(R.drawable.tabbar_order_restauran);
        switch (position) {
            case SUB_TAB_FOODBOOK:
                mTabfoodBook.setImageResource(R.drawable.tabbar_order_foodbook_a);
                setTitleForMain(getString(R.string.don_hang_foodbook));
                mLayoutCategory.setVisibility(View.GONE);
                // The cart control is shown only on the take-away page, where the category bar is
                // also visible.
                if (mCartControl != null)
                    mCartControl.setVisibility(View.GONE);
                FoodBookTracker.sendEvent(GA.TAB_BANHANG, GA.TAB_FOODBOOK, "", 0);
                break;
            case SUB_TAB_ALLOW_TAKE_AWAY:
                FoodBookTracker.sendEvent(GA.TAB_BANHANG, GA.TAB_TASALE, "", 0);
                mTabAlowTakeAway.setImageResource(R.drawable.tabbar_order_delivery_a);
                setTitleForMain(getString(R.string.ban_hang_nhanh));
                mLayoutCategory.setVisibility(View.VISIBLE);
                if (mCartControl != null)
                    mCartControl.setVisibility(View.VISIBLE);
                break;
            case SUB_TAB_OTS:
                FoodBookTracker.sendEvent(GA.TAB_BANHANG, GA.TAB_OTS, "", 0);
                mTabSaleOffline.setImageResource(R.drawable.tabbar_order_restauran_a);
                setTitleForMain(getString(R.string.ban_theo_ban));
                mLayoutCategory.setVisibility(View.GONE);
                if (mCartControl != null)
                    mCartControl.setVisibility(View.GONE);
                break;
            // Any other position leaves all three icons inactive and changes neither title nor
            // bars.
            default:
                break;
        }
        // Rebuilds the toolbar menu, since each page has its own set of actions.
        invalidateOptionsMenu();
    }

    private void initDataMenu() {
        // Entries are appended in drawer order; three of them depend on member permissions, so
        // positions shift and the click handler matches entries by id rather than by position.
        MenuModel itemMenuOrder = new MenuModel();
        itemMenuOrder.setmResImage(R.drawable.icon_banhang);
        itemMenuOrder.setmTitle(getString(R.string.ban_hang));
        itemMenuOrder.setId(BAN_HANG);
        datasMenu.add(itemMenuOrder);

        MenuModel itemMenuExpense = new MenuModel();
        itemMenuExpense.setmResImage(R.drawable.icon_expense);
        itemMenuExpense.setmTitle(getString(R.string.chi_phi_trongca));
        itemMenuExpense.setId(CHI_PHI);
        datasMenu.add(itemMenuExpense);

        MenuModel itemMenuNhapkho = new MenuModel();
        itemMenuNhapkho.setmResImage(R.drawable.icon_purchase);
        itemMenuNhapkho.setmTitle(getString(R.string.nhap_kho));
        itemMenuNhapkho.setId(NHAP_KHO);
        // NHAP_KHO is listed only for members with the purchase feature.
        if (memberIpos.isHavePurchase()) datasMenu.add(itemMenuNhapkho);

        MenuModel itemMenuPO = new MenuModel();
        itemMenuPO.setmResImage(R.drawable.icon_purchase);
        itemMenuPO.setmTitle(getString(R.string.puchase_order));
        itemMenuPO.setId(PUCHASE_ORDER);
        // Both purchase-order entries share the same permission check and appear together or not
        // at all.
        if (memberIpos.isHavePurchaseOrder()) datasMenu.add(itemMenuPO);

        MenuModel itemMenuHistoryPO = new MenuModel();
        itemMenuHistoryPO.setmResImage(R.drawable.icon_purchase);
        itemMenuHistoryPO.setmTitle(getString(R.string.history_puchase_order));
        itemMenuHistoryPO.setId(HISTORY_PUCHASE_ORDER);
        if (memberIpos.isHavePurchaseOrder()) datasMenu.add(itemMenuHistoryPO);

        MenuModel itemMenuReport = new MenuModel();
        itemMenuReport.setmResImage(R.drawable.icon_activity);
        itemMenuReport.setmTitle(getString(R.string.bao_cao));
        itemMenuReport.setId(QUAN_LY_HOADON);
        datasMenu.add(itemMenuReport);

        MenuModel itemMnuSetting = new MenuModel();
        itemMnuSetting.setmResImage(R.drawable.icon_setting);
        itemMnuSetting.setmTitle(getString(R.string.cai_dat));
        itemMnuSetting.setId(PRINT_MANAGE);
        datasMenu.add(itemMnuSetting);

        MenuModel itemMenuInbox = new MenuModel();
        itemMenuInbox.setmResImage(R.drawable.icon_inbox);
        itemMenuInbox.setmTitle(getString(R.string.thongbao));
        itemMenuInbox.setId(IN_BOX);
        datasMenu.add(itemMenuInbox);

        MenuModel itemMenuInfo = new MenuModel();
        itemMenuInfo.setmResImage(R.drawable.icon_info);
        itemMenuInfo.setmTitle(getString(R.string.thong_tin));
        itemMenuInfo.setId(THONG_TIN);
        datasMenu.add(itemMenuInfo);

        MenuModel itemContact = new MenuModel();
        itemContact.setmResImage(R.drawable.icon_lienhe);
        itemContact.setmTitle(getString(R.string.lien_he));
        itemContact.setId(LIEN_HE);
        datasMenu.add(itemContact);

        menuAdapter = new MenuAdapter(MainActivity.this, datasMenu);
        mNaviUserHeaderView = new NaviUserHeaderView(getLayoutInflater(), MainActivity.this);

        // The header is added before setAdapter, which ListView required on older platform
        // versions; it takes list position 0.
        mDrawerList.addHeaderView(mNaviUserHeaderView.getView());
        mDrawerList.setAdapter(menuAdapter);
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, mDrawerLayout, R.drawable.ic_menu, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
                // Refreshes the printer status in the header each time the drawer opens.
                mNaviUserHeaderView.checkPrinter();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Starts on the pager area with currentViewForCus set to BAN_HANG.
        showContentMain(true);

        // Creates the pager adapter last, once the drawer and toolbar exist.
        initAdapter();
    }

    public void closeDrawers() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the drawer and returns true so no further handling occurs.
            if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(mNavigationView);
            }
            FoodBookTracker.sendEvent("HOME_BAR", "HOME_BAR", "", 0);
            return true;
        } else if (item.getItemId() == R.id.add) {
            this.addProduct();
            FoodBookTracker.sendEvent("HOME_BAR", GA.ADD_PRODUCT, "", 0);
        } else if (item.getItemId() == R.id.add_ots) {
            // Relies on the adapter returning an OrderOtsFragment at the OTS index; a null page is
            // skipped.
            OrderOtsFragment fragment = (OrderOtsFragment) mAdapter.getItem(SUB_TAB_OTS);
            if (fragment != null)
                fragment.addTable();
            FoodBookTracker.sendEvent("HOME_BAR", GA.ADD_TABLE, "", 0);
        } else if (item.getItemId() == R.id.add_expense) {
            if (mHistoryExpense != null)
                mHistoryExpense.addExpense();
        } else if (item.getItemId() == R.id.khoa_xo) {
            if (mAdjustFragment != null)
                mAdjustFragment.popCloseShift();
        } else if (item.getItemId() == R.id.sort_abc) {
            // The sort choice is stored under KEY_SORT, then a refresh broadcast asks the OTS
            // order list to reload with it.
            config.putInt("KEY_SORT", Constants.SORT_ABC);
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_REFRESH_ORDER_OST);
            sendBroadcast(intent);
        } else if (item.getItemId() == R.id.sort_time) {
            config.putInt("KEY_SORT", Constants.SORT_TIME);
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_REFRESH_ORDER_OST);
            sendBroadcast(intent);
        } else if (item.getItemId() == R.id.add_token_order) {
            if (mAdapter != null) {
                OnItemQuerySearchFragment fragment = mAdapter.getOnItemQuerySearchFragment();
                if (fragment != null) {
                    // A token order is refused with a toast while the current cart already uses a
                    // voucher.
                    if (fragment.getCartBussiness().isHaveVoucher())
                        ToastUtil.makeText(App.getInstance(), R.string.dang_su_dung_voucher);
                    else {
                        showDialogTokenOrder();
                    }
                }
            }
        } else if (item.getItemId() == R.id.purchase_order) {
            if (mPurchaseFragment != null)
                mPurchaseFragment.purchaseOrder();
        }
        // Every branch except home falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void showDialogTokenOrder() {
        DialogTokenOrder dialog = new DialogTokenOrder(this) {
            @Override
            public void setActionYes(DmOrderPos orderToken) {
                // The target fragment is looked up when the user confirms, not when the dialog
                // opens, so a page change in between redirects the order.
                OnItemQuerySearchFragment fragment = mAdapter.getOnItemQuerySearchFragment();
                if (fragment != null)
                    fragment.onOrderToken(orderToken);
            }

            @Override
            public void setActionNo() {
            }
        };
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the same PermissionBussiness that made the request in initAction.
        mPermissionBussiness.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the pager is visible the menu depends on the page: foodbook and any other page get
        // no inflated menu, take-away gets search, OTS gets its own actions.
        if (mMainPager.getVisibility() == View.VISIBLE) {
            switch (SUB_TAB) {
                case SUB_TAB_OTS:
                    getMenuInflater().inflate(R.menu.activity_main_ots, menu);
                    break;
                case SUB_TAB_ALLOW_TAKE_AWAY:
                    getMenuInflater().inflate(R.menu.activity_main, menu);
                    initSearch(menu);
                    break;
                default:
                    break;
            }
        } else {
            // Otherwise the content screen decides; screens not listed, such as settings or inbox,
            // get no inflated menu.
            if (currentViewForCus == NHAP_KHO) {
                getMenuInflater().inflate(R.menu.activity_main_nhapkho, menu);
                initSearch(menu);
            } else if (currentViewForCus == CHI_PHI) {
                getMenuInflater().inflate(R.menu.activity_main_expense, menu);
                initSearch(menu);
            } else if (currentViewForCus == HIEU_CHINH) {
                getMenuInflater().inflate(R.menu.activity_main_khoaso, menu);
                initSearch(menu);
            } else if (currentViewForCus == PUCHASE_ORDER) {
                getMenuInflater().inflate(R.menu.activity_main_purchase_order, menu);
            } else if (currentViewForCus == HISTORY_PUCHASE_ORDER && App.getInstance().isTablet()) {
                getMenuInflater().inflate(R.menu.menu_del_po, menu);
            }
        }

        // Removing the add item is harmless when the inflated menu has none, since Menu.removeItem
        // does nothing for an unknown id.
        if (!memberIpos.isHaveAddItemPermisson()) {
            menu.removeItem(R.id.add);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Expects the inflated menu to contain R.id.search; mSearchView is replaced each time the menu
     * is rebuilt.
     */
    private void initSearch(Menu menu) {
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        mSearchView.setQueryHint(getString(R.string.action_search));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke; submit returns false and triggers nothing
                // extra.
                return processSearchMenu(newText);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    private boolean processSearchMenu(String newText) {
        // Only non-empty queries are tracked, so clearing the box sends no event.
        if (!"".equals(newText)) {
            FoodBookTracker.sendEvent(GA.SEARCH, newText, "", 0);
        }

        Log.d(TAG, "Queryu " + newText + " /=> " + currentViewForCus);
        // Routes the text by active screen like filterListItemByCategory, and returns true only
        // when a target fragment existed and received it.
        if (currentViewForCus == NHAP_KHO) {
            if (mNhapkhoFragment != null) {
                mNhapkhoFragment.getSearch(newText);
                return true;
            }
        } else if (currentViewForCus == CHI_PHI) {
            if (mHistoryExpense != null) {
                mHistoryExpense.getSearch(newText);
                return true;
            }
        } else if (currentViewForCus == HIEU_CHINH) {
            if (mAdjustFragment != null) {
                mAdjustFragment.getSearch(newText);
                return true;
            }
        } else {
            OnItemQuerySearchFragment fragment = mAdapter.getOnItemQuerySearchFragment();
            if (fragment != null) {
                fragment.getSearch(newText);
                return true;
            }
        }
        return false;
    }

    public int getCurrentViewForCus() {
        return currentViewForCus;
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Position 0 is the navigation header view
            if (position <= 0)
                return;

            // Example: with the header at position 0, tapping position 1 reads datasMenu.get(0),
            // the BAN_HANG entry.
            MenuModel item = datasMenu.get(position - 1);

            if (item.getId() == PRINT_MANAGE) {
                showContentMain(false);
                displaySetting();
                FoodBookTracker.sendEvent("MENU", GA.MENU_CAIDAT, "", 0);

            } else if (item.getId() == IN_BOX) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_THONGBAO, "", 0);
                // displayInbox switches containers and sets currentViewForCus itself.
                displayInbox();
            } else if (item.getId() == BAN_HANG) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_BANHANG, "", 0);
                // showContentMain(true) already sets BAN_HANG; the following assignment repeats
                // it.
                showContentMain(true);
                currentViewForCus = BAN_HANG;
            } else if (item.getId() == THONG_TIN) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_THONGTIN, "", 0);
                showContentMain(false);
                displayInfo();
                currentViewForCus = THONG_TIN;
            } else if (item.getId() == LIEN_HE) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_LIENHE, "", 0);
                // The contact entry only triggers actionSendReport and leaves the visible screen
                // unchanged.
                actionSendReport();
            } else if (item.getId() == NHAP_KHO) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_NHAOKHO, "", 0);
                showContentMain(false);
                displayNhapkho();
            } else if (item.getId() == PUCHASE_ORDER) {
                FoodBookTracker.sendEvent("MENU", "MENU_PURCHASE_ORDER", "", 0);
                showContentMain(false);
                displayPurchaseOrder();
            } else if (item.getId() == HISTORY_PUCHASE_ORDER) {
                FoodBookTracker.sendEvent("MENU", "MENU_HISTORY_PUCHASE_ORDER", "", 0);
                showContentMain(false);
                displayHistoryPO();
            } else if (item.getId() == CHI_PHI) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_CHIPHI, "", 0);
                showContentMain(false);
                displayChiphi();
            } else if (item.getId() == QUAN_LY_HOADON) {
                FoodBookTracker.sendEvent("MENU", GA.MENU_BAOCAO, "", 0);
                showContentMain(false);
                displayReport();
                currentViewForCus = QUAN_LY_HOADON;
            }
            // Redraws the drawer list after currentViewForCus may have changed, then closes the
            // drawer for every entry.
            menuAdapter.notifyDataSetChanged();
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        // From any content screen, back returns to the pager instead of leaving the activity.
        if (mMainPager.getVisibility() == View.GONE) {
            showContentMain(true);
            menuAdapter.notifyDataSetChanged();
        } else {
            if (!isTouchTwoTimes) {
                Toast.makeText(this, getString(R.string.exit_ask), Toast.LENGTH_SHORT).show();
                isTouchTwoTimes = true;
                // Example: a press at 0 s shows the toast, a second at 1.5 s exits; if the second
                // comes at 2.5 s, onFinish has already reset the flag and the toast appears again.
                new CountDownTimer(COUNT_DONW, COUNT_DONW) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        isTouchTwoTimes = false;
                    }
                }.start();
            } else
                super.onBackPressed();
        }
    }

    public void displayReport() {
        // Starts a sync before showing the shift history list.
        Utilities.getStartServiceToSyn(this);
        mHistoryShiftFragment = HistoryShiftFragment.newInstance();
        executeFragmentTransaction(mHistoryShiftFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.danh_sach_ca));
        currentViewForCus = QUAN_LY_HOADON;
    }

    public void displayNhapkho() {
        Utilities.getAllDataServiceAndSyn(this);
        // Runs after the caller's showContentMain(false), which hid the category bar, so the bar
        // becomes visible for stock input filtering.
        mLayoutCategory.setVisibility(View.VISIBLE);
        mNhapkhoFragment = InputItemFragment.newInstance();
        executeFragmentTransaction(mNhapkhoFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.nhap_kho));
        currentViewForCus = NHAP_KHO;
    }

    public void displayChiphi() {
        mHistoryExpense = HistoryExpensetFragment.newInstance();
        executeFragmentTransaction(mHistoryExpense, R.id.content, false, false);
        setTitleForMain(getString(R.string.chi_phi_trongca));
        currentViewForCus = CHI_PHI;
    }

    /**
     * Does not set currentViewForCus; the drawer handler assigns THONG_TIN after calling it.
     */
    public void displayInfo() {
        mInfoFragment = InfoFragment.newInstance();
        executeFragmentTransaction(mInfoFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.thong_tin_nha_hang));
    }

    /**
     * Unlike the drawer-driven screens, these public display methods switch containers themselves
     * and refresh the drawer list, so outside callers can use them directly.
     */
    public void displayShift() {
        showContentMain(false);
        mShiftFragment = ShiftFragment.newInstance();
        currentViewForCus = SHIFT_MANAGER;
        menuAdapter.notifyDataSetChanged();
        executeFragmentTransaction(mShiftFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.khoa_so));
    }

    public void displayChangePass() {
        showContentMain(false);
        mChangePassFragment = ChangePassFragment.newInstance();
        currentViewForCus = CHANGE_PASS;
        menuAdapter.notifyDataSetChanged();
        executeFragmentTransaction(mChangePassFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.change_password));
    }

    public void displayInbox() {
        showContentMain(false);
        mInboxFragment = InboxFragment.newInstance();
        currentViewForCus = IN_BOX;
        menuAdapter.notifyDataSetChanged();
        executeFragmentTransaction(mInboxFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.thongbao));
    }

    public void displaySetting() {
        // The settings fragment is created once and reused; the other screens get a new fragment
        // on each display.
        if (mSettingFragment == null)
            mSettingFragment = SettingFragment.newInstance();
        executeFragmentTransaction(mSettingFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.cai_dat));
        currentViewForCus = PRINT_MANAGE;
    }

    /**
     * Opens adjustment for the given shift summary without switching containers itself; HIEU_CHINH
     * then enables the khoa_xo action and search routing.
     */
    public void displayAdjustment(DmShiftSumary summary) {
        mAdjustFragment = AdjustFragment.newInstance(summary);
        executeFragmentTransaction(mAdjustFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.hieu_chinh));
        currentViewForCus = HIEU_CHINH;
    }

    public void displayPurchaseOrder() {
        mPurchaseFragment = PurchaseOrderFragment.newInstance();
        executeFragmentTransaction(mPurchaseFragment, R.id.content, false, false);
        setTitleForMain(getString(R.string.puchase_order));
        currentViewForCus = PUCHASE_ORDER;
    }

    private void displayHistoryPO() {
        mHistoryPO = HistoryPOFragment.newInstance();
        executeFragmentTransaction(mHistoryPO, R.id.content, false, false);
        setTitleForMain(getString(R.string.history_puchase_order));
        currentViewForCus = HISTORY_PUCHASE_ORDER;
    }

    protected void initAdapter() {
        // Only a fresh start builds the pager; the offscreen limit of 3 keeps all three pages
        // alive so adapter lookups such as getItem(SUB_TAB_OTS) find existing fragments.
        if (savedInstanceState == null) {
            mAdapter = new MainPageAdapter(getSupportFragmentManager(), this, true);
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(mAdapter);
            // Opens on the take-away page rather than page 0.
            mViewPager.setCurrentItem(SUB_TAB_ALLOW_TAKE_AWAY);
            mAdapter.notifyDataSetChanged();
        } else {
            // Restored state is not supported: restart from the splash screen
            Log.i(TAG, "Save instance " + savedInstanceState);
            // A recreated activity finishes and restarts from SplashActivity instead of restoring
            // the pager.
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    public void showContentMain(boolean isMain) {
        // Showing the pager resets the screen to BAN_HANG and reapplies the current page's tab
        // state, which also rebuilds the menu.
        if (isMain) {
            mMainPager.setVisibility(View.VISIBLE);
            mMainContent.setVisibility(View.GONE);
            currentViewForCus = BAN_HANG;
            checkImageTab(mViewPager.getCurrentItem());
        } else {
            // Hiding the pager also hides the cart control and category bar; displayNhapkho shows
            // the bar again afterwards.
            if (mCartControl != null)
                mCartControl.setVisibility(View.GONE);
            mLayoutCategory.setVisibility(View.GONE);
            mMainPager.setVisibility(View.GONE);
            mMainContent.setVisibility(View.VISIBLE);
            // The rebuilt menu reads currentViewForCus, which the display methods set during the
            // same switch.
            invalidateOptionsMenu();
        }
    }

    private void addProduct() {
        DialogAddProductFragment dialog = DialogAddProductFragment.newInstance(new DialogAddProductFragment.OnAddDmItem() {
            @Override
            public void onAddItem(DmItem dmItem) {

            }
        });
        dialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Keyboard visibility is broadcast as ACTION_KEYBOARD with a boolean extra, true here and
     * false in hidenKeyboard, for receivers to react to.
     */
    @Override
    protected void showKeyboard() {
        Intent intent = new Intent();
        intent.setAction("ACTION_KEYBOARD");
        intent.putExtra("ACTION_KEYBOARD", true);
        sendBroadcast(intent);
    }

    @Override
    protected void hidenKeyboard() {
        Intent intent = new Intent();
        intent.setAction("ACTION_KEYBOARD");
        intent.putExtra("ACTION_KEYBOARD", false);
        sendBroadcast(intent);
    }

    /**
     * A count of 0 hides the table badge; any other value, for example 3, shows it as the text
     * "3".
     */
    public void setCountTable(int count) {
        if (count == 0)
            mCountTable.setVisibility(View.GONE);
        else {
            mCountTable.setVisibility(View.VISIBLE);
            mCountTable.setText(count + "");
        }
    }

    /**
     * Compares the text exactly with "0", so only that string hides the badge; order must not be
     * null.
     */
    public void setCountOrderFoodbook(String order) {
        if (order.equals("0"))
            mCountOrderFoodbook.setVisibility(View.GONE);
        else {
            mCountOrderFoodbook.setVisibility(View.VISIBLE);
            mCountOrderFoodbook.setText(order + "");
        }
    }

    /**
     * Layout hook read by onCreate; subclasses may return another layout that keeps the same view
     * ids.
     */
    protected int getItemLayout() {
        return R.layout.activity_main;
    }

    /**
     * Listens for printer connection changes so the drawer header's printer status stays current
     * while the drawer is closed.
     */
    protected void initRegisterBroadCast() {
        mBroadCast = new PrinterBroadcast();
        IntentFilter intentFilterPrinter = new IntentFilter();
        intentFilterPrinter.addAction("ACTION_SETTING_CONNECT_PRINTER");
        registerReceiver(mBroadCast, intentFilterPrinter);
    }

    public class PrinterBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast arriving before the header view exists.
            if (mNaviUserHeaderView != null)
                mNaviUserHeaderView.checkPrinter();
        }
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        // Any exception from unregistering, such as a receiver that is not registered, is caught
        // so onDestroy still completes.
        try {
            unregisterReceiver(mBroadCast);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the superclass teardown.
        unRegisterBroadCast();
        super.onDestroy();
        // After teardown, SynService is started with RUN_SYN_RESTORE_DATA set to CLEAR_HANDEL_SYN.
        Intent intent = new Intent(MainActivity.this, SynService.class);
        intent.putExtra("RUN_SYN_RESTORE_DATA", SynService.CLEAR_HANDEL_SYN);
        startService(intent);
    }
}
