package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Error object carried under "error" in the server replies: a numeric code and a message meant
 * for the user. Known codes: 1600 token no longer valid, 1601 account needs support (login),
 * 1602 server still syncing.
 */
public class DmError implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private int code;

    /**
     * Stays "" when the key is absent, so it can be shown directly.
     */
    @SerializedName("message")
    private String message = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DmError{code=" + code + ", message=" + message + "}";
    }
}
