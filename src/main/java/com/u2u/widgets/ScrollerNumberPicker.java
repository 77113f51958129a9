package com.u2u.widgets;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择器：竖排显示数据，中间一行为选中项；拖动或快滑选择，停下后通知OnSelectListener
 */
public class ScrollerNumberPicker extends View {
	/** 可见行数（奇数，中间一行为选中） */
	private static final int SHOW_COUNT = 5;

	private ArrayList<String> itemList = new ArrayList<String>();
	/** 选中项下标 */
	private int selected = 0;
	/** 内容相对选中位置的偏移，向下为正，范围在半行之内 */
	private float offset = 0;
	private float lastY;
	private boolean flinging = false;
	private int lastFlingY;

	private OnSelectListener onSelectListener;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private float density;

	private Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (!flinging) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				boolean moved = moveBy(y - lastFlingY);
				lastFlingY = y;
				if (moved && !scroller.isFinished()) {
					postDelayed(this, 16);
					return;
				}
			}
			flinging = false;
			settle();
		}
	};

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		density = getResources().getDisplayMetrics().density;
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(204, 204, 204));
		linePaint.setStrokeWidth(density);
	}

	/** 换数据；原选中项超出新数据时选最后一项 */
	public void setData(ArrayList<String> data) {
		itemList = data != null ? data : new ArrayList<String>();
		if (selected >= itemList.size()) {
			selected = Math.max(0, itemList.size() - 1);
		}
		offset = 0;
		invalidate();
	}

	/** 直接选中某项，不通知监听 */
	public void setDefault(int index) {
		if (index < 0 || index >= itemList.size()) {
			return;
		}
		stopFling();
		selected = index;
		offset = 0;
		invalidate();
	}

	public String getSelectedText() {
		if (selected < 0 || selected >= itemList.size()) {
			return "";
		}
		return itemList.get(selected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private float itemHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return h > 0 ? (float) h / SHOW_COUNT : 40 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize((int) (80 * density), widthMeasureSpec);
		int h = resolveSize((int) (40 * density * SHOW_COUNT), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemH = itemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// 选中行上下两条线
		canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, linePaint);
		canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, linePaint);
		int half = SHOW_COUNT / 2 + 1;
		for (int i = selected - half; i <= selected + half; i++) {
			if (i < 0 || i >= itemList.size()) {
				continue;
			}
			float y = centerY + (i - selected) * itemH + offset;
			float distance = Math.abs(y - centerY) / itemH;
			if (distance < 0.5f) {
				textPaint.setColor(Color.rgb(51, 51, 51));
				textPaint.setTextSize(18 * density);
			} else {
				textPaint.setColor(Color.rgb(153, 153, 153));
				textPaint.setTextSize(15 * density);
			}
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			canvas.drawText(itemList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemList.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopFling();
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int vy = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(vy) > minFlingVelocity && event.getAction() == MotionEvent.ACTION_UP) {
				flinging = true;
				lastFlingY = 0;
				scroller.fling(0, 0, 0, vy, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
				post(flingRunnable);
			} else {
				settle();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 内容移动dy，越过半行时换选中项并通知selecting
	 * @return 是否还能移动（到头时为false）
	 */
	private boolean moveBy(float dy) {
		float itemH = itemHeight();
		int old = selected;
		offset += dy;
		while (offset > itemH / 2 && selected > 0) {
			selected--;
			offset -= itemH;
		}
		while (offset < -itemH / 2 && selected < itemList.size() - 1) {
			selected++;
			offset += itemH;
		}
		boolean canMove = true;
		// 到第一项或最后一项时不再往外拉
		if (offset > itemH / 2) {
			offset = itemH / 2;
			canMove = false;
		} else if (offset < -itemH / 2) {
			offset = -itemH / 2;
			canMove = false;
		}
		if (old != selected && onSelectListener != null) {
			onSelectListener.selecting(selected, getSelectedText());
		}
		invalidate();
		return canMove;
	}

	private void stopFling() {
		if (flinging) {
			flinging = false;
			removeCallbacks(flingRunnable);
			scroller.forceFinished(true);
		}
	}

	/** 对齐到选中项并通知endSelect */
	private void settle() {
		offset = 0;
		invalidate();
		if (onSelectListener != null && !itemList.isEmpty()) {
			onSelectListener.endSelect(selected, getSelectedText());
		}
	}

	/** 选择监听：selecting滚动中，endSelect停下后；id为选中项下标 */
	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
