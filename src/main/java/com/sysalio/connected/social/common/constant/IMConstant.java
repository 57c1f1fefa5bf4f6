package com.sysalio.connected.social.common.constant;

/**
 * Constants of the instant messaging (QQ) part.
 */
public class IMConstant {

    /** The QQ open platform app id the app signs in with (placeholder: each installation sets its own). */
    public static final String APP_ID = "YOUR_QQ_APP_ID";
}
