/*
 * Builds a bottom-aligned toast from a custom inflated layout whose text can be overridden, but
 * does not show it; the caller must call show() on the result.
 */
package com.brametro.melon.tablet.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.ScreenUtils;

public class MelonToast {

	
	/**
	 * 화면 하단에 표시되는 커스텀 토스트 생성
	 * 
	 * @param appContext
	 * @param msg 표시할 문구 (null 이면 레이아웃 기본값 유지)
	 * @param duration
	 * @return
	 */
	public static Toast makeAddSongToast( Context appContext, String msg, int duration) {
		Toast toast = new Toast(appContext);
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_toast_layout, null);
		  
		// Gives the toast a fixed size of 662 by 50, converted by ScreenUtils for the device, with
		// zero weight so the size is not stretched by weight.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtils.convertPixel(662f, appContext), ScreenUtils.convertPixel(50f, appContext), 0f);
		LinearLayout tLayout = (LinearLayout) layout.findViewById(R.id.toast_layout);
		tLayout.setLayoutParams(param);

		TextView text = (TextView) layout.findViewById(R.id.text);
		if (msg != null) {
			text.setText(msg);
		}
		
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(duration);
		// A Toast made with its constructor has no view of its own, so setView is needed before
		// show.
		toast.setView(layout);
		
		return toast;
	}
}
