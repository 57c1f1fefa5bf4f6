package com.sysalio.connected.social.provider.dianping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the DianPing business search: a status ("OK" is success) and the businesses.
 */
public class DianPingBusinessContainer {

    private String status;

    @SerializedName("businesses")
    private List<DianPingBusiness> bList;

    public String getStatus() {
        return status;
    }

    public List<DianPingBusiness> getbList() {
        return bList;
    }
}
