/*
 * Base fragment that logs create and destroy with the concrete class name, logs the heap on each
 * resume, and gives subclasses createPopUp to show a MelonPopupDialogFragment whose button
 * callbacks come back to this fragment.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;

public abstract class MelonFragement extends Fragment implements MelonPopupDialogInterface{
	
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Any dialog already under tag is removed in the same transaction, which goes on the back
	 * stack; desgNo is stored as "fragmentDialogType" while dlgStyle picks the dialog layout, and
	 * a desgNo of 9 is passed on as 2.
	 */
	protected void createPopUp(String tag , int desgNo, int dlgStyle, int titleString
			, int bodyString, int bt1, int bt2, boolean isBackGroundTouchable, String strEditText) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = manager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		if(desgNo==9)
			desgNo=2;
		// Create and show the dialog.
		MelonPopupDialogFragment f = MelonPopupDialogFragment.newInstance(this, desgNo, dlgStyle, titleString
																			, bodyString ,bt1, bt2, isBackGroundTouchable);
		
		if(strEditText != null)
			f.setStrEtText(strEditText);
		
		f.show(ft, tag);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		AppUtils.logHeap(this.getClass());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogU.d("MelonFragement","onCreate()::"+TAG);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogU.d("MelonFragement","onDestroy()::"+TAG);
	}
	
	
}
