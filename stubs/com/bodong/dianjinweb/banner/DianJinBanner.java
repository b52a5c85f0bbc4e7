// Stand-in for the DianJin SDK's banner: no ad is fetched; it only logs what was asked.
package com.bodong.dianjinweb.banner;

import android.util.Log;

public class DianJinBanner {

	public enum AnimationType {
	}

	private AnimationType animationType;

	public void setAnimationType(AnimationType type) {
		animationType = type;
	}

	public void startBanner() {
		Log.i("DianJinBanner", "startBanner animation=" + animationType);
	}
}
