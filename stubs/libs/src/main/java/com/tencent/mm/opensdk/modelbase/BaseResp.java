// Stand-in for WeChat Open SDK BaseResp: the answer (errCode 0 ok, -1 error, -2 cancelled) given to IWXAPIEventHandler.onResp.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
