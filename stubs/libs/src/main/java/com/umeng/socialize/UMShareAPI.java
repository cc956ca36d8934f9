// Stand-in for Umeng share UMShareAPI: sign-in with WeChat/QQ. getPlatformInfo calls onStart, then (posted to the main looper)
// onError "not authorised" unless a test gave an account with setTestAccount (keys openid, name, iconurl), then onComplete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> testAccount;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public static void setTestAccount(Map<String, String> account) {
        testAccount = account;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> account = testAccount == null ? null : new HashMap<>(testAccount);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null) listener.onComplete(platform, 2, account);
            else listener.onError(platform, 2, new IllegalStateException("no " + platform + " authorisation"));
        });
    }

    // No platform app returns here, so there is nothing to hand on.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
