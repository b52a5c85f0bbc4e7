/*
 * Runs a tap-speed game on a SurfaceView: the player taps a colour-changing circle as often as
 * possible before a 60-second countdown ends. One background thread, started in surfaceCreated,
 * loops in run, drawing each frame and taking real elapsed time off timeLeft. Touches arrive on
 * the UI thread, where handleTap starts the round and counts hits. When time runs out, gameOver
 * posts to GameHandler to show the buttons, and the over screen saves the best score through
 * ScoreStore. pause, resume and reset only change fields that the thread reads.
 */
package com.obbetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obbetro.ads.ScoreStore;
import com.obbetro.crazyfinger.DebugFlags;
import com.obbetro.text.Texts;

import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	
	private int screenWidth;
    
    private int screenHeight;
    
    //绘制圆形
    private Paint circlePaint;
    //绘制成绩和时间
    private Paint textPaint;
    
    private Paint messagePaint;
    
    private Paint labelPaint;
    
    private int score;
    //剩余时间（秒）
    private float timeLeft;
    
    /**
     * Values of state. The loop, drawFrame, handleTap, pause and resume each switch on them.
     */
    private final int stateReady = 0;
    private final int statePlaying = 1;
    private final int statePaused = 2;
    private final int stateOver = 3;
	
    //游戏状态 0=not started,1=playing,2=pause,3=game over
	private int state = stateReady;
	
	/**
	 * 圆心坐标
	 */
	private float centerX = 0f;
    private float centerY = 0f;
    /**
     * Radius in pixels; updateCircleBounds derives the hit square from it and the center.
     */
    private int radius = 250;
    //圆的外接矩形，用于点击判定
    private float rectX = 0f;
    private float rectY = 0f;
    private float rectWidth = 0f;
    private float rectHeight = 0f;
    
    //最高成绩
    private int bestScore = 0;
    
    private String label = "点我点我";
    private String scoreLabel = "本局成绩: ";
    private String bestLabel = "最牛成绩: ";
    private String timeUnit = " 秒";
    
    /**
     * Vertical step for the text rows. With 100, best score is drawn at y 200, score at 300, timer
     * at 500 and the rating message at 600.
     */
    private int lineSpacing = 100;
    
    private int[] colors = new int[] {
    		Color.RED,Color.CYAN,Color.YELLOW,Color.GREEN,Color.GRAY
    		};
    private int frameCount = 0;
    //当前颜色
    private int currentColor = colors[0];
    
    /**
     * Shared by drawFrame and the draw helpers; it holds a usable canvas only between lockCanvas
     * and unlockCanvasAndPost.
     */
    private Canvas canvas = null;
    
    /**
     * Set only on the first surfaceCreated. The loop in run has no exit condition.
     */
    private Thread gameThread = null;
	
	private SurfaceHolder holder = null;
	
	private Handler handler = null;
	
	public GameView(Context context) {
		super(context);
		init();
	}
	
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Both constructors end here. The Handler is built on the constructing thread, so gameOver's
	 * message is handled there and not on the game thread.
	 */
	private void init(){
		createPaints();
		
		holder = getHolder();
		holder.addCallback(this);
		
		timeLeft = Texts.TIME_LIMIT;
		
		handler = new GameHandler(this);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		
		// The stored best is loaded again each time a surface is created.
		bestScore = ScoreStore.load(Texts.MAX_SCORE_KEY);
		
		if(DebugFlags.DEBUG){
			Log.i("mtest","screenW=" + screenWidth + ",screenH=" + screenHeight);
		}
		
		// The center sits mid-screen and 100 px lower. On a 1080 x 1920 view that is (540, 1060),
		// giving a 500 x 500 hit square whose corner is at (290, 810).
		centerX = screenWidth/2;
		centerY = screenHeight/2 + 100;
		updateCircleBounds();
		
		//create thread and start game
		// One thread serves the view for its life; a later surface is drawn on through holder.
		if(gameThread == null){
			gameThread = new Thread(this);
			gameThread.start();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Returns to the ready screen with the first colour, score 0 and a full timer. bestScore keeps
	 * its value.
	 */
	public void reset(){
		circlePaint.setColor(colors[0]);
		//初始值
		label="点我点我";
		score = 0;
		//reset time
		this.timeLeft = Texts.TIME_LIMIT;
		
		state = stateReady;
	}
	
	/**
	 * Only a running round can be paused, so resume never starts a round from the ready or over
	 * state.
	 */
	public void pause(){
		if(state == statePlaying){
			state = statePaused;
		}
	}
	
	public void resume(){
		if(state == statePaused){
			state = statePlaying;
		}
	}
	
	/**
	 * Recomputes the square enclosing the circle. It must run again after centerX, centerY or
	 * radius change, because handleTap tests against this square.
	 */
	private void updateCircleBounds(){
		rectX = centerX - radius;//保持正方形
		rectY = centerY - radius;
		rectWidth = radius * 2;
		rectHeight = radius * 2;
		
		if(DebugFlags.DEBUG){
			Log.i("mtest","circleCenterX=" + centerX + ",circleCenterY=" + centerY);
			Log.i("mtest","circleRectX=" + rectX + ",circleRectY=" + rectY);
			Log.i("mtest","circleRectW=" + rectWidth + ",circleRectH=" + rectHeight);
		}
	}

	private void createPaints(){
		//画笔
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(currentColor);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setTextSize(70);
		textPaint.setColor(Color.RED);
		
		messagePaint = new Paint();
		messagePaint.setAntiAlias(true);
		messagePaint.setTypeface(Typeface.SANS_SERIF);
		messagePaint.setTextSize(50);
		messagePaint.setColor(Color.BLUE);
		
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTypeface(Typeface.SANS_SERIF);
		labelPaint.setTextSize(60);
		labelPaint.setColor(Color.WHITE);
	}

	@Override
	public void run() {
		// Runs for the life of the thread. While paused it idles in 100 ms steps and draws nothing.
		long lastPass = System.nanoTime();
		while(true){
			try {
				if (state == statePaused) {
					Thread.sleep(100);
					lastPass = System.nanoTime();
					continue;
				}
				this.drawFrame();//绘制一帧
				
				// This sleep plus the drawing time is what the timer loses on each pass; a 16 ms
				// pass takes 60.00 down to 59.984.
				Thread.sleep(10);
				
				if(state == statePlaying){
					// Takes the real time since the last pass off the timer while playing. Paused
					// passes move the mark on, so time spent paused is not counted.
					timeLeft -= (System.nanoTime() - lastPass) / 1000000000.0f;
					
					if(timeLeft <= 0.0f){
						gameOver();
					}
				}
				lastPass = System.nanoTime();
			} catch (InterruptedException e) {
				// An interrupt during a sleep is printed and the loop carries on.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clamps the timer to 0 so it reads 0.00 rather than a negative value. stateOver stops both
	 * timer updates and scoring, and the empty message makes the handler show the buttons.
	 */
	private void gameOver(){
		timeLeft = 0.0f;
		label="Game Over";
		state = stateOver;
		handler.sendEmptyMessage(0);
	}
	
	public int getScore() {
		return score;
	}

	/**
	 * Draws nothing when lockCanvas returns null. Every drawn state shows the circle, both scores
	 * and the timer. The over state also saves the best score on every frame and adds the rating
	 * message. The label is drawn last so it lies on top of the circle.
	 */
	protected void drawFrame() {
		canvas = holder.lockCanvas();
        if (canvas != null) {
        	canvas.drawColor(Color.BLACK);
        	frameCount ++;
			switch (state) {
			case stateReady:
				this.drawCircle();
				this.drawScores();
				this.drawTimer();
				break;
			case statePlaying:
				// The colour changes every tenth frame while playing; frameCount keeps counting in
				// all drawn states.
				if(frameCount%10 == 0)//随机变色
					randomizeColor();
				
				this.drawCircle();
				this.drawScores();
				this.drawTimer();
				break;
			case stateOver:
				ScoreStore.save(Texts.MAX_SCORE_KEY, bestScore);
				this.drawCircle();
				this.drawScores();
				this.drawTimer();
				this.drawLevelMessage();
				break;
			}
			this.drawLabel();
			holder.unlockCanvasAndPost(canvas);
        }
	}
	
	/**
	 * 1 is bad
	 * 2 is ok
	 * 3 is good
	 */
	private int getScoresLevel(){
		// With LEVEL_SCORE at 150, a score of 149 gives 1, 150 to 199 give 2, and 200 or more
		// gives 3. The result indexes Texts.MESSAGES.
		return score < Texts.LEVEL_SCORE ? 1 : score < Texts.LEVEL_SCORE + 50 ? 2 : 3;
	}

	private void drawLabel() {
		float labelWidth = this.labelPaint.measureText(label);
		// Centered on the circle horizontally, with the baseline 20 px below the circle's center.
		canvas.drawText(label, this.centerX - labelWidth/2, this.centerY + 20f, labelPaint);
	}

	private void drawLevelMessage(){
		int levelStatus = getScoresLevel();
		
		String message = Texts.MESSAGES[levelStatus];
		float messageWidth = messagePaint.measureText(message);
		canvas.drawText(message, screenWidth/2 - messageWidth/2, lineSpacing * 5+100, messagePaint);
	}

	/**
	 * 绘制圆形
	 */
	private void drawCircle() {
		canvas.drawCircle(this.centerX, this.centerY, this.radius, this.circlePaint);
	}
	
	/**
	 * draw timer
	 */
	private void drawTimer() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%.2f", timeLeft));
		sb.append(this.timeUnit);
		String text = sb.toString();
		
		float timerWidth = textPaint.measureText(text);
		canvas.drawText(text, screenWidth/2 - timerWidth/2, lineSpacing * 4+100, textPaint);
	}

	private void drawScores(){
		// Raises bestScore as a side effect of drawing, so the value saved in the over state
		// includes the last round's score.
		StringBuffer sb = new StringBuffer(this.bestLabel);
		if(score > bestScore){
			bestScore = score;
		}
		
		sb.append(bestScore);
		sb.append(" 次");
		String bestText = sb.toString();
		
		float bestWidth = textPaint.measureText(bestText);
		canvas.drawText(bestText, screenWidth/2 - bestWidth/2, lineSpacing+100, textPaint);
		
		StringBuffer scoreBuffer = new StringBuffer(this.scoreLabel);
		scoreBuffer.append(score);
		scoreBuffer.append(" 次");
		String scoreText = scoreBuffer.toString();
		
		float scoreWidth = textPaint.measureText(scoreText);
		canvas.drawText(scoreText, screenWidth/2 - scoreWidth/2, lineSpacing*2+100, textPaint);
	}
	
	private void randomizeColor() {
		// Any of the five colours can be drawn, including the current one.
		int colorSlot = new Random().nextInt(this.colors.length);
		circlePaint.setColor(colors[colorSlot]);
	}
	
	/**
	 * Holds the center at least radius pixels from every edge. On a 1080-wide view, centerX stays
	 * between 250 and 830. The hit square is not recomputed here.
	 */
	private void clampCenter(){
		if(this.centerX <= this.radius)
			this.centerX = radius;
		else if(this.centerX >= screenWidth - this.radius)
		 	this.centerX = screenWidth - this.radius;
		
		if(this.centerY <= this.radius)
			this.centerY = radius;
		else if(this.centerY >= screenHeight - this.radius)
			this.centerY = screenHeight - this.radius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = 0;
		int y = 0;
		// Only down passes its position on, so a tap counts once. Up, move and other actions pass
		// (0, 0).
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			break;
			
		case MotionEvent.ACTION_MOVE:
			break;
		}
		handleTap(x,y);
		return true;
	}

	private void handleTap(int x, int y) {
		if(DebugFlags.DEBUG){
			Log.i("mtest","click x="+x+",y="+y);
		}
		// The test uses the square around the circle. A tap near a corner of the square but
		// outside the circle still counts.
		if(	x>=rectX && x<=(rectX+rectWidth) &&
			y>=rectY && y<=(rectY+rectHeight)){
			// The first hit when ready only starts the round and does not score. Hits when paused
			// or over do nothing.
			if (state == statePlaying) { 
				score++;
			}else if(state == stateReady){
				state = statePlaying;
			}
			if(DebugFlags.DEBUG){
				Log.i("mtest","click yes");
			}
		}else{
			if(DebugFlags.DEBUG){
				Log.i("mtest","click no");
			}
		}
	}

	/**
	 * MainActivity checks this to decide whether Back opens the exit dialog.
	 */
	public boolean isPlaying() {
		return state == statePlaying;
	}
}
