package com.obbetro.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host's part under Robolectric, whose SurfaceView holder gives no canvas and never calls
 * surfaceCreated: a holder whose canvas draws into a Bitmap and keeps the texts of the last
 * posted frame. GameView draws through the holder it took from getHolder(), so attach() puts
 * this one there, gives the view its size and creates the surface.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {
	private final Bitmap bitmap;
	private final ReentrantLock drawLock = new ReentrantLock();
	private List<String> drawing;
	private volatile List<String> frame = new ArrayList<>();
	private volatile int frames;
	private volatile boolean open = true;

	public BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public static BitmapSurfaceHolder attach(GameView view, int width, int height) throws Exception {
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
		Field field = GameView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(view, holder);
		view.layout(0, 0, width, height);
		view.surfaceCreated(holder);
		holder.awaitFrame();
		return holder;
	}

	/** Texts of the last posted frame, top to bottom as drawn. */
	public String text() {
		return String.join("\n", frame);
	}

	/** A copy of the last posted frame. */
	public Bitmap screenshot() {
		drawLock.lock();
		try {
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			drawLock.unlock();
		}
	}

	/** Waits for a frame drawn wholly after this call and gives its texts. */
	public String awaitFrame() throws InterruptedException {
		int seen = frames;
		for (int i = 0; i < 500 && frames < seen + 2; i++) {
			Thread.sleep(10);
		}
		return text();
	}

	/** Waits up to timeoutMillis for the screen to show the text. */
	public boolean awaitText(String part, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!text().contains(part) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return text().contains(part);
	}

	/** The surface is gone: lockCanvas gives null from now on, so the game draws nothing more. */
	public void close() {
		open = false;
	}

	@Override
	public Canvas lockCanvas() {
		if (!open) {
			return null;
		}
		drawLock.lock();
		drawing = new ArrayList<>();
		return new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawing.add(text);
				super.drawText(text, x, y, paint);
			}
		};
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frame = drawing;
		frames++;
		drawLock.unlock();
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
