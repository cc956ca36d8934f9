// Stand-in for WeChat Open SDK IWXAPI. Result path: sendReq posts (main looper) a BaseResp of the request's type,
// errCode = WXAPIFactory test code (default -2 cancelled), to the handler last given to handleIntent(intent, handler).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
