/*
 * TextView that shrinks its font one pixel at a time until the text fits the width inside the
 * compound paddings. It restarts from the size set at construction on every size or text change
 * and stops at about 8sp.
 */
package com.cysalio.hicoupon.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字过长时缩小字号，使一行文字放得下。
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8f;
	private float mMaxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth());
	}

	private void resizeText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// mMaxTextSize stays 0 until this class's constructor body runs, so calls made during
		// TextView's own construction return here. A width of zero or less before layout also
		// returns here.
		if (available <= 0 || mMaxTextSize == 0) {
			return;
		}
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE, getResources().getDisplayMetrics());
		paint.setTextSize(size);
		while (size > min && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
