// Stand-in for the Umeng share SDK's WeChat sign-on handler: c() adds it to the share panel; here
// it only logs, since no WeChat sign-on is available.
package com.umeng.socialize.sso;

import android.util.Log;

public class b_2 {
	public void c() {
		Log.i("UMSocial", "WeChat handler added (stand-in)");
	}
}
