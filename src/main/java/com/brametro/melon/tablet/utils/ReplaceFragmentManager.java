/*
 * Turns a tab bar index and a list position into navigation. Most combinations send a broadcast
 * whose intent carries a web_mode value and a url. One combination shows a playlist dialog, and a
 * few take a fragment from MelonTabDirectory. Only in that last case is the fragment in
 * R.id.fragment_contents replaced, and only when it is a different instance from the one already
 * shown.
 */
package com.brametro.melon.tablet.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.brametro.melon.tablet.MelonTabDirectory;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.PlayListDialogFragment;
import com.brametro.melon.utils.LogU;

public class ReplaceFragmentManager 
{
    /**
     * An instance field, so the log tag comes from the runtime class of each object.
     */
    private final String TAG = getClass().getSimpleName();

	/**
	 * The fragmentManager argument is not kept; replace reads the manager from the Activity it is
	 * given.
	 */
	public ReplaceFragmentManager(FragmentManager fragmentManager)
	{
        LogU.d(TAG, "ReplaceFragmentManager");
	}
	
	public void destory()
	{
	}
	
	public void replace(Activity context, int tabBarIndex, int position)
	{
		LogU.d(TAG, "replace() tabBarIndex : " + tabBarIndex + ", position : " + position);
		Fragment replaceFragment = null;
		FragmentTransaction transaction;
		
		// Each branch either sends its broadcast at once or leaves replaceFragment set for the
		// check after the switch; branches that only broadcast still reach that check and log the
		// null message.
		switch(tabBarIndex)
		{
			case 0: // 음악 
				Intent intent_music = new Intent();
				intent_music.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
				intent_music.putExtra("web_mode", 0);
				// A position with no case still sends the broadcast, but without a url extra.
				switch(position)
				{
					case 0: // main
						intent_music.putExtra("url", "http://t.musicstore.example/cds/main/androidtab/main_list.htm");
						break;
					case 1: // chart
						intent_music.putExtra("url", "http://t.musicstore.example/cds/chart/androidtab/chartrealtime_list.htm");
						break;
					case 2: // new music
						intent_music.putExtra("url", "http://t.musicstore.example/cds/newmusic/androidtab/newsong_list.htm");
						break;
					case 3: // genre
						intent_music.putExtra("url", "http://t.musicstore.example/cds/genre/androidtab/genrenew_list.htm");
						break;
				}
				context.sendBroadcast(intent_music);
				break;
			case 1: // 나의 멜론
				// This tab has no shared intent, because positions 1 to 4 do not broadcast at all.
				switch(position)
				{
                	case 0: // my album
                		Intent intent_mystock = new Intent();
                		intent_mystock.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
                		// Unlike the other web entries, this one uses web_mode 1 and adds
                		// key_sizemode "small" and usehistory false.
                		intent_mystock.putExtra("web_mode", 1);
                		intent_mystock.putExtra("url", "http://t.musicstore.example/cds/personal/androidtab/myalbum_list.htm");
                		intent_mystock.putExtra("key_sizemode", "small");
                		intent_mystock.putExtra("usehistory", false);
                		context.sendBroadcast(intent_mystock);
                		break;
                	case 1: // play list dialog
                        // The dialog is shown directly through the Activity's fragment manager, so
                        // replaceFragment stays null here.
                        PlayListDialogFragment playListdlg = PlayListDialogFragment.newInstance(3);
                        playListdlg.show(context.getFragmentManager(), "PlayListDialog");
                        break;
					case 2:
						// The number passed to getFragment does not follow the position; for
						// example, position 3 asks for 3 but position 4 asks for 2.
						replaceFragment = MelonTabDirectory.getFragment(0);
						break;
					case 3:
						replaceFragment = MelonTabDirectory.getFragment(3);
                        break;
					case 4:
						replaceFragment = MelonTabDirectory.getFragment(2);
						break;
				}				
				break;
			case 2: // 뮤직비디오
				Intent intent_mv = new Intent();
				intent_mv.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
				intent_mv.putExtra("web_mode", 0);
				switch(position)
				{
					case 0: // new
						intent_mv.putExtra("url", "http://t.musicstore.example/cds/musicvideo/androidtab/musicvideonew_list.htm");
						break;
					case 1: // chart
						intent_mv.putExtra("url", "http://t.musicstore.example/cds/musicvideo/androidtab/musicvideochart_list.htm");
						break;
					case 2: // Genre
						intent_mv.putExtra("url", "http://t.musicstore.example/cds/musicvideo/androidtab/musicvideogenre_list.htm");
						break;					
				}
				context.sendBroadcast(intent_mv);
				break;
			case 3: // M Story
				Intent intent_mstory = new Intent();
				intent_mstory.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
				intent_mstory.putExtra("web_mode", 0);
				// The query string is added only for positions 1 and up; position 0 uses the bare
				// list URL.
				StringBuffer sb_url = new StringBuffer();
				sb_url.append("http://t.musicstore.example/cds/musicstory/androidtab/musicstory_list.htm");
				if(position == 0)
				{
					intent_mstory.putExtra("url", sb_url.toString());
				}
				else
				{
					// map the list position to a story category id
					sb_url.append("?CAT_ID=");
					// For example, position 3 appends 13, giving a URL ending in ?CAT_ID=13. A
					// position above 9 leaves the URL ending in ?CAT_ID= with no value.
					switch(position)
					{
						case 1:
							sb_url.append(4);
							break;
						case 2:
							sb_url.append(5);
							break;
						case 3:
							sb_url.append(13);
							break;
						case 4:
							sb_url.append(2);
							break;
						case 5:
							sb_url.append(7);
							break;
						case 6:
							sb_url.append(14);
							break;
						case 7:
							sb_url.append(10);
							break;
						case 8:
							sb_url.append(9);
							break;
						case 9:
							sb_url.append(8);
							break;
					}
					intent_mstory.putExtra("url", sb_url.toString());
				}
				context.sendBroadcast(intent_mstory);
				break;
			case 4: // My 상품관
				Intent intent_fashionmylist = new Intent();
				intent_fashionmylist.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
				intent_fashionmylist.putExtra("web_mode", 0);
				// A position with no case sends this broadcast without a url.
				switch(position)
				{
					case 0: // product history
						intent_fashionmylist.putExtra("url", "http://t.musicstore.example/commerce/mypage/product/androidtab/producthistory_listCurUserProdView.htm");
						break;
					case 1: // coupon box
						intent_fashionmylist.putExtra("url", "http://t.musicstore.example/commerce/mypage/coupon/androidtab/couponbox_couponBoxView.htm");
						break;
					case 2: // purchase record
						intent_fashionmylist.putExtra("url", "http://t.musicstore.example/commerce/mypage/record/androidtab/record_recrdView.htm?listCode=SONGMP3");
						break;
				}
				context.sendBroadcast(intent_fashionmylist);
				break;
			case 5: // 멜론패션
				// Every position on this tab opens the same URL; position is not read.
				Intent intent_fashion = new Intent();
				intent_fashion.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
				intent_fashion.putExtra("web_mode", 0);
				intent_fashion.putExtra("url", "http://t.musicstore.example/commerce/pamphlet/product/androidtab/sale_listProdInfo.htm");
				context.sendBroadcast(intent_fashion);
				break;
			case 6: // 설정
				// Only position 0 sets a fragment, and positions 1 and 2 broadcast web pages
				// instead.
				switch(position)
				{
					case 0: // 환경설정
						replaceFragment = MelonTabDirectory.getFragment(1);
						break;
					case 1: // 이용안내
						Intent intent_guide = new Intent();
						intent_guide.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
						intent_guide.putExtra("web_mode", 0);
						intent_guide.putExtra("url", "http://t.musicstore.example/cds/question/androidtab/useinfo_list.htm");
						context.sendBroadcast(intent_guide);
						break;
					case 2: // 고객센터
						Intent intent_customerinfo = new Intent();
						intent_customerinfo.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
						intent_customerinfo.putExtra("web_mode", 0);
						intent_customerinfo.putExtra("url", "http://t.musicstore.example/cds/question/androidtab/question_inform.htm");
						context.sendBroadcast(intent_customerinfo);						
						break;
				}
				break;	
			// An unknown tab index does nothing here, so only the null log below follows.
			default:
				Exception e = new Exception("MelonTitleBrowserFragment onListItemClick Wrong TAB Menu");
				break;				
		}

		if (replaceFragment != null)
        {
            Fragment contentFragment = context.getFragmentManager().findFragmentById(R.id.fragment_contents);
            
            // The two are compared by reference, so choosing the instance that is already
            // displayed skips the transaction instead of replacing the fragment with itself.
            if(replaceFragment != contentFragment)
            {
            	LogU.d(TAG, "FragmentTransaction commit");
                // The transaction is committed without being added to the back stack, so the
                // previous content fragment is not kept by the FragmentManager.
                transaction = context.getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_contents, replaceFragment);
                transaction.commit();
            }
            else
            {
                LogU.e(TAG, "FragmentTransaction NO commit");
            }
        }
        else
        {
            LogU.e(TAG, "ReplaceFragment is null");
        }
	}
}
