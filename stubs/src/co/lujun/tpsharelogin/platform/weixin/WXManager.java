// Stand-in for the WeChat sign-in library, which no registry serves. There is no WeChat client
// here, so signing in reports through the listener that WeChat is not available.
package co.lujun.tpsharelogin.platform.weixin;

import android.content.Context;

import co.lujun.tpsharelogin.listener.StateListener;

public class WXManager {
    private StateListener<String> listener;

    public WXManager(Context context) {
    }

    public void setListener(StateListener<String> listener) {
        this.listener = listener;
    }

    public void onLoginWithWX() {
        if (listener != null) {
            listener.onError("WeChat is not available");
        }
    }
}
