// Stand-in for the Tencent open SDK's UiError (the SDK is not available here).
package com.tencent.tauth;

/**
 * The error of a failed login or open API call.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
