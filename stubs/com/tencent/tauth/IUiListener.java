// Stand-in for the Tencent open SDK's IUiListener (the SDK is not available here).
package com.tencent.tauth;

/**
 * Receives the result of a login or open API call.
 */
public interface IUiListener {

    /**
     * @param response
     *            the answer, a {@link org.json.JSONObject}.
     */
    void onComplete(Object response);

    /**
     * @param error
     *            what went wrong.
     */
    void onError(UiError error);

    /** The user cancelled. */
    void onCancel();
}
