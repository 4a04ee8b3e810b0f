/*
 * Wraps the app's server endpoints as Volley requests, with one public method per call. Each
 * method builds a URL from an endpoint constant through CreateResfulString and wraps it in a
 * GsonRequest typed by the Rest* class it passes. It attaches fields and hands the request to
 * addReq with a tag, and results reach the caller later through the given Listener or
 * ErrorListener. GET calls put their fields on the query string with AddParam, while POST calls
 * use setParams. Device values (IMEI, push id, app version, model) and pos ids are read fresh at
 * each call from Utilities, the push service, the stored DmMemberIpos or the App singleton, and
 * the context set in the constructor is what these lookups share.
 */
package com.norrevik.posmobile.restful;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.paser.RestAllDmAllData;
import com.norrevik.posmobile.paser.RestAllDmInbox;
import com.norrevik.posmobile.paser.RestAllDmItem;
import com.norrevik.posmobile.paser.RestAllDmSale;
import com.norrevik.posmobile.paser.RestAllDmShift;
import com.norrevik.posmobile.paser.RestAllOrderFoodbook;
import com.norrevik.posmobile.paser.RestAllPmExpense;
import com.norrevik.posmobile.paser.RestAllPmPurchase;
import com.norrevik.posmobile.paser.RestAllPurchaseOrder;
import com.norrevik.posmobile.paser.RestAuthToken;
import com.norrevik.posmobile.paser.RestChargeCheckResult;
import com.norrevik.posmobile.paser.RestDmCustomer;
import com.norrevik.posmobile.paser.RestDmItem;
import com.norrevik.posmobile.paser.RestDmSale;
import com.norrevik.posmobile.paser.RestDmShiftSumary;
import com.norrevik.posmobile.paser.RestMember;
import com.norrevik.posmobile.paser.RestOrderToken;
import com.norrevik.posmobile.paser.RestPmExpense;
import com.norrevik.posmobile.paser.RestPosConfig;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.paser.RestUserToken;
import com.norrevik.posmobile.paser.RestVoucherRequest;
import com.norrevik.posmobile.paser.RestlDmSetting;
import com.norrevik.posmobile.service.MyFirebaseInstanceIDService;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;
import com.norrevik.posmobile.util.Utilities;

public class WSRestFull extends AbsRestful {

	/**
	 * Sets the context and config fields inherited from AbsRestful. The methods below read context
	 * at request-build time for the IMEI, app version, push id and the stored DmMemberIpos, so it
	 * must stay usable for as long as this object issues requests. config is a SharedPref over
	 * that same context.
	 */
	public WSRestFull(Context context) {
		super();
		this.context = context;
		config=new SharedPref(context);
	}
	

	
	/**
	 * Registers the device for push by posting device_id from the IMEI, device_type fixed at 1,
	 * and the push id. The push id is read when the request is built, so calling this before the
	 * push service holds an id sends whatever getPushId returns at that moment.
	 */
	public void getRegisterPush(Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(REGISTER_PUSH);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);
	

		jsonObjReq.setParams("device_id",  Utilities.getIMEI(context));
		jsonObjReq.setParams("device_type", 1);
		jsonObjReq.setParams("push_id", MyFirebaseInstanceIDService.getPushId(context));
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);
		
	}
	

	/**
	 * Logs in by posting the credentials and pos_parent (the merchant code), along with the device
	 * block that the session calls share: device_id, device_type 1, push_id, app_version and
	 * model. The reply is parsed as RestMember, the same type getRenewToken uses.
	 */
	public void getLogin(String userName, String pwd, String merchant_code, Listener<RestMember> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_LOGIN);
		GsonRequest<RestMember> jsonObjReq = new GsonRequest<RestMember>(GsonRequest.Method.POST,
				url.toString(), RestMember.class, null,onResponse, errorListener);


		jsonObjReq.setParams("username", userName);
		jsonObjReq.setParams("password", pwd);
		jsonObjReq.setParams("pos_parent", merchant_code);
		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));
		jsonObjReq.setParams("device_type", 1);
		jsonObjReq.setParams("push_id", MyFirebaseInstanceIDService.getPushId(context));
		// Appending an empty string turns whatever getAppVersion returns into text before it is
		// set as a field.
		jsonObjReq.setParams("app_version",Utilities.getAppVersion(context)+"");
		String model=Utilities.getDeviceName();
		Log.i("TAG", "Model "+model);
		jsonObjReq.setParams("model",model);
		jsonObjReq.setShouldCache(true);
		
		// This is the only request in this class queued under TAG_LOGIN; every other session call
		// uses TAG_POSMOBILE.
		addReq(jsonObjReq, TAG_LOGIN);

	}
	/**
	 * Logout posts only the device block (device_id, device_type, push_id, app_version, model) and
	 * no username or password.
	 */
	public void getLogout( Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_LOGOUT);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);

		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));
		jsonObjReq.setParams("device_type", 1);
		jsonObjReq.setParams("push_id", MyFirebaseInstanceIDService.getPushId(context));
		jsonObjReq.setParams("app_version",Utilities.getAppVersion(context)+"");
		String model=Utilities.getDeviceName();
		Log.i("TAG", "Model "+model);
		jsonObjReq.setParams("model",model);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Unlike getLogin, the username and pos_parent here come from DmMemberIpos.loadData, the
	 * member stored on the device, so a stored member is needed before this call. Only the old and
	 * new passwords come from the caller.
	 */
	public void getChangePassword(String pwd,String pwdNew, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_CHANGE_PWD);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);

		DmMemberIpos ipos = DmMemberIpos.loadData(context);
		String userName=ipos.getUsername();
		String merchant_code=ipos.getPosparent();

		jsonObjReq.setParams("username", userName);
		jsonObjReq.setParams("password_old",pwd);
		jsonObjReq.setParams("password_new",pwdNew);
		jsonObjReq.setParams("pos_parent", merchant_code);
		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));
		jsonObjReq.setParams("device_type", 1);
		jsonObjReq.setParams("push_id", MyFirebaseInstanceIDService.getPushId(context));
		jsonObjReq.setParams("app_version",Utilities.getAppVersion(context)+"");

String model=Utilities.getDeviceName();
		// This log line prints the merchant code and username, not the device model that the other
		// session calls log.
		Log.i("TAG", "Pass change "+merchant_code+"/ "+userName);
		jsonObjReq.setParams("model",model);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Exchanges lastToken for a renewed session. It posts username, last_token and pos_parent with
	 * the device block, and the reply is parsed as RestMember just as in getLogin.
	 */
	public void getRenewToken(String userName, String lastToken, String merchantCode,Listener<RestMember> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_RENEW_TOKEN);
		GsonRequest<RestMember> jsonObjReq = new GsonRequest<RestMember>(GsonRequest.Method.POST,
				url.toString(), RestMember.class, null,onResponse, errorListener);


		jsonObjReq.setParams("username", userName);
		jsonObjReq.setParams("last_token",lastToken);
		jsonObjReq.setParams("pos_parent", merchantCode);
		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));
		jsonObjReq.setParams("device_type", 1);
		jsonObjReq.setParams("push_id", MyFirebaseInstanceIDService.getPushId(context));
		jsonObjReq.setParams("app_version",Utilities.getAppVersion(context)+"");
		String model=Utilities.getDeviceName();
		Log.i("TAG", "Model "+model);
		jsonObjReq.setParams("model",model);
		jsonObjReq.setShouldCache(true);

		addReq(jsonObjReq, TAG_POSMOBILE);

	}



	/**
	 * Requests an SMS code for a phone number and parses the reply as RestAuthToken.
	 */
	public void getSMSToken(String userPhone, Listener<RestAuthToken> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_SMS_TOKEN);
		GsonRequest<RestAuthToken> jsonObjReq = new GsonRequest<RestAuthToken>(GsonRequest.Method.POST,
				url.toString(), RestAuthToken.class, null,onResponse, errorListener);


		// The number passes through Utilities.fixPhoneNumbTo84 before it goes out as msisdn.
		// getCustomerDetailV2 sends its phone without this step.
		jsonObjReq.setParams("msisdn", Utilities.fixPhoneNumbTo84(userPhone));
		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);


	}

	/**
	 * Sets a new password from an SMS code and its session id. Unlike the other account calls, it
	 * sends no username or device fields, only sms_session, password and sms_code.
	 */
	public void getUpdatePassword(String pwd, String smsCode,String sessionID, Listener<RestString> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_UPDATE_PASSWORD);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);


		jsonObjReq.setParams("sms_session", sessionID);
		jsonObjReq.setParams("password", pwd);
		jsonObjReq.setParams("sms_code", smsCode);

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);


	}
	
	/**
	 * Fetches orders for this POS with a GET, so pos_id rides on the query string. The id comes
	 * from the stored DmMemberIpos, while getSendEmail and checkPosConfig take theirs from App's
	 * PmDevicePos.
	 */
	public void getOrderFoodbook(Listener<RestAllOrderFoodbook> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(GET_ORDERFOODBOOK);
		url.AddParam("pos_id", DmMemberIpos.loadData(context).getPosID());
		GsonRequest<RestAllOrderFoodbook> jsonObjReq = new GsonRequest<RestAllOrderFoodbook>(GsonRequest.Method.GET,
				url.toString(), RestAllOrderFoodbook.class, null,onResponse, errorListener);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);
	} 
	
	
	
	/**
	 * Posts a decision on one order, keyed by foodbook_code, with the status text and a note.
	 * statusPayment is sent under the name status_payment_pos_mobile. Unlike the fetch methods,
	 * this one makes no setShouldCache call.
	 */
	public void getOrderOnlineComfirm(String note, int statusPayment, String foodbookCode, String status, Listener<RestString> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_FOODBOOK_COMFIRM);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);

		
		jsonObjReq.setParams("foodbook_code", foodbookCode);
		jsonObjReq.setParams("status", status);
		jsonObjReq.setParams("note", note);
		jsonObjReq.setParams("status_payment_pos_mobile",statusPayment);
		addReq(jsonObjReq, TAG_POSMOBILE);
		
	}

	
	
	/**
	 * Uploads rows of one table. json must already be serialized text, because it is sent
	 * unchanged as data beside table_name and pos_id. addItem and addExpense build the same three
	 * fields themselves from a model object. No setShouldCache call is made here.
	 */
	public void getSync(String tableName, String json, long posId, Listener<RestString> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_SYN);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);
		// Logs the whole payload together with the table name and pos id.
		Log.d("TAG","DATA JSON "+json+" TABLE_NAME: "+tableName+
		"POS_ID: "+posId);
		
		jsonObjReq.setParams("table_name", tableName);
		jsonObjReq.setParams("data", json);
		jsonObjReq.setParams("pos_id",posId);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}
	/**
	 * Downloads the full data set. Because it is a GET, the device block goes into the URL through
	 * AddParam instead of form fields, and push_id is not part of it.
	 */
	public void getAllData(Listener<RestAllDmAllData> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_ALLDATA);
		

		url.AddParam("device_id",  Utilities.getIMEI(context));
		url.AddParam("device_type", 1);
		url.AddParam("app_version",Utilities.getAppVersion(context)+"");
		url.AddParam("model",Utilities.getDeviceName());
		
	
		
		GsonRequest<RestAllDmAllData> jsonObjReq = new GsonRequest<RestAllDmAllData>(GsonRequest.Method.GET,
				url.toString(), RestAllDmAllData.class, null,onResponse, errorListener);

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}
	/**
	 * Fetches shift history with a GET that adds no parameters of its own.
	 */
	public void getHisoryShift(Listener<RestAllDmShift> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_SHIFT_HISTORY);
		GsonRequest<RestAllDmShift> jsonObjReq = new GsonRequest<RestAllDmShift>(GsonRequest.Method.GET,
				url.toString(), RestAllDmShift.class, null,onResponse, errorListener);


		jsonObjReq.setShouldCache(true);
		Log.d(TAG,"sale shift "+url.toString());
		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Loads the sales of one shift, with last_id as an optional second parameter.
	 */
	public void getSaleByShift(long shift_id,long last_id, Listener<RestAllDmSale> onResponse, ErrorListener errorListener) {

		CreateResfulString url = new CreateResfulString(GET_SALE_BY_SHIFT);
		url.AddParam("shift_id", shift_id);
		// A last_id of 0 leaves the parameter off: shift_id 12 with last_id 0 sends only
		// shift_id=12, while last_id 350 sends both shift_id=12 and last_id=350. Because the test
		// is against 0, an id of 0 can never be sent as last_id.
		if(last_id!=0)
			url.AddParam("last_id", last_id);
		
		GsonRequest<RestAllDmSale> jsonObjReq = new GsonRequest<RestAllDmSale>(GsonRequest.Method.GET,
				url.toString(), RestAllDmSale.class, null, onResponse, errorListener);

		jsonObjReq.setShouldCache(true);
		Log.d(TAG, "sale shift " + url.toString());
		// Queued under the literal tag TAG_SEARCH_SALE, which it shares with getSearchSale but
		// with no other fetch.
		addReq(jsonObjReq, "TAG_SEARCH_SALE");
	}

	/**
	 * Posts only sale_id to GET_REFUND_SALE. refundSale further down targets REFUND_EXPENSE with
	 * an expense_id instead.
	 */
	public void getRefundSale(long saleId, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(GET_REFUND_SALE);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST, url.toString(),
				RestString.class, null, onResponse, errorListener);

		jsonObjReq.setParams("sale_id", saleId);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}
	
	/**
	 * Emails a sale's receipt data to an address.
	 */
	public void getSendEmail(String email, long saleId, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(GET_SEND_EMAIL);
		PmDevicePos posDevice = App.getInstance().getmPmDevicePos();
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST, url.toString(),
				RestString.class, null, onResponse, errorListener);
		jsonObjReq.setParams("sale_id", saleId);
		// getPosId is called on the App device record with no null check, so App must already hold
		// a PmDevicePos when this runs.
		jsonObjReq.setParams("pos_id", posDevice.getPosId());
		jsonObjReq.setParams("email", email);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Fetches one sale by sale_id, sent on the query string, and parses it as RestDmSale.
	 */
	public void getSaleDetailBySale(long sale_id, Listener<RestDmSale> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(GET_SALE_DETAIL);
		url.AddParam("sale_id", sale_id);
		GsonRequest<RestDmSale> jsonObjReq = new GsonRequest<RestDmSale>(GsonRequest.Method.GET, url.toString(),
				RestDmSale.class, null, onResponse, errorListener);

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Fetches the summary of one shift. Like getSaleDetailBySale, it is a GET with a single id
	 * parameter.
	 */
	public void getShiftSummary(long shift_id, Listener<RestDmShiftSumary> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(GET_SUMMARY_SHIFT);
		url.AddParam("shift_id", shift_id);
		GsonRequest<RestDmShiftSumary> jsonObjReq = new GsonRequest<RestDmShiftSumary>(GsonRequest.Method.GET,
				url.toString(), RestDmShiftSumary.class, null, onResponse, errorListener);

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Creates an item by posting it as a DM_ITEM row through GET_ADD_ITEM, with pos_id taken from
	 * the stored DmMemberIpos.
	 */
	public void addItem(DmItem item, Listener<RestDmItem> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(GET_ADD_ITEM);
		GsonRequest<RestDmItem> jsonObjReq = new GsonRequest<RestDmItem>(GsonRequest.Method.POST, url.toString(),
				RestDmItem.class, null, onResponse, errorListener);
		DmMemberIpos ipos = DmMemberIpos.loadData(context);
		long postId = ipos.getPosID();

		jsonObjReq.setParams("pos_id", postId);
		jsonObjReq.setParams("table_name", "DM_ITEM");

		// A fresh Gson serializes the item, so the JSON keys are DmItem's Java field names unless
		// annotations on DmItem rename them.
		Gson gson = new Gson();
		String json = gson.toJson(item);

		Log.d(TAG, "JSON ADD ITEM " + json);

		jsonObjReq.setParams("data", json);

		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Fetches settings and handles the reply itself instead of taking caller listeners, so callers
	 * get no signal when it finishes or fails.
	 */
	public void  getSetting() {
		CreateResfulString url = new CreateResfulString(GET_SETTING);
		Log.i("GetSetting", "GETSeting ");
		GsonRequest<RestlDmSetting> jsonObjReq = new GsonRequest<RestlDmSetting>(GsonRequest.Method.GET, url.toString(),
				RestlDmSetting.class, null, new Listener<RestlDmSetting>() {

					@Override
					public void onResponse(RestlDmSetting response) {
						// Saves only when the response carries data. When data is null, nothing is
						// written, so settings saved earlier remain as they were.
						if (response.getData() != null)
							response.getData().saveData(context);

					}
				}, new ErrorListener() {

					// Errors are dropped with no logging or retry, and nothing is saved.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Posts the current device's pos id, taken from App's PmDevicePos. As in getSendEmail, that
	 * record must already be set, because getPosId is called on it directly.
	 */
	public void checkPosConfig(Listener<RestPosConfig> onResponse ,ErrorListener errorListener){
		CreateResfulString url=new CreateResfulString(CHECK_POS_CONFIG );
		PmDevicePos pmPos =App.getInstance().getmPmDevicePos();

		GsonRequest<RestPosConfig> jsonObjReq = new GsonRequest<RestPosConfig>(GsonRequest.Method.POST,
				url.toString(), RestPosConfig.class, null,onResponse, errorListener);
		jsonObjReq.setParams("pos_id",pmPos.getPosId());
		jsonObjReq.setShouldCache(true);

		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Asks the server for the outcome of a payment by payment_method and tran_id. The literal tag
	 * TAG_CHECK_CHARGE is shared with chargeCheckResultV2 and chargePaymentType3.
	 */
	public void chargeCheckResult(String paymentMethod, String tranId, Listener<RestChargeCheckResult> onResponse, ErrorListener errorListener){
		CreateResfulString url=new CreateResfulString(CHARGE_CHECK_RESULT);
		GsonRequest<RestChargeCheckResult> jsonObjReq = new GsonRequest<RestChargeCheckResult>(GsonRequest.Method.POST,
				url.toString(), RestChargeCheckResult.class, null, onResponse, errorListener);
		jsonObjReq.setParams("payment_method", paymentMethod);
		jsonObjReq.setParams("tran_id", tranId);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, "TAG_CHECK_CHARGE");
	}

	/**
	 * Same check as chargeCheckResult, plus merchant_id, pos_parent and pos_id. Here pos_id is a
	 * String from the caller rather than a long read from stored data.
	 */
	public void chargeCheckResultV2(String merchantId, String posParent, String posId, String paymentMethod, String tranId, Listener<RestChargeCheckResult> onResponse, ErrorListener errorListener){
		CreateResfulString url=new CreateResfulString(CHARGE_CHECK_RESULTV2);
		GsonRequest<RestChargeCheckResult> jsonObjReq = new GsonRequest<RestChargeCheckResult>(GsonRequest.Method.POST,
				url.toString(), RestChargeCheckResult.class, null, onResponse, errorListener);
		jsonObjReq.setParams("merchant_id", merchantId);
		jsonObjReq.setParams("pos_parent", posParent);
		jsonObjReq.setParams("pos_id", posId);
		jsonObjReq.setParams("payment_method", paymentMethod);
		jsonObjReq.setParams("tran_id", tranId);
		jsonObjReq.setShouldCache(true);
		Log.d(TAG,"chargeCheckResultV2 "+merchantId+"= "+merchantId+"/  posid "+posId) ;
		addReq(jsonObjReq, "TAG_CHECK_CHARGE");
	}

	/**
	 * Submits a charge. momoTranId is not sent under a name of its own; it goes out as the data
	 * field beside payment_method and tran_id. It shares the tag TAG_CHARGE_MOMO with
	 * chargePaymentType1.
	 */
	public void charge(String paymentMethod, String tranId, String momoTranId, Listener<RestChargeCheckResult> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(CHARGE);

		GsonRequest<RestChargeCheckResult> jsonObjReq = new GsonRequest<RestChargeCheckResult>(
				GsonRequest.Method.POST, url.toString(), RestChargeCheckResult.class, null, onResponse, errorListener);

		jsonObjReq.setParams("payment_method", paymentMethod);
		jsonObjReq.setParams("tran_id", tranId);
		jsonObjReq.setParams("data", momoTranId);
		jsonObjReq.setShouldCache(true);

		addReq(jsonObjReq, "TAG_CHARGE_MOMO");
	}

	/**
	 * The paymentCode argument is sent as user_code and promotionCode is sent as promotion_code. The
	 * double amount goes out as given, with no rounding here.
	 */
	public void chargePaymentType1(String merchantId,String posParent,String posId,String paymentMethod,String tran,double amount,String currency,String paymentCode,String promotionCode,
								   Listener<RestChargeCheckResult> onResponse, ErrorListener errorListener) {
		// The form identifies the seller with merchant_id, pos_parent and pos_id, and the payment
		// with tran_id, amount and currency. The request is queued under TAG_CHARGE_MOMO, while
		// chargePaymentType3 posts the same core fields under TAG_CHECK_CHARGE.
		CreateResfulString url = new CreateResfulString(CHARGE_PAYMENT_TYPE1);
		GsonRequest<RestChargeCheckResult> jsonObjReq = new GsonRequest<RestChargeCheckResult>(GsonRequest.Method.POST,
				url.toString(), RestChargeCheckResult.class, null, onResponse, errorListener);
		jsonObjReq.setParams("merchant_id", merchantId);
		jsonObjReq.setParams("pos_parent", posParent);
		jsonObjReq.setParams("pos_id", posId);
		jsonObjReq.setParams("payment_method", paymentMethod);
		jsonObjReq.setParams("tran_id", tran);
		jsonObjReq.setParams("amount", amount);
		jsonObjReq.setParams("currency", currency);
		jsonObjReq.setParams("user_code", paymentCode);
		jsonObjReq.setParams("promotion_code", promotionCode);
		Log.d(TAG,"chargePaymentType1 "+merchantId+"/ "+merchantId+"/  posid "+posId) ;
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, "TAG_CHARGE_MOMO");
	}
	/**
	 * Fetches inbox messages as a GET with no parameters, parsed as RestAllDmInbox.
	 */
	public void getAllInbox(Listener<RestAllDmInbox> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_INBOX);
		GsonRequest<RestAllDmInbox> jsonObjReq = new GsonRequest<RestAllDmInbox>(GsonRequest.Method.GET,
				url.toString(), RestAllDmInbox.class, null, onResponse, errorListener);
		jsonObjReq.setShouldCache(true);
		Log.d(TAG, "sale shift " + url.toString());
		addReq(jsonObjReq, TAG_POSMOBILE);
	}
	/**
	 * Searches sales by transaction id and a date range, with all three values put on the query
	 * string exactly as given. No date parsing or formatting happens here, so the caller supplies
	 * the format.
	 */
	public void getSearchSale(String id,String date_start,String date_end, Listener<RestAllDmSale> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_SEARCH_SALE);
		url.AddParam("tran_id",id);
		url.AddParam("date_start",date_start);
		url.AddParam("date_end",date_end);

		GsonRequest<RestAllDmSale> jsonObjReq = new GsonRequest<RestAllDmSale>(GsonRequest.Method.GET,
				url.toString(), RestAllDmSale.class, null,onResponse, errorListener);
		jsonObjReq.setShouldCache(true);
		Log.d(TAG, "sale shift "+ url.toString());
		addReq(jsonObjReq, "TAG_SEARCH_SALE");
	}

	/**
	 * Posts a purchase that is already serialized JSON as the single data field.
	 */
	public void addPurchase(String json, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(ADD_PURCHASE);
		PmDevicePos posDevice = App.getInstance().getmPmDevicePos();
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null, onResponse, errorListener);

		jsonObjReq.setParams("data", json);

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}
	/**
	 * Fetches the expenses of one shift, with shift_id on the query string.
	 */
	public void getExpensiveHistory(long shift_id, Listener<RestAllPmExpense> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_EXPENSIVE_HISTORY);
		url.AddParam("shift_id",shift_id);
		GsonRequest<RestAllPmExpense> jsonObjReq = new GsonRequest<RestAllPmExpense>(GsonRequest.Method.GET,
				url.toString(), RestAllPmExpense.class, null,onResponse, errorListener);

		jsonObjReq.setShouldCache(true);
		Log.d(TAG,"sale shift "+url.toString());
		addReq(jsonObjReq, TAG_POSMOBILE);
	}
	/**
	 * Fetches item quantities with a GET that has no parameters, parsed as RestAllDmItem.
	 */
	public void getItemQuantity(Listener<RestAllDmItem> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_ITEM_QUANTITY);
		GsonRequest<RestAllDmItem> jsonObjReq = new GsonRequest<RestAllDmItem>(GsonRequest.Method.GET,
				url.toString(), RestAllDmItem.class, null,onResponse, errorListener);
		jsonObjReq.setShouldCache(true);
		Log.d(TAG,"sale shift "+url.toString());
		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Creates an expense through the same GET_ADD_ITEM endpoint as addItem. Only table_name
	 * PM_EXPENSE and the RestPmExpense reply type tell the two apart. The expense is serialized
	 * with Gson, and pos_id comes from the stored DmMemberIpos.
	 */
	public void addExpense(PmExpense expense, Listener<RestPmExpense> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_ADD_ITEM);
		GsonRequest<RestPmExpense> jsonObjReq = new GsonRequest<RestPmExpense>(GsonRequest.Method.POST,
				url.toString(), RestPmExpense.class, null, onResponse, errorListener);
		DmMemberIpos ipos = DmMemberIpos.loadData(context);
		long postId = ipos.getPosID();

		jsonObjReq.setParams("pos_id", postId);
		jsonObjReq.setParams("table_name", "PM_EXPENSE");

		Gson gson = new Gson();
		String json = gson.toJson(expense);

		Log.d(TAG, "addExpense "  + json);

		jsonObjReq.setParams("data", json);

		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Posts an adjustment that is already serialized as the data field, and logs the payload.
	 */
	public void addAdjustment(String data, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(ADD_ADJUSTMENT);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null, onResponse, errorListener);
		jsonObjReq.setParams("data", data);
		Log.d(TAG, "JSON ADJUST " + data);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);
	}
	/**
	 * Posts expense_id to the REFUND_EXPENSE endpoint. The call that posts a sale_id to refund a
	 * sale is getRefundSale.
	 */
	public void refundSale(long expense_id, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(REFUND_EXPENSE);
		PmDevicePos pmPos =App.getInstance().getmPmDevicePos();
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null, onResponse, errorListener);
		jsonObjReq.setParams("expense_id",expense_id );
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Fetches the purchases of one shift, with shift_id on the query string.
	 */
	public void getPurchaseHistory(long shiftId, Listener<RestAllPmPurchase> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_PURCHASE);
		url.AddParam("shift_id",shiftId);
		GsonRequest<RestAllPmPurchase> jsonObjReq = new GsonRequest<RestAllPmPurchase>(GsonRequest.Method.GET,
				url.toString(), RestAllPmPurchase.class, null, onResponse, errorListener);
		jsonObjReq.setShouldCache(true);
		Log.d(TAG,"sale shift "+url.toString());
		addReq(jsonObjReq, TAG_POSMOBILE);

	}
	/**
	 * Applies a coupon to a sale by posting saletranid, coupon_code, membership and orderlines.
	 * orderline must already be serialized text, because it is sent as given. The reply is parsed
	 * as RestVoucherRequest, and no setShouldCache call is made.
	 */
	public void useVoucher(long saleTranId,String couponCode, String membership, String orderline, Listener<RestVoucherRequest> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(USE_VOUCHER);
		GsonRequest<RestVoucherRequest> jsonObjReq = new GsonRequest<RestVoucherRequest>(GsonRequest.Method.POST,
				url.toString(), RestVoucherRequest.class, null, onResponse, errorListener);

		jsonObjReq.setParams("saletranid",saleTranId);
		jsonObjReq.setParams("coupon_code",couponCode);
		jsonObjReq.setParams("membership",membership);
		jsonObjReq.setParams("orderlines",orderline);

		Log.d(TAG, "Order Online " + orderline + " || Code " + couponCode+" ||Tran "+saleTranId);

		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Posts a purchase order that is already serialized JSON. getPurchaseOrderHistory lists
	 * purchase orders, and delePo removes one by its po_tran_id.
	 */
	public void addPurchaseOrder(String json, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(ADD_PURCHASE_ORDER);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null, onResponse, errorListener);

		jsonObjReq.setParams("data", json);
		Log.d(TAG, "DATA PO = " + json);

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}
	/**
	 * Looks up a customer by phone, which goes on the query string unchanged, with no call to
	 * fixPhoneNumbTo84.
	 */
	public void getCustomerDetailV2(String phone, Listener<RestDmCustomer> onResponse, ErrorListener errorListener) {
		CreateResfulString url = new CreateResfulString(CUSTOMER_DETAIL_V2);
		url.AddParam("phone", phone);
		GsonRequest<RestDmCustomer> jsonObjReq = new GsonRequest<RestDmCustomer>(GsonRequest.Method.GET, url.toString(),
				RestDmCustomer.class, null, onResponse, errorListener);
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);
	}

	/**
	 * Lists purchase orders with a GET that has no parameters.
	 */
	public void getPurchaseOrderHistory( Listener<RestAllPurchaseOrder> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(GET_PURCHASE_ORDER_HISTORY);
		GsonRequest<RestAllPurchaseOrder> jsonObjReq = new GsonRequest<RestAllPurchaseOrder>(GsonRequest.Method.GET,
				url.toString(), RestAllPurchaseOrder.class, null, onResponse, errorListener);
		jsonObjReq.setShouldCache(true);

		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Checks in by posting a token and the IMEI as device_id, and parses the reply as
	 * RestUserToken. getIMEI is called twice, once for the log and once for the field.
	 */
	public void getCheckIn(String token, Listener<RestUserToken> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_CHECKIN);
		GsonRequest<RestUserToken> jsonObjReq = new GsonRequest<RestUserToken>(GsonRequest.Method.POST,
				url.toString(), RestUserToken.class, null,onResponse, errorListener);
Log.i("device_id: ", Utilities.getIMEI(context));

		jsonObjReq.setParams("token", token);
		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Posts the same two fields as getCheckIn, token and device_id, to GET_TOKEN_ORDER, and parses
	 * the reply as RestOrderToken instead.
	 */
	public void getTokenOrder(String token, Listener<RestOrderToken> onResponse, ErrorListener errorListener) {

		CreateResfulString url=new CreateResfulString(GET_TOKEN_ORDER);
		GsonRequest<RestOrderToken> jsonObjReq = new GsonRequest<RestOrderToken>(GsonRequest.Method.POST,
				url.toString(), RestOrderToken.class, null,onResponse, errorListener);



		jsonObjReq.setParams("token", token);
		jsonObjReq.setParams("device_id", Utilities.getIMEI(context));

		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * Deletes a purchase order by posting only po_tran_id, with no setShouldCache call.
	 */
	public void delePo(long poTranId, Listener<RestString> onResponse, ErrorListener errorListener) {
		CreateResfulString url=new CreateResfulString(DEL_PO);
		GsonRequest<RestString> jsonObjReq = new GsonRequest<RestString>(GsonRequest.Method.POST,
				url.toString(), RestString.class, null,onResponse, errorListener);



		jsonObjReq.setParams("po_tran_id", poTranId);

		addReq(jsonObjReq, TAG_POSMOBILE);

	}

	/**
	 * This uses the same field mapping as chargePaymentType1: paymentCode goes out as user_code and
	 * promotionCode as promotion_code, plus a token. Name, email and phone are added only when customer
	 * is non-null; otherwise the request carries none of them.
	 */
	public void chargePaymentType3(String merchantId,String posParent,String posId,String paymentMethod,String tran,double amount,String currency,String paymentCode,String promotionCode,String token, DmCustomer customer,
								   Listener<RestChargeCheckResult> onResponse, ErrorListener errorListener) {
		// Posts the same core charge fields as chargePaymentType1, plus a token, but queues the
		// request under TAG_CHECK_CHARGE rather than TAG_CHARGE_MOMO.
		CreateResfulString url = new CreateResfulString(CHARGE_PAYMENT_TYPE3);
		GsonRequest<RestChargeCheckResult> jsonObjReq = new GsonRequest<RestChargeCheckResult>(GsonRequest.Method.POST,
				url.toString(), RestChargeCheckResult.class, null, onResponse, errorListener);
		jsonObjReq.setParams("merchant_id", merchantId);
		jsonObjReq.setParams("pos_parent", posParent);
		jsonObjReq.setParams("pos_id", posId);
		jsonObjReq.setParams("payment_method", paymentMethod);
		jsonObjReq.setParams("tran_id", tran);
		jsonObjReq.setParams("amount", amount);
		jsonObjReq.setParams("currency", currency);
		jsonObjReq.setParams("user_code", paymentCode);
		jsonObjReq.setParams("promotion_code", promotionCode);
		Log.d(TAG,"chargePaymentType3 "+merchantId+"/ "+merchantId+"/  posid "+posId) ;
		jsonObjReq.setParams("token", token);
		// When a customer is given, its name must also be non-null, because trim is called on it.
		// Trimming drops only leading and trailing whitespace, so "  Shop A " is sent as "Shop A".
		// Email and phone go out exactly as the getters return them.
		if(customer!=null){
			jsonObjReq.setParams("name", customer.getName().trim());
			jsonObjReq.setParams("email", customer.getEmail());
			jsonObjReq.setParams("phone", customer.getPhone());
		}
		jsonObjReq.setShouldCache(true);
		addReq(jsonObjReq, "TAG_CHECK_CHARGE");
	}

}
