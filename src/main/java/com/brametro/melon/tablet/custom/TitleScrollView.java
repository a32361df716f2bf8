/*
 * A LinearLayout that shows a row of second-level menu items, each an icon and a title inflated
 * from a layout the caller gives. Callers set the item layout and the tab index first, then the
 * titles with setResources, then call updateView to build the children. setViewBackgroundSelector
 * later switches one item to its ON icon and highlight. The views are kept both as children and in
 * mChildViewList; their order and their ids 0..n-1 match positions in the icon arrays.
 */
package com.brametro.melon.tablet.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.RecycleUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleScrollView extends LinearLayout {
	private final String TAG = this.getClass().getSimpleName();
	private Context mContext;
	private String[] mTitleNames = null;
	/**
	 * Kept in the same order as the children, so index i matches title i and icon i.
	 */
	private List<View> mChildViewList = new ArrayList<View>();

	int[] mIcon_off_resources;

	int[] mIcon_on_resources;

	private int mLayout;

	public TitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogU.d(TAG, "HorizontalTitleScrollView()");
		mContext = context;
	}

	public void setListItemLayout(int listItemLayout) {
		this.mLayout = listItemLayout;
	}

	/**
	 * Any index outside 0–6 leaves the icon arrays chosen earlier in place, and if none were
	 * chosen they stay null. The order differs from MelonMenuResource: 4 is MyPage, 5 is Product
	 * and 6 is Setting.
	 */
	public void setTabIndex(int tabIndex) {
		switch (tabIndex) {
		case 0: // melon
			mIcon_on_resources = MelonMenuResource.m2depthMenu_Melon_ICONS_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_Melon_ICONS_OFF;
			break;
		case 1: // mymusic
			mIcon_on_resources = MelonMenuResource.m2depthMenu_MyMusic_ICONS_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_MyMusic_ICONS_OFF;
			break;
		case 2: // MusicVideo
			mIcon_on_resources = MelonMenuResource.m2depthMenu_MusicVideo_ICONS_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_MusicVideo_ICONS_OFF;
			break;
		case 3: // Magazine
			mIcon_on_resources = MelonMenuResource.m2depthMenu_Megazine_ICONS_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_Megazine_ICONS_OFF;
			break;
		case 4: // MyPage
			mIcon_on_resources = MelonMenuResource.m2depthMenu_Menu_MyPage_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_Menu_MyPage_OFF;
			break;
		case 5: // Product
			mIcon_on_resources = MelonMenuResource.m2depthMenu_Menu_Prod_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_Menu_Prod_OFF;
			break;
		case 6: // Setting
			mIcon_on_resources = MelonMenuResource.m2depthMenu_Setting_ICONS_ON;
			mIcon_off_resources = MelonMenuResource.m2depthMenu_Setting_ICONS_OFF;
			break;
		default:
			break;
		}
	}

	/**
	 * 외부에서 Title 셋팅해줌
	 */
	public void setResources(String[] titleNames) {
		LogU.d(TAG, "setResources()");
		mTitleNames = titleNames;

		// Clears the existing items so that the next updateView starts from an empty row instead
		// of adding a second set.
		removeAllViews();
		mChildViewList.clear();
	}

	public void recycle() {
		removeAllViews();
		
		if (mChildViewList != null) {
			for (View view : mChildViewList) {
				RecycleUtils.recursiveRecycle(view);
			}
			mChildViewList.clear();
		}
		// After this the view has no context, so updateView must not be called again.
		mContext = null;
	}

	/**
	 * 엘리먼트의 리소스 기반으로 화면 셋팅후 클릭 리스너 설정
	 */
	public void updateView(OnClickListener onClickListener) {
		if(mTitleNames != null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < mTitleNames.length; i++) {
				// Needs setListItemLayout and setTabIndex first, and the number of titles must not
				// exceed the length of the tab's icon array.
				View childView = vi.inflate(mLayout, null);
				ImageView image = (ImageView) childView.findViewById(R.id.list_image);
				TextView text = (TextView) childView.findViewById(R.id.list_text);
				
				image.setImageResource(mIcon_off_resources[i]);
				text.setText(mTitleNames[i]);
				
				addView(childView);
				
				mChildViewList.add(childView);
				// The id equals the position. setViewBackgroundSelector compares against it, and
				// the click listener can read it back with getId.
				childView.setId(i);
				childView.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 * 버튼의 눌려진 상태를 표시
	 * 
	 * @param selectedId
	 *            해당 버튼의 id값
	 */
	public void setViewBackgroundSelector(int selectedId) {
		for (int i = 0; i < mChildViewList.size(); i++) {
			View childView = mChildViewList.get(i);

			TextView text = (TextView) childView.findViewById(R.id.list_text);
			ImageView image = (ImageView) childView.findViewById(R.id.list_image);
			// Example: selectedId 2 gives the third item its ON icon, white text and the focus
			// background. Every other item is reset to OFF, so only one item stays highlighted.
			if (childView.getId() == selectedId) {

				// 클릭된 항목 on 처리
				image.setImageResource(mIcon_on_resources[i]);
				text.setTextColor(Color.WHITE);
				
				childView.setBackgroundResource(R.drawable.bg_2dep_focus_h);
			} else {
				image.setImageResource(mIcon_off_resources[i]);
				text.setTextColor(getResources().getColor(R.color.menu_2depth_text_color));
				childView.setBackgroundDrawable(null);
			}
		}
	}

	// 자식 항목의 갯수
	public int get2depthTitleMenuCount() {
		return mChildViewList != null ? mChildViewList.size() : 0;
	}

}
