/*
 * Carries the server's message and the SMS session string from an authentication reply. Both are
 * plain accessors, and toString prints the two values together.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmAuthToken implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("message")
	protected String message;
	@SerializedName("sms_session")
	private String sms_session;

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "DmAuthToken [message=" + message + ", sms_session="
				+ sms_session + "]";
	}

	public String getSms_session() {
		return sms_session;
	}

	public void setSms_session(String sms_session) {
		this.sms_session = sms_session;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
