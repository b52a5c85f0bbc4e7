package net.telvitia.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal pager over one row of pages, each as wide as the view. A drag settles on the nearest
 * page; reaching the left or right border is told to the border listener.
 */
class BorderScrollView extends HorizontalScrollView {
	private ProgressCallback borderListener;

	BorderScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	void setOnBorderListener(ProgressCallback listener) {
		borderListener = listener;
	}

	/**
	 * Moves to the page once the view has its width.
	 */
	void showPage(final int page) {
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(page * getWidth(), 0);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
			int page = (getScrollX() + getWidth() / 2) / getWidth();
			smoothScrollTo(page * getWidth(), 0);
		}
		return handled;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (borderListener == null) {
			return;
		}
		View row = getChildAt(0);
		if (l <= 0) {
			borderListener.hideProgress();
		} else if (row != null && l + getWidth() >= row.getWidth()) {
			borderListener.showProgress();
		}
	}
}
