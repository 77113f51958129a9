package com.u2u.widgets;

import java.util.Map;
import java.util.TreeMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * 单选的一组复选框（商品规格、属性）：每个数据项一个，同时只选中一个，选中时报出该项的键
 */
public class SingleSelectCheckBoxs extends LinearLayout {
	private boolean checkedDefaut = true;
	private OnSelectListener onSelectListener;

	public SingleSelectCheckBoxs(Context context) {
		super(context);
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 为true时（默认）第一项先选中，不通知监听 */
	public void setCheckedDefaut(boolean checkedDefaut) {
		this.checkedDefaut = checkedDefaut;
		if (checkedDefaut && getChildCount() > 0) {
			check((CheckBox) getChildAt(0));
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/** 按键的顺序每项建一个复选框 */
	public void setData(Map<Integer, String> data) {
		removeAllViews();
		if (data == null) {
			return;
		}
		Map<Integer, String> sorted = new TreeMap<Integer, String>(data);
		for (Map.Entry<Integer, String> entry : sorted.entrySet()) {
			CheckBox box = new CheckBox(getContext());
			box.setText(entry.getValue());
			box.setTag(entry.getKey());
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check((CheckBox) v);
					if (onSelectListener != null) {
						onSelectListener.onSelect((Integer) v.getTag());
					}
				}
			});
			addView(box, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		if (checkedDefaut && getChildCount() > 0) {
			check((CheckBox) getChildAt(0));
		}
	}

	/** 只留这一个选中 */
	private void check(CheckBox checked) {
		for (int i = 0; i < getChildCount(); i++) {
			CheckBox box = (CheckBox) getChildAt(i);
			box.setChecked(box == checked);
		}
	}

	/** 选中某项，position为该项在数据里的键 */
	public interface OnSelectListener {
		void onSelect(int position);
	}
}
