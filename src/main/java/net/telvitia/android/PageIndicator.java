package net.telvitia.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A row of page dots; the selected page's dot is in the checked state of the indicator drawable.
 */
class PageIndicator extends LinearLayout {
	private Drawable indicatorDrawable;
	private int dividerPadding;

	PageIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	void setIndicatorDrawable(Drawable drawable) {
		indicatorDrawable = drawable;
	}

	/**
	 * Makes one dot a page; the first is selected.
	 */
	void setPageCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton dot = new RadioButton(getContext());
			dot.setButtonDrawable(indicatorDrawable == null ? null : indicatorDrawable.getConstantState().newDrawable());
			dot.setBackgroundDrawable(null);
			dot.setClickable(false);
			dot.setChecked(i == 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = i == 0 ? 0 : dividerPadding;
			addView(dot, params);
		}
	}

	/**
	 * Space in pixels between two dots.
	 */
	@Override
	public void setDividerPadding(int padding) {
		dividerPadding = padding;
		for (int i = 1; i < getChildCount(); i++) {
			((LinearLayout.LayoutParams) getChildAt(i).getLayoutParams()).leftMargin = padding;
		}
		requestLayout();
	}

	void setSelectedPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton) getChildAt(i)).setChecked(i == page);
		}
	}
}
