/*
 * Empty subclass; all behaviour comes from WXCallbackActivity.
 */
package com.obbetro.crazyfinger.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
