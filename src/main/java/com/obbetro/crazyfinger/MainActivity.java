/*
 * Hosts the game screen: it binds GameView and a hidden row of restart, share and more-games
 * buttons, starts the ad, push and share libraries, and forwards pause and resume to the game. The
 * static instance set in onCreate lets GameHandler reach the activity and reveal the button row
 * when a round ends. Clicks on the three buttons go to MainClickListener, which reads the
 * package-level fields that bindViews fills.
 */
package com.obbetro.crazyfinger;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbetro.ads.AdManager;
import com.obbetro.ads.ScoreStore;
import com.obbetro.view.GameView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.p;

import net.telvitia.android.DJManager;
import net.telvitia.android.promo.DJPushManager;

public class MainActivity extends BaseActivity {
    /**
     * Set on each onCreate and read by GameHandler; it is null until the first onCreate.
     */
    public static MainActivity instance = null;
	GameView gameView = null;
	
	Button restartButton;
	Button shareButton;
	Button moreGameButton;
	
	private LinearLayout adLayout;
	private LinearLayout buttonLayout;
	
	private View.OnClickListener clickListener = new MainClickListener(this);
	UMSocialService socialService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Runs in onCreate, before GameView's surfaceCreated reads the best score through
		// ScoreStore.load.
		ScoreStore.init(this);
		initShare();
	}
	
	@Override
	protected void setupContentView() {
		setContentView(R.layout.main);
	}
	
	@Override
	protected void bindViews() {
		gameView = (GameView)this.findViewById(R.id.gameView);
		restartButton = (Button)findViewById(R.id.btnRestart);
		shareButton = (Button)findViewById(R.id.btnShare);
		moreGameButton = (Button)findViewById(R.id.btnMoreGame);
		restartButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		moreGameButton.setOnClickListener(clickListener);
		
		buttonLayout = (LinearLayout) findViewById(R.id.btnLayout);
		// Starts hidden; GameHandler shows it once the timer runs out.
		buttonLayout.setVisibility(View.GONE);
		
		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
	}
	
	/**
	 * Hides the float view and returns the game to the ready state with score 0 and a full timer.
	 * The button row keeps its current visibility.
	 */
	final void restartGame() {
    	AdManager.setFloatViewVisible(this, false);
		gameView.reset();
    }
	
	public void showButtons(){
		buttonLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initSdks(){
		// Puts the banner into adLayout, the container found in bindViews.
		AdManager.showBannerAd(this, adLayout);
		AdManager.showOffers(this, AdManager.TYPE_UNINSTALL);
		
		AdManager.initialize(this,54601,"YOUR_DIANJIN_APP_KEY",1001);
		// The float view is hidden right after setup; restartGame and hideFloatAd hide it again
		// later.
		AdManager.setFloatViewVisible(this, false);
		
		DJManager.getInstance(this).init("YOUR_TELVITIA_APP_KEY", false);
		DJPushManager.startTelvitiaPush(this);
		DJManager.getInstance(this).initChannelId("wandoujia");
	}
	
	@Override
    protected void hideFloatAd() {
    	AdManager.setFloatViewVisible(this, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugFlags.DEBUG){
			Log.i("mtest", "onResume");
		}
		// Only a round stopped by pause starts running again; the ready and over states are left
		// unchanged.
		gameView.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(DebugFlags.DEBUG){
			Log.i("mtest", "onPause");
		}
		gameView.pause();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog only when no round is running. Back never reaches the default
		// handling, so it is ignored during play; other keys, such as volume, keep theirs.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& !gameView.isPlaying()) {
			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    
    private void showExitDialog() {
		// 退出应用
		new AlertDialog.Builder(this).setTitle("退出提醒？")
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new ExitConfirmListener(this))
				.setNegativeButton("取消", new CancelClickListener(this)).show();
    }
    
    /**
     * Sets the share text and the app icon used until shareScore replaces the text.
     */
    private void initShare() {
    	socialService = UMServiceFactory.getUMSocialService( "com.umeng.share" );
		socialService.setShareContent("疯狂手指——根本停不下来啊！我的伸手指狂点击250次，等你来挑战！！！");
		socialService.setShareMedia(new UMImage(this, R.drawable.icon));
		p qqSsoHandler = new p();
		qqSsoHandler.c();
		com.umeng.socialize.sso.b_2 wxSsoHandler = new com.umeng.socialize.sso.b_2();
		wxSsoHandler.c();
	}
    
    /**
     * Replaces only the text; the image set in initShare stays. For example, a score of 87 gives a
     * text that begins 神指狂点87次.
     */
    public void shareScore(String score){
    	socialService.setShareContent("神指狂点" + score + "次,疯狂手指——根本停不下来啊！等你来挑战！");
    }
    
    private MainActivity getSelf(){
		return this;
	}
}
