/*
 * Activity that takes all of its behaviour from the Umeng social library's WXCallbackActivity.
 */
package com.dortetro.investment.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
