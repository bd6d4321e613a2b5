// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here; only the renamed opensdk is):
// a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();

    /** Whether the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
