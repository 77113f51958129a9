/*
 * EditText that shows a clear icon in the right compound-drawable slot only while it has focus and
 * non-empty text, and empties the text when a touch is released over that icon. Focus changes and
 * text changes both toggle the icon, and the touch test uses the right padding strip that the
 * drawable occupies.
 */
package com.u2u.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字且获得焦点时右边显示删除图标，点它清空文字
 */
public class AutoClearEditText extends EditText {
	private Drawable mClearDrawable;
	private boolean hasFocus;

	public AutoClearEditText(Context context) {
		super(context);
		init();
	}

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right-hand drawable; one set in XML is kept, otherwise the platform
		// delete icon is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws nothing without explicit bounds, so they are set once to the
		// intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在右边图标的范围内就清空
			int x = (int) event.getX();
			// getTotalPaddingRight includes the drawable and its padding, so the hit area runs
			// from the drawable's left edge to the plain right padding.
			boolean touchIcon = x > getWidth() - getTotalPaddingRight()
					&& x < getWidth() - getPaddingRight();
			if (touchIcon) {
				setText("");
				// Consumes the release so the base class does not also handle it.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Stored for onTextChanged, which shows the icon only while focused.
		hasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造时父类也会调到这里，此时图标还没准备好
		if (mClearDrawable != null && hasFocus) {
			setClearIconVisible(text.length() > 0);
		}
	}
}
