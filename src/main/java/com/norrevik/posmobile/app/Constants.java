/*
 * Shared string keys for stored settings and intent extras, broadcast action names, fixed timing
 * values and limits, and employee-permission codes used across the app. Every member is static.
 * Most are final, but several action names and KEY_DEVICE_POS are plain static fields and can be
 * reassigned at run time. The keys are matched as strings, so changing a value cuts the link with
 * data already saved under the old string or with receivers listening for the old action.
 */
package com.norrevik.posmobile.app;

public class Constants {
    public static final String KEY_MEMBER = "KEY_MEMBER";
    public static final String KEY_PUSHNOTIFI = "KEY_PUSHNOTIFI";
    public static final String KEY_POS = "KEY_POS";
    public static final String KEY_SETTING = "KEY_SETTING";
    public static final String KEY_MULTI_PRINTER = "KEY_MULTI_PRINTER";
    public static final String KEY_REGDEVICE = "KEY_REGDEVICE";
    public static final String KEY_POSPARENT_DATA = "KEY_POSPARENT_DATA";
    public static final String KEY_POS_DATA = "KEY_POS_DATA";
    public static final String KEY_SWITC_EXPAND = "KEY_SWITC_EXPAND";
    public static final String KEY_SWITC_PRINTER = "KEY_SWITC_PRINTER";
    public static final String KEY_USER = "KEY_USER";

    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_SORT = "KEY_SORT";
    public static final String KEY_TABLET = "KEY_TABLET";
    public static final String KEY_PRINT_ORDER = "KEY_PRINT_ORDER";
    public static final String KEY_PRINT_MULTI_ORDERS = "KEY_PRINT_MULTI_ORDERS";
    public static final String KEY_ALERT_PRINTER = "KEY_ALERT_PRINTER";
    public static String KEY_DEVICE_POS = "KEY_DEVICE_POS";
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_PUTDATA = "KEY_PUTDATA";
    public static final String KEY_ORDER = "KEY_ORDER";
    /**
     * App.isTablet reads this as a SharedPref key. Its string differs from the field name, and
     * changing it would make a choice that was already saved unreadable.
     */
    public static final String KEY_UI_PHONE = "KEYUI_PHONE";
    public static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    public static String ACTION_REFRESH_PYAMENT = "ACTION_REFRESH_PYAMENT";
    public static String ACTION_REFRESH_LIST_ITEM = "ACTION_REFRESH_LIST_ITEM";
    public static String ACTION_REFRESH_LIST_SHIFT = "ACTION_REFRESH_LIST_SHIFT";
    public static String ACTION_REFRESH_ORDER_OST = "ACTION_REFRESH_ORDER_OST";
    public static final String RUN_SYN_RESTORE_DATA="RUN_SYN_RESTORE_DATA";
    public static String Action_SHIFT_BROAD_CAST = "Action_SHIFT_BROAD_CAST";
    public static final String ACTION_CART_UPDATE = "ACTION_CART_UPDATE";
    public static String ACTION_LOGOUT = "ACTION_LOGOUT";
    public static final String KEY_PARENT = "KEY_PARENT";
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_SUBJECT = "KEY_SUBJECT";

    public static final String KEY_PRINTER_ADD = "KEY_PRINTER_ADD";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_URL = "KEY_URL";
  public static CharSequence http = "http";
    public static final String URL_HOME = "http://posvendor.example/";
    public static final String IPOS_VN = "posvendor.com.example";

    public static final String PLAY_STORE = "com.android.vending";
    public static final String XIAOMI_APPSTORE = "com.xiaomi.market";
    public static final String MAIL_FB = "support@orderhub.example";
    public static final String FOODBOOK_PHONE = "84400000000";

    public static final String ROOT_FOLDER = ".posmobile";
    public static final String CACHE_FOLDER = "cache";
    public static final boolean IS_LOG=false;
    public static final long TIME_DELAY_RETRY = 1500; //delay 1.5s
    public static final int SPLASH_TIME = 1500; //delay 1.5s
    public static final String FOODBOOK_POS_MOBILE_ANDROID = "YOUR_API_KEY";

    public static final String CATEGORY_ALL = "ALL";
    /**
     * These bounds are doubles: quantity runs from 1 to 9999, amount from 0 to 1,000,000,000, and
     * stock quantity has a limit of 10000.
     */
    public static final double MIN_QUANTITY = 1;
    public static final double MAX_QUANTITY = 9999;
    public static final double MIN_AMOUNT = 0;
    public static final double MAX_AMOUNT = 1000000000;
    public static final double MAX_STOCK_QUANTITY = 10000;
    public static final int DEFAULT_EXCHANGE_POINT = 10000;
    public static final long TWO_SECOND =  1000;
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, computed in int arithmetic and
     * then widened to long; it fits because it is below 2,147,483,647.
     */
    public static final long ON_DAY =  1000 * 60 *60 *24;
    public static final int ONE_SECOND =  1000;
    /**
     * Sort mode codes with the distinct values 1 and 2.
     */
    public static final int SORT_ABC = 1;
    public static final int SORT_TIME = 2;
    public static final int MUTIL_PRINTER = 2;
    public static final String ACTION_PRINTER_MULTI = "ACTION_PRINTER_MULTI";
    public static final String ACTION_SETTING_CONNECT_PRINTER = "ACTION_SETTING_CONNECT_PRINTER";
    public static String ACTION_SYN_DONE = "ACTION_SYN_DONE";
    public static String ACTION_GET_ALLDATA_DONE = "ACTION_GET_ALLDATA_DONE";
    public static String ACTION_REFRESH_FOODBOOK = "ACTION_REFRESH_FOODBOOK";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String ACTION_DISCOVERY_NFC_TAG = "ACTION_DISCOVERY_NFC_TAG";
    public static final String ACTION_KEYBOARD ="ACTION_KEYBOARD";
    /**
     * The key strings differ from the field names (GETIMEIV2, IS_TABLET_ABC), and only the string
     * value acts as the key.
     */
    public static final String GETIMEI ="GETIMEIV2";
    public static final String GETMAC ="GETMAC";
    public static final String IS_TABLET="IS_TABLET_ABC";
    public static final String HEIGHT_KEY="HEIGHT_KEY";


    /**
     * Integer permission codes 1 to 7, each distinct; the nested class holds only constants and is
     * reached as Constants.EMPLOYEE_PERMISTION.
     */
    public static final class EMPLOYEE_PERMISTION
    {
       public static final int ADD_ITEM_TYPE = 1;
       public static final int ADD_ITEM = 2;
       public static final int ADD_CUSTOMER = 3;
       public static final int REFUND_SALE = 4;
       public static final int ADJUSTMENT = 5;
       public static final int PURCHASE = 6;
       public static final int PURCHASE_ORDER = 7;
    }


}
