/*
 * Shows short messages through a custom R.layout.toast view, placed at the bottom with a 150-pixel
 * offset. The static toast shows the newest message instead of queuing several. The String
 * overload reuses the static toast and schedules r to cancel it and reset it to null after 1000
 * ms. The resource overload always builds a new toast and schedules no cancel.
 */
package com.u2u.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.u2u.R;

public class ToastUtils extends Toast{

	private Context context;
	
	public ToastUtils(Context context) {
		super(context);
	}
	
	static Toast toast ;
	
	public static void show(Context context,int resId){
			// Removes any pending cancel so an earlier message's timer cannot hide this new toast.
			mHandler.removeCallbacks(r);
			toast = Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
	        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
	        TextView hint = (TextView) view.findViewById(R.id.hint);
	        hint.setText(context.getResources().getString(resId));
	        toast.setView(view);
	        toast.setGravity(Gravity.BOTTOM, 0, 150);
    	toast.show();
	}
	/**
	 * Created when the class loads, so it binds to the Looper of the thread that first uses the
	 * class.
	 */
	private static Handler mHandler = new Handler();  
    private static Runnable r = new Runnable() {  
        public void run() {  
        	toast.cancel();
        	toast = null;
        }  
    };  	
	public static void show(Context context,String hintStr){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast, null);
        TextView text = (TextView) v.findViewById(R.id.hint);
        text.setText(hintStr);
        mHandler.removeCallbacks(r);
        // The toast is null on first use or after r has run; otherwise the existing one is reused
        // with the new view.
        if(toast == null){
	    	toast = new Toast(context);
	    	toast.setDuration(Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.BOTTOM, 0, 150);
        }
        toast.setView(v);
        mHandler.postDelayed(r, 1000);
        toast.show();
	}	
}
