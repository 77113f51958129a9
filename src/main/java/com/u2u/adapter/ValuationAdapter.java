/*
 * Lists product evaluations, each row showing a rating, text, a trimmed date, the user name and up
 * to four images. setmList replaces the data and refreshes the list. For each row, getView splits
 * the comma separated image names into the shared pathList. It then loads them into fixed image
 * slots under a path built from the evaluation's child code, and lets each slot open
 * EvaluationDetailActivity with the whole evaluation. roundDouble rounds to two places by scaling
 * by a power of ten.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.EvaluationDetailActivity;
import com.u2u.entity.Valuation;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ValuationAdapter extends BaseAdapter {
	private List<Valuation> mList = new ArrayList<Valuation>();
	private Context mContext;
	/**
	 * Shared by every row: getView clears and refills it for the row being bound, so its contents
	 * only describe the most recent row.
	 */
	private List<String> pathList = new ArrayList<String>();

	public ValuationAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the given list, not a copy. The list must be non-null, since getCount calls size on
	 * it.
	 */
	public void setmList(List<Valuation> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHord holder;
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.valuation_item, null);
			holder.evaluationMarks = (RatingBar) convertView
					.findViewById(R.id.valuation_ratingbar);
			holder.evaluationText = (TextView) convertView
					.findViewById(R.id.evaluationText);
			holder.evalutionDate = (TextView) convertView
					.findViewById(R.id.evalutionDate);
			holder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.imagelv = (LinearLayout) convertView
					.findViewById(R.id.imageLv);
			holder.evaluationImge1 = (ImageView) convertView
					.findViewById(R.id.valuationImge1);
			holder.evaluationImge2 = (ImageView) convertView
					.findViewById(R.id.valuationImge2);
			holder.evaluationImge3 = (ImageView) convertView
					.findViewById(R.id.valuationImge3);
			holder.evaluationImge4 = (ImageView) convertView
					.findViewById(R.id.valuationImge4);
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}

		// Declared final so that the click handlers below each send the evaluation of the row they
		// were bound for.
		final Valuation valuation = mList.get(position);
		String ratingStr = valuation.getEvaluationMarks();
		// With no mark, the rating bar is cleared.
		if (ratingStr != null && !"".equals(ratingStr)) {
			// The mark must be numeric text; for example, "4.5" gives four and a half stars.
			float rating = Float.parseFloat(ratingStr);
			holder.evaluationMarks.setRating(rating);
		} else {
			holder.evaluationMarks.setRating(0);
		}
		holder.evaluationText.setText(valuation.getEvaluationText());
		String evalutionDate = valuation.getEvalutionDate();
		// A date longer than 20 characters is cut to its first 19. A value of 20 characters or
		// fewer is shown as it is.
		if (evalutionDate != null && evalutionDate.length() > 20) {
			// For example, a 21 character value loses its last two characters, while a 20
			// character value keeps all of them.
			holder.evalutionDate.setText(evalutionDate.substring(0, 19));
		} else {
			holder.evalutionDate.setText(evalutionDate);
		}
		holder.userName.setText(valuation.getUserName());
		String imagePath = valuation.getEvalutionImagePath();
		// The empty check runs before the null check, which still works because "".equals(null) is
		// false.
		if (!"".equals(imagePath) && imagePath != null) {
			// image names are stored comma separated
			String[] ary = imagePath.split(",");
			if (pathList != null && pathList.size() > 0) {
				pathList.clear();
			}
			// split drops trailing empty strings, so "a.jpg,b.jpg," gives two names. ",a.jpg" also
			// counts as two, with an empty first name.
			for (String item : ary) {
				pathList.add(item);
			}
			holder.imagelv.setVisibility(LinearLayout.VISIBLE);
			// Only counts 1 to 4 load images. Five or more names load none, although the image row
			// is still shown. All slots are cleared before loading.
			holder.evaluationImge1.setImageDrawable(null);
			holder.evaluationImge2.setImageDrawable(null);
			holder.evaluationImge3.setImageDrawable(null);
			holder.evaluationImge4.setImageDrawable(null);
			// Each name is loaded from the evaluation image path plus child code, "/" and name.
			// For example, child code "C7" with "x.jpg,y.jpg" fills slots 1 and 2 and leaves 3 and
			// 4 empty.
			switch (pathList.size()) {
			case 1:
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(0),
						holder.evaluationImge1);
				break;
			case 2:
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(0),
								holder.evaluationImge1);
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(1),
						holder.evaluationImge2);
				break;
			case 3:
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(0),
								holder.evaluationImge1);
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(1),
						holder.evaluationImge2);
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(2),
						holder.evaluationImge3);
				break;
			case 4:
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(0),
								holder.evaluationImge1);
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(1),
						holder.evaluationImge2);
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(2),
						holder.evaluationImge3);
				MyImageLoader.setImageLoader(
						"http://img.store.example/images/mobile/product_evaluation/"
								+ valuation.getChildCode() + "/" + pathList.get(3),
						holder.evaluationImge4);
				break;
			default:
				break;
			}

			// All four slots get the same handler, empty ones included, so tapping any slot opens
			// the detail screen for this evaluation.
			holder.evaluationImge1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EvaluationDetailActivity.class);
					intent.putExtra("evaluation", valuation);
					mContext.startActivity(intent);
				}
			});
			holder.evaluationImge2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EvaluationDetailActivity.class);
					intent.putExtra("evaluation", valuation);
					mContext.startActivity(intent);
				}
			});
			holder.evaluationImge3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EvaluationDetailActivity.class);
					intent.putExtra("evaluation", valuation);
					mContext.startActivity(intent);
				}
			});
			holder.evaluationImge4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EvaluationDetailActivity.class);
					intent.putExtra("evaluation", valuation);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Rows without image names hide the whole image row; its slots keep their earlier
			// drawables and listeners, but hidden.
			holder.imagelv.setVisibility(LinearLayout.GONE);
		}
		return convertView;
	}

	class viewHord {
		RatingBar evaluationMarks;
		TextView evaluationText;
		TextView evalutionDate;
		TextView userName;
		LinearLayout imagelv;
		ImageView evaluationImge1;
		ImageView evaluationImge2;
		ImageView evaluationImge3;
		ImageView evaluationImge4;
	}

	/**
	 * 四舍五入保留两位小数。
	 */
	private Double roundDouble(double val) {
		// Returns null only if the calculation throws. For example, 1.236 becomes floor(123.6 +
		// 0.5) = 124, which divided by 100 gives 1.24.
		Double ret = null;
		try {
			double factor = Math.pow(10, 2);
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
