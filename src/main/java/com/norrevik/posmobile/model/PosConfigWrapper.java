/*
 * Wraps a PosConfig together with the is_ahamove_pos int flag, both under Gson keys. posConfig
 * starts as an empty PosConfig and the flag at 0, so when either key is absent the getters return
 * these defaults rather than null.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PosConfigWrapper implements Serializable {
    @SerializedName("is_ahamove_pos")
    private int isAhamovePos = 0;
    @SerializedName("pos_config")
    private PosConfig posConfig = new PosConfig();

    public int getIsAhamovePos() {
        return isAhamovePos;
    }

    public void setIsAhamovePos(int isAhamovePos) {
        this.isAhamovePos = isAhamovePos;
    }

    public PosConfig getPosConfig() {
        return posConfig;
    }

    public void setPosConfig(PosConfig posConfig) {
        this.posConfig = posConfig;
    }
}
