package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.model.DmError;

import java.io.Serializable;

/**
 * Common part of every server reply: the "error" object and the "is_next" paging flag. The
 * subclasses add the "data" member.
 */
public class AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Error code the server sends when the member token is missing, expired or replaced by a
     * login elsewhere.
     */
    public static final int ERROR_INVALID_TOKEN = 1600;

    @SerializedName("error")
    private DmError error;

    /**
     * 1 when a further page follows (sale list by shift); 0 or absent otherwise.
     */
    @SerializedName("is_next")
    private int isNext;

    /**
     * Never null: a reply without an error object gets an empty one (code 0, message ""), kept
     * for later calls.
     */
    public DmError getError() {
        if (error == null) {
            error = new DmError();
        }
        return error;
    }

    public void setError(DmError error) {
        this.error = error;
    }

    public boolean isNext() {
        return isNext == 1;
    }

    /**
     * True when the server rejected the member token, so the caller must log out. Despite the
     * name, true means the login is no longer valid.
     */
    public boolean isValidLogin() {
        return error != null && error.getCode() == ERROR_INVALID_TOKEN;
    }
}
