/*
 * Static pass-through over two ad libraries: DianJinPlatform handles setup, the offer wall, the
 * float view and the points balance, and AppConnect serves offer screens, feedback and banners.
 * The class holds no state of its own. Each AppConnect call fetches the instance for the given
 * context again rather than keeping one.
 */
package com.obbetro.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bodong.dianjinweb.DianJinPlatform;
import com.bodong.dianjinweb.banner.DianJinBanner;
import com.bodong.dianjinweb.listener.ConsumeListener;
import com.obbetro.lockscreen.AppConnect;

public class AdManager {
	/**
	 * Codes for showOffers. Codes 0 and 1 open the same app-offer screen.
	 */
	public static final int TYPE_APP_OFFERS = 0;//应用推荐
	public static final int TYPE_APP_OFFERS_ALT = 1;//应用推荐
	public static final int TYPE_GAME_OFFERS = 2;//游戏推荐
	public static final int TYPE_FEEDBACK = 3;//用户反馈
	public static final int TYPE_MORE = 4;//更多应用推荐
	public static final int TYPE_UNINSTALL = 5;

	public static void initialize(Context context,int appId,String appSecret,int channel){
		DianJinPlatform.initialize(context,appId,appSecret,channel);
	}

	public static void showOfferWall(Context context){
		DianJinPlatform.showOfferWall(context);
	}
	public static void startBanner(DianJinBanner banner, DianJinBanner.AnimationType type){
		banner.setAnimationType(type);
		banner.startBanner();
	}
	
	public static void setFloatViewVisible(Context context,boolean visible){
		if(visible)
			DianJinPlatform.showFloatView(context);
		else
			DianJinPlatform.hideFloatView(context);
	}
	public static long getBalance(Context context){
		return DianJinPlatform.getBalance(context);
	}
	
	public static void addReward(Context context,long amount){
		DianJinPlatform.addReward(context, amount);
	}
	/**
	 * The result of the spend is reported through listener, not through a return value.
	 */
	public static void consume(Context context,long amount,ConsumeListener listener){
		DianJinPlatform.consume(context, amount,  listener);
	}
	
	/**
	 * A type outside 0 to 5 matches no case and does nothing. TYPE_UNINSTALL calls initUninstallAd
	 * rather than opening a screen.
	 */
	public static void showOffers(Context context,int type){
		switch (type) {
		case TYPE_APP_OFFERS:
			AppConnect.getInstance(context).showAppOffers(context);
			break;
		case TYPE_APP_OFFERS_ALT:
			AppConnect.getInstance(context).showAppOffers(context);
			break;

		case TYPE_GAME_OFFERS:
			AppConnect.getInstance(context).showGameOffers(context);
			break;

		case TYPE_FEEDBACK:
			AppConnect.getInstance(context).showFeedback();
			break;

		case TYPE_MORE:
			AppConnect.getInstance(context).showMore(context);
			break;

		case TYPE_UNINSTALL:
			AppConnect.getInstance(context).initUninstallAd(context);
			break;
		}
	}

	public static void showBannerAd(Context context,LinearLayout container){
		AppConnect.getInstance(context).showBannerAd(context, container);
	}
	
	/**
	 * context must be an Activity and id must name a LinearLayout, or a cast throws
	 * ClassCastException. An id not in the layout passes null to showBannerAd.
	 */
	public static void showBannerAdById(Context context,int id){
		LinearLayout adLayout = (LinearLayout) ((Activity) context).findViewById(id);
		AppConnect.getInstance(context).showBannerAd(context, adLayout);
	}
}
