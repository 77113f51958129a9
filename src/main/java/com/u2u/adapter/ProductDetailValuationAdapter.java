/*
 * Shows a product's reviews, at most five, each with a star rating, text, a trimmed date, a user
 * name and up to four review images. getView reuses each row's holder through the view tag. It
 * parses the rating, cuts the date, then splits the comma-separated image field into the shared
 * pathList. It then shows only as many image slots as there are paths and loads each image through
 * MyImageLoader from the review's child code and file name. setmList replaces the list and
 * refreshes the view.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.Valuation;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailValuationAdapter extends BaseAdapter{
	private List<Valuation> mList = new ArrayList<Valuation>();
	/**
	 * One scratch list shared by all rows. It is cleared and refilled on each bind that has
	 * images, so its contents hold only for the getView call that filled it.
	 */
	private List<String>pathList = new ArrayList<String>();
	private Context mContext;

	public ProductDetailValuationAdapter(Context context){
		this.mContext=context;
	}
	
	public void setmList(List<Valuation> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Caps the row count at five: 8 reviews give 5 rows, and 3 reviews give 3.
		return mList.size()<5? mList.size():5;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the full list, including entries beyond the five rows shown.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHord viewHord =null;
		// A fresh row inflates the layout and caches all nine views in a holder stored as the tag.
		// A recycled row reuses that holder.
		if(convertView==null){
			viewHord = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.valuation_item, null);
			viewHord.evaluationMarks=(RatingBar) convertView.findViewById(R.id.valuation_ratingbar);
			viewHord.evaluationText=(TextView) convertView.findViewById(R.id.evaluationText);
			viewHord.evalutionDate=(TextView) convertView.findViewById(R.id.evalutionDate);
			viewHord.userName=(TextView) convertView.findViewById(R.id.userName);
			viewHord.imagelv =(LinearLayout) convertView.findViewById(R.id.imageLv);
			viewHord.evaluationImge1=(ImageView) convertView.findViewById(R.id.valuationImge1);
			viewHord.evaluationImge2=(ImageView) convertView.findViewById(R.id.valuationImge2);
			viewHord.evaluationImge3=(ImageView) convertView.findViewById(R.id.valuationImge3);
			viewHord.evaluationImge4=(ImageView) convertView.findViewById(R.id.valuationImge4);
			convertView.setTag(viewHord);
		}else{
			viewHord = (viewHord) convertView.getTag();
		}

		Valuation valuation =mList.get(position);
		String ratingStr = valuation.getEvaluationMarks();
		  // A null or empty rating shows no stars. Non-numeric text
		  // makes parseFloat throw.
		  if(ratingStr!=null && !"".equals(ratingStr)){
			float rating = Float.parseFloat(ratingStr);
			  viewHord.evaluationMarks.setRating(rating);
		  }else{
			  viewHord.evaluationMarks.setRating(0);
		  }
		  
		 
		viewHord.evaluationText.setText(valuation.getEvaluationText());
		String evalutionDate =valuation.getEvalutionDate();
		// A date of 20 or more characters is cut to its first 19.
		if(evalutionDate!=null && evalutionDate.length()>19){
		viewHord.evalutionDate.setText(evalutionDate.substring(0, 19));
		}else{
		viewHord.evalutionDate.setText(evalutionDate);
		}
		viewHord.userName.setText(valuation.getUserName());
		
		
		String imagePath =valuation.getEvalutionImagePath();
		// A null path makes "".equals false and then fails the null test, so null and empty both
		// take the else branch and collapse the image area.
		if(!"".equals(imagePath) && imagePath != null){
		// "a.jpg,b.jpg" gives two entries. Trailing empty pieces are dropped, so a value of only
		// commas gives none, which hides all four slots and loads nothing.
		String[] ary = imagePath.split(",");
		// Without this clear, the previous row's paths would stay ahead of this row's, and the
		// wrong images would load.
		if(pathList!=null&&pathList.size()>0){
			pathList.clear();
		}
		for(String i:ary){
			pathList.add(i);
		}
		viewHord.imagelv.setVisibility(View.VISIBLE);
		// Five or more paths load the first four. Slots above the count
		// are hidden.
		viewHord.evaluationImge1.setVisibility(pathList.size()>0?View.VISIBLE:View.INVISIBLE);
		viewHord.evaluationImge2.setVisibility(pathList.size()>1?View.VISIBLE:View.INVISIBLE);
		viewHord.evaluationImge3.setVisibility(pathList.size()>2?View.VISIBLE:View.INVISIBLE);
		viewHord.evaluationImge4.setVisibility(pathList.size()>3?View.VISIBLE:View.INVISIBLE);
		// The case number is the count of images to load. Each case loads that many paths in order
		// into slots 1 to 4.
		switch(Math.min(pathList.size(), 4)){
		 case 1:
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(0),
					 viewHord.evaluationImge1);
			break;
		 case 2:
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(0),
					 viewHord.evaluationImge1);
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(1),
					 viewHord.evaluationImge2);
			break;
		 case 3:
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(0),
					 viewHord.evaluationImge1);
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(1),
					 viewHord.evaluationImge2);
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(2),
					 viewHord.evaluationImge3);
				break;
		 case 4:
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(0),
					 viewHord.evaluationImge1);
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(1),
					 viewHord.evaluationImge2);
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(2),
					 viewHord.evaluationImge3);
			 MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product_evaluation/"+valuation.getChildCode()+"/"+pathList.get(3),
					 viewHord.evaluationImge4);
				break;
		}
		
		}else{
			// GONE also removes the area's space, so a recycled row that had images leaves no gap.
			viewHord.imagelv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	
	/**
	 * Rounds half up to two decimals through floor(val*100+0.5)/100. For example, 1.236 gives
	 * floor(124.1)/100 = 1.24.
	 */
	private Double roundDouble(double val) {  
	    Double ret = null;  
	         try   
	         {   
	        	 double factor = Math.pow(10, 2); 	                 
	        	 ret  = Math.floor(val*factor+0.5)/factor;  	                   
	         }   
	         catch(Exception e)   
	         {   
	             e.printStackTrace();   
	         }   
	  
	     return ret;  
	}  
	
	/**
	 * Holds one review row's views so that reused rows skip the lookups.
	 */
	class viewHord{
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
}
