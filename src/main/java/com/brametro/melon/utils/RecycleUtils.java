package com.brametro.melon.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of what a view tree holds when it is thrown away: images, backgrounds and children.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null)
			return;

		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
			if (!(root instanceof AdapterView))
				group.removeAllViews();
		}

		if (root instanceof ImageView) {
			// Drawables may be shared (resource cache), so they are let go, not recycled.
			((ImageView) root).setImageDrawable(null);
		}
	}
}
