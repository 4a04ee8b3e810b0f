/*
 * Base for the app's REST clients: it holds the server endpoint URLs, request tag names and a
 * shared retry policy, and sends Volley requests through the application-wide queue. A subclass
 * builds a VolleyRequest against one of the URL fields and then calls addReq with a tag, which
 * stamps the auth headers before queuing. The endpoint strings are instance fields computed as
 * each object is built, so the base URL system property is read once per instance.
 */
package com.norrevik.posmobile.restful;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.util.SharedPref;

public class AbsRestful {
	public static final int TIME_OUT = 20000;
	
	/**
	 * Tag names group queued requests under a label in addReq; these two are static but not final,
	 * so assigning one changes it for every instance.
	 */
	public static String TAG_LOGIN = "TAG_LOGIN";
	public static String TAG_POSMOBILE = "TAG_POSMOBILE";
	public static final String TAG_CHARGE_MOMO = "TAG_CHARGE_MOMO";
	public static final String TAG_SEARCH_SALE = "TAG_SEARCH_SALE";
	public static final String TAG_CHECK_CHARGE = "TAG_CHECK_CHARGE";

	protected String TAG = getClass().getSimpleName();
	
	// The posmobile.base_url system property points the app at another server (a test one).
	protected String BASE_URL = System.getProperty("posmobile.base_url", "https://pos-api.example/ipos_mobile/ws/");
	/**
	 * This host is separate from BASE_URL; none of the endpoint strings below are built on it.
	 */
	protected String FOODBOOK_BASE_URL = "https://order-api.example/ipos/ws/";

	/**
	 * Field initializers run in textual order, so BASE_URL must stay above every string that
	 * concatenates it, or those strings would begin with "null"; for example, GET_LOGIN is the
	 * base URL followed by auth/employee_login.
	 */
	protected String GET_SETTING		= BASE_URL+"common/setting";

	protected String REGISTER_PUSH 	 	= BASE_URL + "employee/register_push_id";
	protected String GET_LOGIN 	 		= BASE_URL + "auth/employee_login";
	protected String GET_CHANGE_PWD 	= BASE_URL + "auth/employee_change_pwd";
	protected String GET_LOGOUT 		= BASE_URL + "auth/employee_logout";
	protected String GET_RENEW_TOKEN 	= BASE_URL + "auth/employee_renew_token";

	protected String GET_REFUND_SALE 	= BASE_URL + "employee/refund_sale";
	protected String GET_INBOX 			= BASE_URL + "employee/inbox";
	protected String GET_SHIFT_HISTORY 	= BASE_URL + "employee/get_shift_history";
	protected String GET_SALE_BY_SHIFT	= BASE_URL + "employee/get_sale_list_by_shift";
	protected String GET_SALE_DETAIL	= BASE_URL + "employee/get_sale_detail";
	protected String GET_SUMMARY_SHIFT	= BASE_URL + "employee/get_shift_summary";
	protected String GET_SEND_EMAIL	   = BASE_URL + "employee/send_sale_email";

	protected String GET_SEARCH_SALE	= BASE_URL + "employee/search_sale";
	protected String ADD_PURCHASE	 	= BASE_URL + "employee/add_data_purchase";
	protected String GET_EXPENSIVE_HISTORY	= BASE_URL + "employee/get_expense_history";
	protected String GET_ITEM_QUANTITY	= BASE_URL + "employee/check_item_quantity";
	protected String ADD_ADJUSTMENT		= BASE_URL + "employee/add_data_adjustment";
	protected String REFUND_EXPENSE    = BASE_URL + "employee/refund_expense";
	protected String GET_PURCHASE      = BASE_URL + "employee/get_purchase_history";
	protected String USE_VOUCHER    = BASE_URL + "employee/use_voucher";

	//PO = Purchase Order
	protected String ADD_PURCHASE_ORDER = BASE_URL + "employee/add_data_purchase_order";
	protected String CUSTOMER_DETAIL_V2 = BASE_URL + "employee/customer_detail_v2";
	protected String GET_PURCHASE_ORDER_HISTORY = BASE_URL + "employee/get_purchase_order_history";
	protected String DEL_PO				 = BASE_URL + "employee/delete_purchase_order";
	//get all item
	protected String GET_ALLDATA		= BASE_URL+"employee/get_all_data";
	//get sms token
	protected String GET_SMS_TOKEN 		= BASE_URL+"pos_mobile/getSmsToken";
	//update password
	protected String GET_UPDATE_PASSWORD 		= BASE_URL+"pos_mobile/updatePassword";

	protected String GET_ORDERFOODBOOK = BASE_URL+"employee/get_order_of_foodbook";

	//confirm order of foodbook
	protected String GET_FOODBOOK_COMFIRM = BASE_URL+"employee/order_online_confirm";

	//sysn data
	protected String GET_SYN = BASE_URL+"employee/sync";
	protected String GET_ADD_ITEM = BASE_URL+"employee/add_data";
	protected String GET_CHECKIN = BASE_URL+"employee/check_in";

	//get order by token
	protected String GET_TOKEN_ORDER = BASE_URL+"employee/get_order_by_token";

	//charge url
	protected String CHECK_POS_CONFIG = BASE_URL + "charge/check_pos_config";
	protected String CHARGE = BASE_URL + "charge/charge";
	protected String CHARGE_CHECK_RESULT = BASE_URL + "charge/charge_check_result";
	protected String CHARGE_CHECK_RESULTV2 = BASE_URL + "charge/charge_check_result_v2";

	protected String CHARGE_PAYMENT_TYPE1 = BASE_URL + "charge/charge_for_payment_type1";
	protected String CHARGE_PAYMENT_TYPE3 = BASE_URL + "charge/charge_for_payment_type3";

	/**
	 * Every reTryPolicy() call uses these: 30000 ms per attempt, 0 retries and a multiplier of 1,
	 * so each request gets a single try.
	 */
	private static int time_out_retry = 30000;
	private static int mMaxNumRetries = 0;
	private static float mBackoffMultiplier = 1f;

	/**
	 * Only the Context constructor sets these; after the no-argument constructor they stay null,
	 * and addReq passes that null context to DmMemberIpos.loadData.
	 */
	protected SharedPref config;
	protected Context context;

	public AbsRestful() {
	}

	public AbsRestful(Context context) {
		this.context = context;
		config = new SharedPref(context);
	}

	/**
	 * Adds a fixed access_token header and the session token read from stored member data, then
	 * hands the request to the app's single queue under the given tag; setHeader turns a null
	 * token into an empty string.
	 */
	protected <T> void addReq(VolleyRequest<T> req, String tag) {
		req.setHeader("access_token", "YOUR_ACCESS_TOKEN");
		req.setHeader("token", DmMemberIpos.loadData(context).getToken());
		App.getInstance().addToRequestQueue(req, tag);
	}

	public static DefaultRetryPolicy reTryPolicy() {
		return new DefaultRetryPolicy(time_out_retry, mMaxNumRetries,
				mBackoffMultiplier);
	}

	//unescapes quotes and strips the outer wrapping characters
	protected String convertJsonValid(String value) {
		// Example: the input "{\"a\":1}", outer quotes included, first becomes "{"a":1}", and
		// trimming one character from each end gives {"a":1}. After unescaping the value needs at
		// least two characters or substring throws, and a null value throws NullPointerException.
		String result = value.replace("\\\"", "\"");
		result = result.substring(1,result.length()-1);
		return result;
	}

}
