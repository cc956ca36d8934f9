// Stand-in for WeChat Open SDK WXAPIFactory: makes an IWXAPI whose sendReq answers errCode -2 (cancelled) unless a test calls setTestErrCode.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static int testErrCode = -2;
    private static IWXAPIEventHandler handler;

    public static void setTestErrCode(int errCode) {
        testErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                // Always true here; the SDK checks whether WeChat is installed on the device.
                return true;
            }

            public boolean sendReq(BaseReq req) {
                final IWXAPIEventHandler h = handler;
                if (h == null) return false;
                final BaseResp resp = new BaseResp(req.getType());
                resp.errCode = testErrCode;
                resp.transaction = req.transaction;
                new Handler(Looper.getMainLooper()).post(() -> h.onResp(resp));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                handler = h;
                return true;
            }
        };
    }
}
