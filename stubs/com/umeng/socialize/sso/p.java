// Stand-in for the Umeng share SDK's QQ sign-on handler: c() adds it to the share panel; here it
// only logs, since no QQ sign-on is available.
package com.umeng.socialize.sso;

import android.util.Log;

public class p {
	public void c() {
		Log.i("UMSocial", "QQ handler added (stand-in)");
	}
}
