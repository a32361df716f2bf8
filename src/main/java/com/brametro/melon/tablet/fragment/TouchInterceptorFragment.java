/*
 * Sets the inherited row measurements of TouchInterceptor from tablet dimension resources, with
 * the dialog flag off.
 */
package com.brametro.melon.tablet.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.brametro.melon.tablet.R;

public class TouchInterceptorFragment extends TouchInterceptor {

	public TouchInterceptorFragment(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources res = getResources();
		mItemHeightNormal = res.getDimensionPixelSize(R.dimen.fragment_normal_height);
		// The expanded height reads the same dimension as the normal one, so an expanded row
		// measures the same as a normal row.
		mItemHeightExpanded = res.getDimensionPixelSize(R.dimen.fragment_normal_height);
		mItemPositionXOffset = res.getDimensionPixelSize(R.dimen.melon_search_width);
		mDialog = false;

		// frame style의 position 변경하여 height 구분
		mItemHeightNormalFirst = res.getDimensionPixelSize(R.dimen.fragment_normal_first_height);
		mItemHeightNormalLast = res.getDimensionPixelSize(R.dimen.fragment_normal_last_height);
	}

}
