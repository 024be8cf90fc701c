package com.cysalio.hicoupon.weixin.wxapi;

import co.lujun.tpsharelogin.platform.weixin.AssistActivity;

public class WXEntryActivity extends AssistActivity {
}
