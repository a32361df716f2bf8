package com.brametro.melon.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Run when an activity is destroyed: cuts the references its view tree (from the root view id)
 * holds, so the tree and its images can be collected even while something still holds a view.
 */
public class ViewUnbindHelper {

	public static void unbindReferences(Activity activity, int viewId) {
		View root = activity.findViewById(viewId);
		if (root != null) {
			unbindViewReferences(root);
			if (root instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) root);
		}
	}

	private static void unbindViewGroupReferences(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			unbindViewReferences(child);
			if (child instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) child);
		}
		if (!(group instanceof AdapterView))
			group.removeAllViews();
	}

	private static void unbindViewReferences(View view) {
		// AdapterView refuses a click listener, even null
		if (!(view instanceof AdapterView))
			view.setOnClickListener(null);
		view.setOnLongClickListener(null);
		view.setOnTouchListener(null);
		view.setOnFocusChangeListener(null);
		view.setBackgroundDrawable(null);
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
	}
}
