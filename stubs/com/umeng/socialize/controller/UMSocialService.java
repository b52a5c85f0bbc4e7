// Stand-in for the Umeng share service: nothing is sent anywhere. openShare opens a plain dialog
// showing the share text it was given.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private String shareContent;
	private UMediaObject shareMedia;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceSso) {
		new AlertDialog.Builder(activity).setTitle("Share (Umeng stand-in)")
				.setMessage(shareContent)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
