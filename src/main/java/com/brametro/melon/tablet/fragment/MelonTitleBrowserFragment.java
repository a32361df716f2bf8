/*
 * Runs a second-level title menu bar and a search box. notifyDataChanged loads the title array for
 * a top tab into two TitleScrollView lists: a horizontal strip shown in portrait and a vertical
 * list shown in landscape. onClick treats the tapped view's id as a menu id and runs it through a
 * network check and a login check. It then highlights the item with setSelection and swaps the
 * content through ReplaceFragmentManager. mCurrentTabBarIndex, mSelectedTitleMenuID and
 * mPopupTitleMenuID are shared by these paths, by the delayed scroll runnables and by a broadcast
 * receiver. Pressing Enter in the search box encodes the keyword and broadcasts a web view
 * request.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.custom.TitleScrollView;
import com.brametro.melon.tablet.utils.ReplaceFragmentManager;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonWebView;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MelonTitleBrowserFragment extends Fragment implements View.OnClickListener,View.OnTouchListener
{
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Action that mTitleFocusBroadcastReceiver listens for; on receipt it re-selects the last
	 * popup menu item.
	 */
	public static final String MELON_TITLE_BROWSER_FOCUS_ACTION = "com.brametro.melon.title.browser.action";
	private FrameLayout mHorizontalFrameLayout;
	private FrameLayout mVerticalFrameLayout;
	private TitleScrollView mHorizontalTitleScrollView;
	private TitleScrollView mVerticalTitleScrollView;
	private HorizontalScrollView mHorizontalScrollView;
	private ScrollView mScrollView;	
	private ImageView mGradationUpImageView;
	private ImageView mGradationDownImageView;
	private ImageView mGradationLeftImageView;
	private ImageView mGradationRightImageView;
	/**
	 * Search box layout for each orientation: portrait gets a fixed width and full height,
	 * landscape gets full width and a fixed height.
	 */
	private LinearLayout.LayoutParams mOrientationParamsPort;
	private LinearLayout.LayoutParams mOrientationParamsLand;
	private int mOrientationPortSearchWidget;
	private int mOrientationLandSearchWidget;	
	private int mCurrentTabBarIndex;
	/**
	 * Id of the highlighted second-level item; the scroll math uses it as a 1-based position, so
	 * id 1 scrolls to offset 0.
	 */
	private int mSelectedTitleMenuID;
	/**
	 * Set as a side effect of isPopupDialogFragment: the clicked id when it opens a popup,
	 * otherwise -1. The int default 0 holds until the first check.
	 */
	private int mPopupTitleMenuID;
	private String[] m2depthMenu_Melon_TitleNames;
	private String[] m2depthMenu_MyMusic_TitleNames;
	private String[] m2depthMenu_MusicVideo_TitleNames;
	private String[] m2depthMenu_Megazine_TitleNames;
	private String[] m2depthMenu_Setting_TitleNames;
	private String[] m2depthMenu_Menu_MyPage_TitleNames;
	private String[] m2depthMenu_Menu_Prod_TitleNames;
	private String[] m2depthMenu_Menu_Download_TitleNames;
	private LinearLayout mMelonTitleLinearLayout;
	private FrameLayout mSearchLinearLayout;
	private EditText mSearchText;
	private	ImageButton mSearchCloseButton;
	/**
	 * Pixel size of one menu item, used to scroll an item into view by multiplying by (id - 1).
	 */
	private int MENU_2DEPTH_WIDTH;
	private int MENU_2DEPTH_HEIGHT;
	private ReplaceFragmentManager mReplaceFragmentManager;
	
	/**
	 * method Name : notifyDataChanged() description : 선택된 탭에 따라 상단 2depth탭의 이미지와
	 * 타이틀을 적용 param : int menuIndex TabIndex return
	 * : void
	 */
	public void notifyDataChanged(int selectedMenuIndex)
	{
		LogU.d(TAG, "notifyDataChanged()");
		LogU.d(TAG, "-menuIndex : " + selectedMenuIndex);
		LogU.d(TAG, "-mCurrentTabBarIndex : " + mCurrentTabBarIndex);
		
		// Old items are removed before the new titles are applied, so the lists never mix items
		// from two tabs.
		notifyDataSetInvalidated();
		mCurrentTabBarIndex = selectedMenuIndex;
		// Tab 1 starts with item 2 highlighted; every other tab starts with 0.
		mSelectedTitleMenuID = 0;

		String[] tabTitleNames = null;

		switch (selectedMenuIndex)
		{
		case 0:
			tabTitleNames = m2depthMenu_Melon_TitleNames;
			break;

		case 1:
			mSelectedTitleMenuID = 2;
			tabTitleNames = m2depthMenu_MyMusic_TitleNames;
			break;

		case 2:
			tabTitleNames = m2depthMenu_MusicVideo_TitleNames;
			break;
			
		case 3:
			tabTitleNames = m2depthMenu_Megazine_TitleNames;
			break;
			
		case 4:
			tabTitleNames = m2depthMenu_Menu_MyPage_TitleNames;
			break;
		
		case 5:
			tabTitleNames = m2depthMenu_Menu_Prod_TitleNames;
			break;
			
		case 6:
			tabTitleNames = m2depthMenu_Setting_TitleNames;
			break;
			
		case 8:
			tabTitleNames = m2depthMenu_Menu_Download_TitleNames;
			break;
		
		// Index 7 or any unknown index lands here, and tabTitleNames stays null when it reaches
		// setResources below.
		default:
			new Exception("notifyDataChanged Wrong MenuIndex");
			break;
		}

		// The tab index is set before setResources/updateView so the rebuilt items are created for
		// the new tab. This fragment is passed in, and its onClick receives the item clicks.
		mHorizontalTitleScrollView.setTabIndex(selectedMenuIndex);
		mVerticalTitleScrollView.setTabIndex(selectedMenuIndex);
		
		// Both lists get the same titles so a rotation only switches visibility, not content. For
		// example, notifyDataChanged(1) loads m2depthMenu_MyMusic_TitleNames and highlights item 2
		// in both lists.
		mHorizontalTitleScrollView.setResources(tabTitleNames);
		mHorizontalTitleScrollView.updateView(this);
		
		mVerticalTitleScrollView.setResources(tabTitleNames);
		mVerticalTitleScrollView.updateView(this);
			
		mHorizontalTitleScrollView.setViewBackgroundSelector(mSelectedTitleMenuID);
		mVerticalTitleScrollView.setViewBackgroundSelector(mSelectedTitleMenuID);
	}

	/**
	 * method Name : notifyDataSetInvalidated() description : 선택된 탭의 하위 메뉴 삭제
	 * param : void return :
	 */
	public void notifyDataSetInvalidated()
	{
		LogU.d(TAG, "notifyDataSetInvalidated()");
		mHorizontalTitleScrollView.removeAllViews();
		mVerticalTitleScrollView.removeAllViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Resources r = getResources();
		// The title arrays stay null if resources are unavailable, and later setResources calls
		// then receive null.
		if(r != null)
		{
			m2depthMenu_Melon_TitleNames = r.getStringArray(R.array.melon_2depth_menu);
			m2depthMenu_MyMusic_TitleNames = r.getStringArray(R.array.mymusic_2depth_menu);
			m2depthMenu_MusicVideo_TitleNames = r.getStringArray(R.array.musicvideo_2depth_menu);
			m2depthMenu_Megazine_TitleNames = r.getStringArray(R.array.megazin_2depth_menu);
			m2depthMenu_Setting_TitleNames = r.getStringArray(R.array.setting_2depth_menu);
			m2depthMenu_Menu_MyPage_TitleNames = r.getStringArray(R.array.menu_mypage_2depth_menu);
			m2depthMenu_Menu_Prod_TitleNames = r.getStringArray(R.array.menu_prodinfo_2depth_menu);
			m2depthMenu_Menu_Download_TitleNames = r.getStringArray(R.array.menu_download_2depth_menu);
		}	

		Context context = getActivity();
		// Item width and height are computed by ScreenUtils.convertPixel from 125 and 55. They
		// must match the item layouts for the scroll offsets in setSelection to land on an item.
		MENU_2DEPTH_WIDTH = ScreenUtils.convertPixel(125.0f, context);
		MENU_2DEPTH_HEIGHT = ScreenUtils.convertPixel(55.0f, context);


		// Weight 0 keeps the search box at its fixed size instead of sharing leftover space in
		// mMelonTitleLinearLayout.
		mOrientationParamsPort = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.melon_search_width), LinearLayout.LayoutParams.MATCH_PARENT, 0);
		mOrientationParamsLand = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.melon_search_height), 0);		
		mOrientationPortSearchWidget = ScreenUtils.convertPixel(135.0f, context);
		mOrientationLandSearchWidget = ScreenUtils.convertPixel(300.0f, context);
		

		Activity activity = getActivity();
		if(activity != null)
		{
			// The receiver is registered on the activity here and unregistered in onDestroy; the
			// two calls must stay paired.
			IntentFilter filter = new IntentFilter();
			filter.addAction(MELON_TITLE_BROWSER_FOCUS_ACTION);
			activity.registerReceiver(mTitleFocusBroadcastReceiver,filter);	
		}
		
		// Created once per fragment instance; onDestroy tears it down and nulls it.
		if(mReplaceFragmentManager == null)
			mReplaceFragmentManager = new ReplaceFragmentManager(getFragmentManager());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);			
		
        // Reached when the activity handles the configuration change itself; it reapplies the
        // portrait or landscape arrangement to the existing views.
        setListViewUIUpdate(getActivity());
	}
	
	@Override
	public void onStart()
	{	
		super.onStart();		
	}
	
	private void setListViewUIUpdate(final Context context)
	{
		// The orientation is read from the current resources, not the passed context. Any other
		// value, such as undefined, leaves the layout unchanged.
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			LogU.d(TAG, "setListViewUIUpdate() ORIENTATION_PORTRAIT");
			// Portrait shows only the horizontal strip and lays the menu and search box side by
			// side.
			mVerticalFrameLayout.setVisibility(View.GONE);
			mHorizontalFrameLayout.setVisibility(View.VISIBLE);	
			
			mMelonTitleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			mHorizontalTitleScrollView.setViewBackgroundSelector(mSelectedTitleMenuID);

			// The scroll runs 500 ms later, after the pending layout for the new orientation. With
			// mSelectedTitleMenuID 3 it scrolls to 2 * MENU_2DEPTH_WIDTH.
			mHorizontalScrollView.postDelayed(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(MENU_2DEPTH_WIDTH * (mSelectedTitleMenuID - 1), 0);
				}
			},500);
			
			mSearchText.setWidth(mOrientationPortSearchWidget);	
			mSearchLinearLayout.setLayoutParams(mOrientationParamsPort);		
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LogU.d(TAG, "setListViewUIUpdate() ORIENTATION_LANDSCAPE");

			// Landscape shows only the vertical list and stacks the menu above the search box.
			mVerticalFrameLayout.setVisibility(View.VISIBLE);
			mHorizontalFrameLayout.setVisibility(View.GONE);			
			
			mMelonTitleLinearLayout.setOrientation(LinearLayout.VERTICAL);
				
			mVerticalTitleScrollView.setViewBackgroundSelector(mSelectedTitleMenuID);
			
			mScrollView.postDelayed(new Runnable() {
				public void run() {
					// Same as portrait but along the y axis: id 3 scrolls to 2 *
					// MENU_2DEPTH_HEIGHT.
					mScrollView.scrollTo(0, MENU_2DEPTH_HEIGHT * (mSelectedTitleMenuID - 1) );
				}
			},500);
			
			mSearchText.setWidth(mOrientationLandSearchWidget);
			mSearchLinearLayout.setLayoutParams(mOrientationParamsLand);	
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogU.d(TAG, "onCreateView()");
		
		// Inflated without a parent, so layout params come from the view XML alone until the
		// container attaches it.
		View view = inflater.inflate(R.layout.f_melon_title_brower, null, false);

		mMelonTitleLinearLayout = (LinearLayout) view.findViewById(R.id.melonTitleLayout);
		mSearchLinearLayout = (FrameLayout) view.findViewById(R.id.searchLinearLayout);
		mHorizontalFrameLayout = (FrameLayout) view.findViewById(R.id.horizontal_framelayout);		
		mVerticalFrameLayout = (FrameLayout) view.findViewById(R.id.vertical_framelayout);
		
		
		mHorizontalTitleScrollView = (TitleScrollView) view.findViewById(R.id.horizontial_listview);		
		mHorizontalTitleScrollView.setListItemLayout(R.layout.f_melon_2depth_horizontial_list);
		
		mVerticalTitleScrollView = (TitleScrollView) view.findViewById(R.id.vertical_listview);		
		mVerticalTitleScrollView.setListItemLayout(R.layout.f_melon_2depth_vertical_list);
			
		// The lists are first filled with the Melon titles whatever mCurrentTabBarIndex is;
		// notifyDataChanged replaces them for other tabs.
		mHorizontalTitleScrollView.setTabIndex(mCurrentTabBarIndex);
		mVerticalTitleScrollView.setTabIndex(mCurrentTabBarIndex);

		mHorizontalTitleScrollView.setResources(m2depthMenu_Melon_TitleNames);
		mHorizontalTitleScrollView.updateView(this);
		
		mVerticalTitleScrollView.setResources(m2depthMenu_Melon_TitleNames);
		mVerticalTitleScrollView.updateView(this);		

		mGradationUpImageView = (ImageView) view.findViewById(R.id.gradation_up_imageview);
		mGradationDownImageView = (ImageView) view.findViewById(R.id.gradation_down_imageview);
		mGradationLeftImageView = (ImageView) view.findViewById(R.id.gradation_left_imageview);
		mGradationRightImageView = (ImageView) view.findViewById(R.id.gradation_right_imageview);			
	
		mScrollView = (ScrollView) view.findViewById(R.id.vertical_scrollview);		
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);
	
		// A 50 px fading edge shows more items off screen; the gradient image views add a stronger
		// cue while the user is touching.
		mScrollView.setVerticalFadingEdgeEnabled(true);
		mHorizontalScrollView.setHorizontalFadingEdgeEnabled(true);

		mScrollView.setFadingEdgeLength(50);
		mHorizontalScrollView.setFadingEdgeLength(50);
		
		// Gradients start hidden; onTouch shows them only while a list with five or more items is
		// being dragged.
		effectUIScrollView(false);

		mScrollView.setOnTouchListener(this);
		mHorizontalScrollView.setOnTouchListener(this);		
		
		mSearchText = (EditText) view.findViewById(R.id.search_text);			
		// This runs before the TextWatcher is attached, so clearing the text here does not touch
		// mSearchCloseButton, which is still null.
		resetSearchText("",true);	

		// This must come after mSearchText and both scroll views are found, because it sets their
		// widths and posts scrolls on them.
		setListViewUIUpdate(getActivity());
		
		mSearchCloseButton = (ImageButton) view.findViewById(R.id.editbox_closebutton);
		// Clearing the text makes the TextWatcher hide this button. Focus is then re-enabled,
		// because resetSearchText turns off touch focus.
		mSearchCloseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mSearchText != null){
					mSearchText.setText("");
					mSearchText.setFocusable(true);
					mSearchText.setFocusableInTouchMode(true);
					
					showKeyboard(mSearchText);
				}
			}
		});
		
		// The watcher is registered only after mSearchCloseButton is found, because
		// afterTextChanged dereferences it.
		mSearchText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}		
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				LogU.d(TAG, "mSearchText : " + mSearchText.getText().toString() + " , s : " + s.toString());
				
				// The close button is shown and clickable only while the box has at least one
				// character.
				if(s.toString().length() < 1)
				{
					mSearchCloseButton.setVisibility(View.GONE);
					mSearchCloseButton.setClickable(false);
				}
				else
				{
					mSearchCloseButton.setVisibility(View.VISIBLE);
					mSearchCloseButton.setClickable(true);
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		LogU.d(TAG, "onDestroyView()");

		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{		
		super.onDestroy();
		
		// The receiver is unregistered only while the activity is still attached.
		Activity activity = getActivity();
		if(activity != null)
			activity.unregisterReceiver(mTitleFocusBroadcastReceiver);
		
		
		if(mReplaceFragmentManager != null)
		{
			// The manager is released and nulled, so getReplaceFragmentManager returns null after
			// this point.
			mReplaceFragmentManager.destory();
			mReplaceFragmentManager = null;
		}	
	}

	/**
	 * method Name : onClick() param : View v(선택된 2depth탭의 View) description : 2depth탭 선택
	 * 이벤트 리스너(Fragment를 Replace하거나, Popup형태로 Fragment를 출력시킨다) return : void
	 */
	@Override
	public void onClick(View v)
	{
		// Item view ids double as menu ids, so the same number drives selection, the popup and
		// login checks, and the replace call.
		final int clicked_menuid = v.getId();
		LogU.d(TAG, "onClick() current 2depth menuID : " + mSelectedTitleMenuID + ", clicked menuid : " + clicked_menuid);
	
		// Tabs 1 and 6 skip the network check; other tabs stop when showNetworkPopupOrToast
		// returns false.
		if(mCurrentTabBarIndex != 1 && mCurrentTabBarIndex != 6)
		{
			boolean isLogin = NetUtils.showNetworkPopupOrToast(this.getActivity(),false);
			
			if(!isLogin)
				return;
		}

		// 현재 선택된 TAB과 현재 선택된 2depth메뉴를 눌렀을때, 화면을 REPLACE해 주기 위해서 호출!
		// 같은 메뉴의 페이지에서 ID를 클릭했을때를 제외시키기 위해서 ID까지 체크!

		if (mSelectedTitleMenuID == clicked_menuid && !isPopupDialogFragment(clicked_menuid))
		{
			Fragment contentFragment = getFragmentManager().findFragmentById(R.id.fragment_contents);

			// Tapping the current item does nothing unless the content is a MelonWebViewFragment
			// showing the search results URL that viewUrlToBrowser builds. In that case the tab
			// page is loaded again in place of the results.
			if(contentFragment != null && contentFragment instanceof MelonWebViewFragment == true)
			{
				final MelonWebViewFragment contentWebViewFragment = (MelonWebViewFragment) contentFragment;

				if (contentWebViewFragment != null)
				{
					MelonWebView contentWebView = contentWebViewFragment.getWebView();
					if (contentWebView != null)
					{
						// 현재 웹뷰로 보여주는 URL이 검색 결과 페이지라면 replace가 필요!
						String url = contentWebView.getUrl();
						if (url != null && url.contains("http://t.search.example/cds/search/androidtab/searchsong_list.htm?q="))
						{
							LogU.e(TAG, "Same 2depth menu click! but This Tap is search page! so reload tab menu page!");
							mReplaceFragmentManager.replace(getActivity(), mCurrentTabBarIndex, clicked_menuid);
						}
					}
				}
			}
			else
			{
				LogU.e(TAG, "Same 2depth menu click!");
			}
			
		}
		else
		{
			// 선택된 MENUID가 로그인을 해서 들어가야 하는 메뉴 일 때 로그인이 되어 있는지
			// 확인.

			if (isLoginTitle(clicked_menuid) && (AppUtils.getLoginStatus() != 1))
			{
				HerbToastManager.getInstance(this.getActivity())
						.Show(R.string.retry_after_login, Toast.LENGTH_LONG);
			}
			else
			{
				// 신규로 선택 된 메뉴에 대한 처리를 해주어야 한다!
				// 2depth를 선택 TAB REPLACE를 위한 변수값 셋팅.
				// 자신의 하위 메뉴가 1개만 있는녀석은 예외처리!
				if (!isPopupDialogFragment(clicked_menuid))
				{
					setSelection(clicked_menuid);
				}
				
				// 여기에서 Fragment를 replace하고, TAP 메뉴에 2depth메모리 변수에 셋팅을 해주어야 한다.
				// 하위 메뉴가 1개 타이틀만 가지고 있는 녀석은 replace하지 않는다.
				if (!isCurrentTABOnlyOneChildMenu())
				{
					mReplaceFragmentManager.replace(getActivity(), mCurrentTabBarIndex, clicked_menuid);
				}
			}
		}
	}

	// 현재선택된 depth 메뉴가 팝업창으로 오버래이 되어 나와야하는지를 판단한다.
	public boolean isPopupDialogFragment(int clicked_menuid)
	{
		boolean ret = false;

		// Only tab 1 has popup items; mPopupTitleMenuID keeps the clicked id for
		// mTitleFocusBroadcastReceiver, and any other case resets it to -1.
		if ((mCurrentTabBarIndex == 1)
				&& ((clicked_menuid == 0) || (clicked_menuid == 1)))
		{
			LogU.d(TAG, "isPopupDialogFragment true");
			mPopupTitleMenuID = clicked_menuid;
			ret = true;
		}
		else
		{
			mPopupTitleMenuID = -1;
			LogU.d(TAG, "isPopupDialogFragment false");
		}

		return ret;
	}

	// 현재선택된 depth 메뉴가 login이 필요한 타이틀인지 판단한다.
	public boolean isLoginTitle(int clicked_menuid)
	{
		boolean ret = false;
		// Login is needed for tab 1 item 0 and tab 6 item 2; only this pair of conditions returns
		// true.
		if (((mCurrentTabBarIndex == 1) && (clicked_menuid == 0))
				|| ((mCurrentTabBarIndex == 6) && (clicked_menuid == 2)))
		{
			LogU.d(TAG, "isLoginTitle true");
			ret = true;
		}
		else
		{
			LogU.d(TAG, "isLoginTitle true");
			ret = false;
		}

		return ret;
	}

	// 현재 메뉴가 하위 타이틀이 1개밖에 없는 메뉴인가를 판단한다.
	public boolean isCurrentTABOnlyOneChildMenu()
	{
		boolean ret = false;

		// Only the horizontal list is counted; both lists are filled from the same array.
		if (mHorizontalTitleScrollView.get2depthTitleMenuCount() == 1)
		{
			ret = true;
		}

		return ret;
	}

	// description : 사용자가 검색어를 ( enter ) 키로 검색을 할 경우 해당 검색어에
	// 대한 검색결과를 웹뷰로 보여주도록 요청한다.
	public void viewUrlToBrowser(String keyword)
	{
		LogU.d(TAG, "viewUrlToBrowser() : " + keyword);

		String temp_str = null;
		// 검색어는 euc-kr 로 인코딩해서 넘긴다.

		try
		{
			// URLEncoder also turns spaces into '+', so "a b" becomes "a+b".
			temp_str = URLEncoder.encode(keyword, "euc-kr");

			LogU.d(TAG,"keyword(encoding EUC-KR) : " + temp_str);

		}
		catch (UnsupportedEncodingException e)
		{
			LogU.e(TAG,e.toString());	
			e.printStackTrace();
		}

		String url = "http://t.search.example/cds/search/androidtab/searchsong_list.htm?q=" + temp_str;
		LogU.d(TAG, "find form internet url is " + url);

		
		// The request goes out as a broadcast with web_mode 0 and the built URL; this fragment
		// does not load it itself.
		Intent intent = new Intent();
		intent.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED")
			.putExtra("web_mode",0)
			.putExtra("url",url);
		
		getActivity().sendBroadcast(intent);

		// Passing false keeps the box text and then writes the searched keyword back into it.
		resetSearchText(keyword,false);
	}
	
	public void effectUIScrollView(boolean visiable)
	{
		// All four gradient views toggle together; INVISIBLE keeps their layout space, so the
		// lists do not shift.
		if(visiable)
		{
			mGradationUpImageView.setVisibility(View.VISIBLE);
			mGradationDownImageView.setVisibility(View.VISIBLE);
			mGradationLeftImageView.setVisibility(View.VISIBLE);			
			mGradationRightImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			mGradationUpImageView.setVisibility(View.INVISIBLE);
			mGradationDownImageView.setVisibility(View.INVISIBLE);
			mGradationLeftImageView.setVisibility(View.INVISIBLE);			
			mGradationRightImageView.setVisibility(View.INVISIBLE);	
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{		
		// Below five items the gradients are never shown. Any event other than ACTION_UP shows
		// them, and ACTION_UP hides them after 1000 ms.
		if(mHorizontalTitleScrollView.get2depthTitleMenuCount() >= 5)
		{
			int action = event.getAction();
			if(action == MotionEvent.ACTION_UP)
			{
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						effectUIScrollView(false);
					}
				},1000);	
			}
			else
			{
				effectUIScrollView(true);
			}
		}		
		
		// Returning false leaves the event to the scroll view, so scrolling still works.
		return false;
	}

	// description : 검색창을 초기화한다. showkeyboard가 true이면 검색창 글자를 삭제한다.

	public void resetSearchText(String keyword,boolean showkeyboard)
	{
		// Despite the parameter name, true only clears the text; no keyboard is shown here.
		if(showkeyboard)
			mSearchText.setText("");
		
		if(mSearchText.isFocused())
			mSearchText.clearFocus();
		
		// Touch focus is turned off so a tap does not focus the box directly; the touch listener
		// below shows the keyboard and turns touch focus back on.
		mSearchText.setFocusableInTouchMode(false);
		
		// Both listeners are replaced on each reset rather than stacked, because each setter holds
		// one listener.
		mSearchText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
	
				showKeyboard(mSearchText);
				mSearchText.setFocusableInTouchMode(true);
				
				return false;
			}
		});
		
		mSearchText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		      // Only the ACTION_DOWN of Enter searches, so one key press triggers one search
		      // instead of two. The listener returns false so the key event still goes on.
		      if (event.getAction() == KeyEvent.ACTION_DOWN){
		        switch (keyCode){
		          case KeyEvent.KEYCODE_ENTER:
		          
		        	  viewUrlToBrowser(mSearchText.getText().toString());    	
		        	  mSearchText.clearFocus();      	  
		        	  hideKeyboard(mSearchText);
		        	  
					  break;
		        }
		      }
		      return false;
			}
		});

		// A null or empty keyword leaves the current text as it is.
		if(keyword != null && keyword.equals("") == false)
			mSearchText.setText(keyword);

		LogU.d(TAG,"search text box reset...");
	}
	
	public void dontFocusEditText()
	{
		if (mSearchText != null)
		{
			// Touch focus stays off until the box is touched again, when the listener from
			// resetSearchText turns it back on.
			hideKeyboard(mSearchText);
			mSearchText.setFocusableInTouchMode(false);
		}		
	}
	
	
	public int getCurrentTabBarIndex()
	{
		return mCurrentTabBarIndex;
	}
	
	public void setCurrentTabBarIndex(int id)
	{
		// This sets only the stored index; the lists keep their titles until notifyDataChanged is
		// called.
		mCurrentTabBarIndex = id;
	}		
	
	
	public void setSelection(final int id)
	{
		// 현재 선택된 2depth List Item을 업데이트..
		LogU.d(TAG, "selected : " + id);			
		// Stored first so a later orientation change re-highlights and scrolls to this item.
		mSelectedTitleMenuID = id;
		
		mHorizontalTitleScrollView.setViewBackgroundSelector(id);
		mVerticalTitleScrollView.setViewBackgroundSelector(id);				
		
		// Both lists are scrolled whatever the orientation, after 100 ms. For id 3 the vertical
		// offset is 2 * MENU_2DEPTH_HEIGHT and the horizontal offset is 2 * MENU_2DEPTH_WIDTH.
		mScrollView.postDelayed(new Runnable() {
			public void run() {
				mScrollView.scrollTo(0, (MENU_2DEPTH_HEIGHT * (id-1)) );
			}
		},100);		

		mHorizontalScrollView.postDelayed(new Runnable() {
			public void run() {
				mHorizontalScrollView.scrollTo((MENU_2DEPTH_WIDTH * (id-1)), 0 );
			}
		},100);
	}
	
	private BroadcastReceiver mTitleFocusBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogU.d(TAG, "TitleFocusBroadcastReceiver onReceive");
			
			String action = intent.getAction();
			
			LogU.d(TAG, "-action : " + action);
			// Other actions are ignored. A -1 left by the last isPopupDialogFragment check means
			// no popup item is waiting to be selected.
			if(action.equals(MELON_TITLE_BROWSER_FOCUS_ACTION))
			{
				if(mPopupTitleMenuID != -1)
				{
					setSelection(mPopupTitleMenuID);
				}
			}
		}
	};
	
	//description : 키보드를 숨긴다.
	private void hideKeyboard(EditText et) {
	    // Needs an attached activity, because getActivity() supplies the system service.
	    InputMethodManager imm = (InputMethodManager)
	    		getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	//description : 키보드를 보여준다.
	private void showKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager)
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 requests the keyboard with no extra flags; the view is expected to be focusable
		// for the request to take effect.
		imm.showSoftInput(et, 0);
	}
	
	
	public ReplaceFragmentManager getReplaceFragmentManager()
	{
		// Null before onCreate and after onDestroy.
		return mReplaceFragmentManager;
	}
}
