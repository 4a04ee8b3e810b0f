/*
 * Customer record exchanged as JSON, with contact details, membership points and extra member
 * info; its table name constant is PM_CUSTOMER. The phone and name getters never return null. The
 * name, email and address setters pass their input through Utilities.removeAllSymbol. Gson sets
 * fields directly, so values parsed from JSON bypass those setters and keep their raw form.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.Utilities;

import java.io.Serializable;

/**
 * Data Model of Customer
 */
public class DmCustomer implements Serializable {
    public static final String TABLE = "PM_CUSTOMER";

    @SerializedName("pos_id")
    private long posId;

    /**
     * getPhone maps a null stored here to "", so checks such as length() see an empty string
     * instead of null.
     */
    @SerializedName("phone")
    private String phone = "";

    @SerializedName("point")
    private double memberShipPoint;

    @SerializedName("memberExtraInfo")
    MemberExtraInfo memberExtraInfo;

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("first_name")
    private String firstName = "";

    @SerializedName("last_name")
    private String lastName = "";

    @SerializedName("email")
    private String email = "";

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("address")
    private String address;

    @SerializedName("birthday")
    private String birthday = "";

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    /**
     * Only the first name, last name, email and address setters filter their input; setPhone and
     * setBirthday store the value unchanged.
     */
    public void setFirstName(String firstName) {
        this.firstName = Utilities.removeAllSymbol(firstName);
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = Utilities.removeAllSymbol(lastName);
    }

    /**
     * Unlike the phone and name getters, this returns the field as it is, so it is null whenever
     * the field was set to null.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = Utilities.removeAllSymbol(email);
    }

    public long getPosId() {
        return posId;
    }

    public MemberExtraInfo getMemberExtraInfo() {
        return memberExtraInfo;
    }

    public void setMemberExtraInfo(MemberExtraInfo memberExtraInfo) {
        this.memberExtraInfo = memberExtraInfo;
    }

    public void setPosId(long posId) {
        this.posId = posId;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String value) {
        this.createdAt = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = Utilities.removeAllSymbol(address);
    }


    public double getMemberShipPoint() {
        return memberShipPoint;
    }

    public void setMemberShipPoint(double memberShipPoint) {
        this.memberShipPoint = memberShipPoint;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Joins the two fields with one space, so a first name "A" with an empty last name gives "A ".
     */
    public String getName() {
        return firstName + " " + lastName;
    }

    @Override
    public String toString() {
        return "DmCustomer{" +
                ", phone='" + phone + '\'' +
                ", memberShipPoint=" + memberShipPoint +
                '}';
    }
}
