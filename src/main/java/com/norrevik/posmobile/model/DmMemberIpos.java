/*
 * Represents the signed-in member and keeps it across launches. saveData turns the whole object
 * into Gson JSON, encrypts it and stores it under KEY_MEMBER in SharedPref, and loadData reads it
 * back, accepting either plain or encrypted JSON. The isHave methods read the int permission field
 * as a bit mask, isLogin depends only on the token, and logout clears the stored member and
 * broadcasts ACTION_LOGOUT. checkData compares this member's pos id with the one the App singleton
 * holds and wipes the device data when they differ.
 */
package com.norrevik.posmobile.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;
import com.norrevik.posmobile.util.Utilities;

import java.io.Serializable;

public class DmMemberIpos implements Serializable {

    @SerializedName("id")
    private long id;
    @SerializedName("password")
    private String password;
    @SerializedName("username")
    private String username;
    @SerializedName("pos_parent")
    private String posparent;
    @SerializedName("Device_Type")
    private int deviceType;
    @SerializedName("Push_Id")
    private String pushID;
    @SerializedName("Last_Updated")
    private String lastUpdated;

    @SerializedName("permistion")
    private int permistion;


    private String TAG=DmMemberIpos.class.getSimpleName();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        Log.d("TAG", "TOKEn " + (token != null ? "***" : null));
        return token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Every Gson-serialized field goes into the JSON before it is encrypted, so the saved entry is
     * a full snapshot that replaces any earlier KEY_MEMBER value.
     */
    public void saveData(final Context context) {
        SharedPref sharedPref = new SharedPref(context);
        String memberJson = new Gson().toJson(this);
        String member = Utilities.encrypt(memberJson);
        Log.i("Save Usew", "Save User");
        sharedPref.putString("KEY_MEMBER", member);
    }

    public static DmMemberIpos loadData(final Context context) {
        SharedPref sharedPref = new SharedPref(context);
        String memberJson = sharedPref.getString("KEY_MEMBER", "");
        return getMember(memberJson);
    }

    /**
     * Empty input, meaning no stored member or a member cleared by logout, yields a fresh default
     * member whose token is null, so isLogin is false. Otherwise the string is first parsed as
     * plain JSON, and only if Gson throws is it decrypted and parsed again. If that second parse
     * also throws, the fresh default member is returned.
     */
    private static DmMemberIpos getMember(String memberJson) {
        DmMemberIpos dmMemberIpos = new DmMemberIpos();
        if (!"".equals(memberJson)) {
            try {
                dmMemberIpos = new Gson().fromJson(memberJson, DmMemberIpos.class);

            } catch (Exception ex) {
                // stored value is not plain JSON, so it is the encrypted form
                String member = Utilities.decrypt(memberJson);
                try {
                    dmMemberIpos = new Gson().fromJson(member, DmMemberIpos.class);
                } catch (Exception e) {
                }
            }
        }
        return dmMemberIpos;
    }

    public int getPermistion() {
        return permistion;
    }

    public boolean isHavePurchaseOrder() {
        // Each isHave check tests one bit of permistion: 2^7 = 128 here, then 64 for purchase, 32
        // for adjustment, 16 for refund, 8 for add customer and 4 for add item. For example,
        // permistion 200 (128 + 64 + 8) passes this check, isHavePurchase and
        // isHaveAddCustomerPermisson, but fails refund because 200 & 16 = 0.
        int b = (int) Math.pow(2, 7);
        int a = permistion & b;
        Log.d(TAG, "permiscon isHavePurchaseOrder " + a + "/" + permistion + "/ " + b);
        return (a ) != 0;
    }
    public boolean isHavePurchase() {
        int b = (int) Math.pow(2, 6);
        int a = permistion & b;
        Log.d(TAG, "permiscon isHavePurchase " + a + "/" + permistion + "/ " + b);
        return (a ) != 0;
    }

    public boolean isHaveAdjustment() {
        int b = (int) Math.pow(2, 5);
        int a = permistion & b;
        Log.d(TAG, "permiscon isHaveAdjustment " + a + "/" + permistion + "/ " + b);
        return (a ) != 0;
    }


    public boolean isHaveAddCustomerPermisson() {
        int b = (int) Math.pow(2, 3);
        int a = permistion & b;
        Log.d(TAG, "permiscon isHaveAddCustomerPermisson " + a + "/" + permistion + "/ " + b);
        return (a ) != 0;
    }

    public boolean isHaveAddItemPermisson() {
        int b = (int) Math.pow(2, 2);
        int a = permistion & b;
        Log.d(TAG, "permiscon isHaveAddItemPermisson " + a + "/" + permistion + "/ " + b);
        return (a ) != 0;
    }

    public boolean isHaveRefundPermisson() {
        int b = (int) Math.pow(2, 4);
        int a = permistion & b;
        Log.d(TAG, "permiscon isHaveRefundPermisson " + a + "/" + permistion + "/ " + b);
        return (a ) != 0;
    }

    public void setPermistion(int permistion) {
        this.permistion = permistion;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosparent() {
        return posparent;
    }

    public void setPosparent(String posparent) {
        this.posparent = posparent;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @SerializedName("token")
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    @SerializedName("token_expired_date")
    private String tokenExpiredDate;

    public String getTokenExpiredDate() {
        return tokenExpiredDate;
    }

    public void setTokenExpiredDate(String tokenExpiredDate) {
        this.tokenExpiredDate = tokenExpiredDate;
    }

    @SerializedName("pos_id")
    private long posID=0;

    public long getPosID() {
        return posID;
    }

    public void setPosID(long posID) {
        this.posID = posID;
    }


    /**
     * The field starts as a new DmPos, so getmDmPos returns a non-null object unless it is
     * replaced with null.
     */
    @SerializedName("Dm_Pos")
    private DmPos mDmPos = new DmPos();

    public DmPos getmDmPos() {
        return mDmPos;
    }

    public void setmDmPos(DmPos mDmPos) {
        this.mDmPos = mDmPos;
    }

    /**
     * The key is set to an empty string rather than removed, and loadData treats an empty string
     * as no member. App.getInstance().initMemberIpos() runs before the broadcast is sent, so
     * receivers of ACTION_LOGOUT run after that call.
     */
    public static void logout(Context context) {
        new SharedPref(context).putString("KEY_MEMBER", "");

        App.getInstance().initMemberIpos();
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_LOGOUT);
        context.sendBroadcast(intent);
    }

    public void checkData(Context context) {
        PmDevicePos pmDevicePos = App.getInstance().getmPmDevicePos();
        Log.d(TAG, "LOGIN  checkData " + pmDevicePos.getPosId() + " / " + posID);
        // A device pos id of 0 skips the check, so a device with no pos recorded keeps its data.
        // Only a non-zero id that differs from this member's posID clears the stored device pos,
        // the cached pos data and the local database.
        if (pmDevicePos.getPosId() != 0) {
            if (pmDevicePos.getPosId() != posID) {
                Log.d(TAG, "LOGIN # POS");
                SharedPref sharedPref = new SharedPref(context);
                sharedPref.putString(Constants.KEY_DEVICE_POS, "");
                sharedPref.putString("KEY_POS_DATA", "");
                PosMobileSQLiteHelper.deleteDatabase();
            }
        }
    }

    /**
     * Login state rests only on the token: a null or empty token means logged out, and
     * tokenExpiredDate is not checked here.
     */
    public boolean isLogin() {
        return token != null && !"".equals(token);
    }
}
