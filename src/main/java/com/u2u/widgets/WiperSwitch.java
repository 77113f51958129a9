package com.u2u.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：画出开/关两种状态，点一下切换并通知OnChangedListener
 */
public class WiperSwitch extends View {
	private boolean nowStatus = false;
	private OnChangedListener listener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public WiperSwitch(Context context) {
		super(context);
		init();
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (52 * density), widthMeasureSpec);
		int h = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float r = h / 2;
		// 底槽：开为绿色，关为灰色
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(nowStatus ? Color.rgb(91, 158, 86) : Color.rgb(204, 204, 204));
		mRect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 圆钮：开在右边，关在左边
		float gap = h / 12;
		float cx = nowStatus ? left + w - r : left + r;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + r, r - gap, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			if (event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	/** 点击切换开关并通知监听 */
	@Override
	public boolean performClick() {
		nowStatus = !nowStatus;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, nowStatus);
		}
		return super.performClick();
	}

	/** 只改状态，不通知监听 */
	public void setChecked(boolean checked) {
		nowStatus = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/** 开关状态改变 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
