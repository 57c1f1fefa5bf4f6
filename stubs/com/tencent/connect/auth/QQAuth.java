// Stand-in for the Tencent open SDK's QQAuth (the SDK is not available here).
package com.tencent.connect.auth;

/**
 * The SDK's authorization entry; the app only declares a field of this type.
 */
public class QQAuth {
}
