/*
 * Serializable base holding the string id of venue types; the fixed serialVersionUID keeps
 * serialized forms readable across builds.
 */
package com.sysalio.connected.social.feature;

import java.io.Serializable;

public class CommonIssueBase implements Serializable {
    private static final long serialVersionUID = -1873893157413461722L;
    protected String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

}
