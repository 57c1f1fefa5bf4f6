/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysalio.connected.social.provider.weChat;

public class WeChatProvider {
}
