// Stand-in for the WeChat sign-in library, which no registry serves: the activity WeChat calls back
// into. With no WeChat client nothing calls it, and it closes at once.
package co.lujun.tpsharelogin.platform.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
