/*
 * Robolectric tests that drive MainActivity through its controller and read the game's drawn
 * frames as text from a BitmapSurfaceHolder attached to the game view. start replaces any running
 * activity, sets the shared time limit and attaches a 1080x1920 surface. leave, also run after
 * each test, pauses the activity, closes the surface and restores the 60-second limit. A tap is a
 * DOWN and an UP at one point. The first tap on the circle only starts a round, which is why
 * playRound taps one more time than the score it wants.
 */
package com.obbetro.crazyfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bodong.dianjinweb.DianJinPlatform;
import com.obbetro.ads.ScoreStore;
import com.obbetro.crazyfinger.wxapi.WXEntryActivity;
import com.obbetro.text.Texts;
import com.obbetro.view.BitmapSurfaceHolder;

import net.telvitia.android.DJManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private BitmapSurfaceHolder screen;

	private void start(int timeLimit) throws Exception {
		// Tears down the previous activity first, so a test may call start twice, as the back-key
		// test does.
		leave();
		// TIME_LIMIT is static, so every test that changes it relies on leave putting 60 back.
		Texts.TIME_LIMIT = timeLimit;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// On a 1080x1920 surface the circle's tap square spans 290 to 790 by 810 to 1310.
		screen = BitmapSurfaceHolder.attach(activity.gameView, 1080, 1920);
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.pause();
			screen.close();
		}
		Texts.TIME_LIMIT = 60;
	}

	private void tap(int x, int y) {
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tapCircle(int times) {
		for (int i = 0; i < times; i++) {
			// (540, 1060) is the middle of the tap square: (290+790)/2 and (810+1310)/2.
			tap(540, 1060);
		}
	}

	/** Starts a round, scores the given number of taps and waits for its end. */
	private void playRound(int score) throws Exception {
		tapCircle(1 + score);
		assertTrue(screen.awaitText("Game Over", 10000));
		// Runs queued main-thread work so the end-of-round views are in place before the test
		// checks them.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static float seconds(String frame) {
		Matcher m = Pattern.compile("([0-9.,]+) 秒").matcher(frame);
		assertTrue(frame, m.find());
		// The frame may use a decimal comma, so "1,75" is read as 1.75.
		return Float.parseFloat(m.group(1).replace(',', '.'));
	}

	@Test
	public void playsARoundAndKeepsTheBestScore() throws Exception {
		start(2);
		assertTrue(screen.text(), screen.text().contains("2.00 秒"));
		// (100, 100) lies outside the circle's square, so it starts nothing and, during a round,
		// scores nothing.
		tap(100, 100);
		assertFalse(activity.gameView.isPlaying());
		long begin = System.nanoTime();
		tapCircle(4);
		tap(100, 100);
		assertTrue(activity.gameView.isPlaying());
		assertEquals(3, activity.gameView.getScore());
		Thread.sleep(300);
		assertTrue(seconds(screen.awaitFrame()) < 2f);
		assertTrue(screen.awaitText("Game Over", 10000));
		// The shown seconds follow real time: the round lasts its two seconds.
		long took = System.nanoTime() - begin;
		// At least 1.95 s allows 50 ms of timer slack; under 6 s allows for a slow runner.
		assertTrue(took / 1e6 + " ms", took >= 1_950_000_000L && took < 6_000_000_000L);
		// A circle tap after the end leaves the results frame in place.
		tapCircle(1);
		idle();
		String over = screen.awaitFrame();
		assertTrue(over, over.contains("本局成绩: 3 次") && over.contains("最牛成绩: 3 次")
				&& over.contains("0.00 秒") && over.contains(Texts.MESSAGES[1]));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLayout).getVisibility());
		// The app starts again: the best score is shown in its first frame.
		start(2);
		assertTrue(screen.text(), screen.text().contains("最牛成绩: 3 次"));
	}

	@Test
	public void restartStartsANewRoundKeepingTheBest() throws Exception {
		start(1);
		playRound(3);
		activity.findViewById(R.id.btnRestart).performClick();
		String fresh = screen.awaitFrame();
		assertTrue(fresh, fresh.contains("本局成绩: 0 次") && fresh.contains("1.00 秒")
				&& fresh.contains("最牛成绩: 3 次") && fresh.contains("点我点我"));
		assertFalse(activity.gameView.isPlaying());
		// A worse round does not lower the best score.
		playRound(1);
		assertTrue(screen.awaitFrame().contains("最牛成绩: 3 次"));
		// The best score is also stored, not only shown.
		assertEquals(3, ScoreStore.load(Texts.MAX_SCORE_KEY));
	}

	@Test
	public void levelMessageFollowsTheScoreLines() throws Exception {
		start(1);
		// Exactly LEVEL_SCORE taps gives MESSAGES[2]; 50 more gives MESSAGES[3].
		playRound(Texts.LEVEL_SCORE);
		assertTrue(screen.awaitFrame().contains(Texts.MESSAGES[2]));
		activity.findViewById(R.id.btnRestart).performClick();
		playRound(Texts.LEVEL_SCORE + 50);
		assertTrue(screen.awaitFrame().contains(Texts.MESSAGES[3]));
	}

	@Test
	public void shareShowsTheScoreInTheSharePanel() throws Exception {
		start(1);
		playRound(2);
		activity.findViewById(R.id.btnShare).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		assertTrue(shadowOf(panel).getMessage().toString().contains("神指狂点2次"));
	}

	@Test
	public void moreGamesOpensTheOfferWall() throws Exception {
		start(60);
		activity.findViewById(R.id.btnMoreGame).performClick();
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wall.isShowing());
		assertTrue(shadowOf(wall).getTitle().toString().contains("offer wall"));
	}

	@Test
	public void backAsksBeforeClosingAndIsIgnoredDuringARound() throws Exception {
		start(60);
		tapCircle(1);
		back();
		// A back press during a round opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());

		start(60);
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and keeps the activity; the positive one finishes
		// it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRoundPausesAndGoesOnWithTheActivity() throws Exception {
		start(60);
		tapCircle(1);
		controller.pause();
		assertFalse(activity.gameView.isPlaying());
		Thread.sleep(1500);
		controller.resume();
		assertTrue(activity.gameView.isPlaying());
		// The paused time is not counted.
		float shown = seconds(screen.awaitFrame());
		// With a 60-second limit, more than 59.5 shown after 1.5 s paused proves the pause was not
		// counted.
		assertTrue(shown + " s", shown > 59.5f);
		Thread.sleep(300);
		assertTrue(seconds(screen.awaitFrame()) < shown);
	}

	@Test
	public void aRoundFollowsRealTimeAfterATripToTheBackground() throws Exception {
		start(60);
		tapCircle(1);
		controller.pause().stop();
		// Loses the surface by hand, as in a trip to the background, and attaches a fresh one
		// after the restart.
		activity.gameView.surfaceDestroyed(screen);
		screen.close();
		controller.restart().resume();
		screen = BitmapSurfaceHolder.attach(activity.gameView, 1080, 1920);
		float shown = seconds(screen.awaitFrame());
		long begin = System.nanoTime();
		Thread.sleep(1000);
		float later = seconds(screen.awaitFrame());
		double real = (System.nanoTime() - begin) / 1e9;
		// The countdown must drop by the measured real time, give or take 0.3 s.
		assertTrue((shown - later) + " s in " + real + " s", shown - later > real - 0.3 && shown - later < real + 0.3);
	}

	@Test
	public void startUpShowsTheBannerAndHidesTheFloatViewOnResume() throws Exception {
		start(60);
		LinearLayout ads = activity.findViewById(R.id.AdLinearLayout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0).isShown());
		// The placeholder key fails DJManager's length check, which only logs it.
		assertTrue(ShadowLog.getLogsForTag(DJManager.TAG).stream()
				.anyMatch(log -> log.msg.equals("Telvitia appKey is illegal.")));
		// The float view starts hidden; after it is shown, a pause and resume hides it again.
		assertFalse(DianJinPlatform.isFloatViewShown());
		DianJinPlatform.showFloatView(activity);
		controller.pause().resume();
		assertFalse(DianJinPlatform.isFloatViewShown());
	}

	@Test
	public void weChatCallbackActivityStarts() throws Exception {
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// getActivityInfo throws when the component is not declared, so this checks the manifest
		// entry.
		assertNotNull(wx.getPackageManager().getActivityInfo(new ComponentName(wx, WXEntryActivity.class), 0));
		assertFalse(wx.isFinishing());
	}
}
