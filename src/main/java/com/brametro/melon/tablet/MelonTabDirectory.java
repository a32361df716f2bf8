/*
 * Maps tab and fragment type constants to drawables and fragment instances. Tab constants 0
 * through 6 index the drawable array read by getTabResourceImage, in the same order as the
 * constants. Fragment constants 0 through 3 select the Fragment created by getFragment. The two
 * numbering schemes share values but are separate, so each method must be given constants from its
 * own group.
 */
package com.brametro.melon.tablet;

import android.app.Fragment;
import android.os.Bundle;

import com.brametro.melon.tablet.fragment.DownloadAdminFragment;
import com.brametro.melon.tablet.fragment.MusicVideoFragment;
import com.brametro.melon.tablet.fragment.SettingAllFragment;
import com.brametro.melon.tablet.fragment.TrackFragment;

public class MelonTabDirectory {
    public static final int MELON = 0;
    public static final int MYMUSIC = 1;
    public static final int MUSICVIDEO = 2;
    public static final int MEGAZINE = 3;
    public static final int MYPAGE = 4;
    public static final int GOODS = 5;
    public static final int SETTING = 6;
    
    // Tab images, indexed by tab type
    private static int[] mResID = new int[] {
            R.drawable.btn_melon,
            R.drawable.btn_mymusic,
            R.drawable.btn_mv,
            R.drawable.btn_mz,
            R.drawable.btn_mypage,
            R.drawable.btn_goodsbuy,
            R.drawable.btn_setting,
    };
    
    /**
     * Returns a new fragment on each call, or null for any type outside the four fragment
     * constants. Only the MYMUSIC case attaches an argument Bundle, and that bundle is empty.
     */
    public static Fragment getFragment(int type) {
        Fragment fragment = null;
        switch (type) {
            case MYMUSIC_FRAGMENT:
                fragment = new TrackFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                break;
            case SETTING_FRAGMENT:
                fragment = new SettingAllFragment();
                break;
            case DOWNLOAD_MANAGER_FRAGMENT:
                fragment = new DownloadAdminFragment();
                break;
            case MUSICVIDEO_FRAGMENT:
                fragment = new MusicVideoFragment();
                break;
        }
        return fragment;
    }
    
    // Fragment types
    public static final int MYMUSIC_FRAGMENT    = 0;
    public static final int SETTING_FRAGMENT    = 1;
    public static final int DOWNLOAD_MANAGER_FRAGMENT = 2;
    public static final int MUSICVIDEO_FRAGMENT = 3;
    

    // Mymusic Custom Tab first menu
    public static final int MYMUSIC_TAB_FIRSTMENU = 2;
    
    
    /**
     * No range check: a tab outside 0..6 throws ArrayIndexOutOfBoundsException; for example
     * SETTING (6) returns btn_setting, the last entry.
     */
    public static int getTabResourceImage(int tab) {
        return mResID[tab];
    }
}
