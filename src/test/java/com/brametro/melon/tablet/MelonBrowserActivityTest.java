/*
 * Checks the browser activity's tabs against its own resources. It looks at the main screen's
 * seven tabs, its first title entry and the playing bar, and then at each tab's count of
 * second-level titles and the content that tab opens. MENUS and PAGES are indexed by tab position.
 * assertPage expects a TrackFragment for tab 1, SettingAllFragment for tab 6 and a web page for
 * every other tab.
 */
package com.brametro.melon.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.tablet.fragment.MelonWebViewFragment;
import com.brametro.melon.tablet.fragment.SettingAllFragment;
import com.brametro.melon.tablet.fragment.TrackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The main screen with its tabs, 2nd-level title menu and playing bar; each tab's first screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MelonBrowserActivityTest {
    /**
     * The second-level menu arrays in tab order. The title list's child count must equal the
     * length of the array at the same index.
     */
    private static final int[] MENUS = {R.array.melon_2depth_menu, R.array.mymusic_2depth_menu,
            R.array.musicvideo_2depth_menu, R.array.megazin_2depth_menu, R.array.menu_mypage_2depth_menu,
            R.array.menu_prodinfo_2depth_menu, R.array.setting_2depth_menu};
    /** The page each web tab opens first; tab 1 opens the songs list and tab 6 the settings. */
    private static final String[] PAGES = {"main_list.htm", null, "musicvideonew_list.htm", "musicstory_list.htm",
            "producthistory_listCurUserProdView.htm", "sale_listProdInfo.htm", null};

    @Before
    public void hosts() {
        Start.host();
    }

    @Test
    public void mainScreenShowsTabsTitleMenuAndPlayingBar() {
        MelonBrowserActivity activity = Robolectric.buildActivity(MelonBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Seven tabs, matching the seven entries of MENUS and PAGES.
        assertEquals(7, activity.getActionBar().getTabCount());
        assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
        ViewGroup titles = activity.findViewById(R.id.vertical_listview);
        // The first title entry of tab 0 reads "Home".
        assertEquals("Home", ((TextView) titles.getChildAt(0).findViewById(R.id.list_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.layout_playingbar).isShown());
        assertTrue(activity.findViewById(R.id.bar_btn_play).isShown());
        assertPage(activity, 0);
    }

    @Test
    public void eachTabOpensItsFirstScreen() {
        MelonBrowserActivity activity = Robolectric.buildActivity(MelonBrowserActivity.class).setup().get();
        // tab % 7 maps the last round, 7, to tab 0. So tabs 1 to 6 are selected first and tab 0
        // last, each of them once.
        for (int tab = 1; tab <= 7; tab++) {
            activity.getActionBar().setSelectedNavigationItem(tab % 7);
            ShadowLooper.idleMainLooper();

            ViewGroup titles = activity.findViewById(R.id.vertical_listview);
            // The message carries the tab index, so a failure names the tab whose list length is
            // off.
            assertEquals("tab " + tab % 7, activity.getResources().getStringArray(MENUS[tab % 7]).length, titles.getChildCount());
            assertPage(activity, tab % 7);
        }
        // My page needs a login: the popup asks for it
        assertNotNull(activity.getFragmentManager().findFragmentByTag("LogingPopup"));
    }

    private static void assertPage(MelonBrowserActivity activity, int tab) {
        Fragment content = activity.getFragmentManager().findFragmentById(R.id.fragment_contents);
        // Tabs 1 and 6 hold native fragments. Any other index must hold a MelonWebViewFragment,
        // and the cast throws if it does not.
        if (tab == 1) {
            assertTrue(content instanceof TrackFragment);
        } else if (tab == 6) {
            assertTrue(content instanceof SettingAllFragment);
        } else {
            String url = ((MelonWebViewFragment) content).getWebView().getUrl();
            // Only the end of the URL is compared, so the host in front of the page path does not
            // matter.
            assertTrue("tab " + tab + ": " + url, url.endsWith(PAGES[tab]));
        }
    }
}
