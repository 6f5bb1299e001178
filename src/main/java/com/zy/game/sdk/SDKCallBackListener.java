/*
 * Single-method callback through which the SDK reports an integer result code and a message.
 */
package com.zy.game.sdk;

public interface SDKCallBackListener {
    void callBack(int flag, String msg);
}
