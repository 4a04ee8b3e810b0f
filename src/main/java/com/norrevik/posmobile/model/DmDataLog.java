/*
 * Records one change to a table, tagged with the owning pos parent and pos id: the table name, an
 * id value, a status, and the data as a string. The constructor copies pos parent and pos id from
 * the current member held by App. That member must therefore exist whenever an instance is
 * created, including when Gson builds one through the no-arg constructor before applying JSON
 * values.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;

public class DmDataLog {
	@SerializedName("id")
	private long id;

	@SerializedName("table_name")
	private String tableName;

	@SerializedName("status")
	private int status;

	@SerializedName("idValue")
	private String idValue;

	@SerializedName("data")
	private String data;

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("pos_id")
    private long posID;

	public static final int METHOD_NEW = 0;
	public static final int METHOD_UPDATE = 1;
	public static final int METHOD_DELETE = 2;
	public static final int METHOD_NONE = 3;

	/**
	 * When the JSON carries pos_parent and pos_id, those values overwrite the ones copied here.
	 */
	public DmDataLog() {
		super();
        DmMemberIpos member = App.getInstance().getMemberIpos();
        this.posParent = member.getPosparent();
        this.posID = member.getPosID();
	}

    public long getPosID() {
        return posID;
    }

    public void setPosID(long posID) {
        this.posID = posID;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getIdValue() {
		return idValue;
	}

	public void setIdValue(String idValue) {
		this.idValue = idValue;
	}

}
