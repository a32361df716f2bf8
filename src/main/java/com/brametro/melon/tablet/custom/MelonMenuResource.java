/*
 * Holds paired icon tables for the second-level menus, with one OFF and one ON array per top menu.
 * TitleScrollView.setTabIndex picks a pair by tab index, and the values are passed to
 * ImageView.setImageResource by item position. Entry i of an OFF array and entry i of its ON array
 * therefore belong to the same menu item.
 */
package com.brametro.melon.tablet.custom;

/**
 * 2Depth 메뉴 아이콘 리소스 (off / on)
 */
public class MelonMenuResource {
	
	// Melon
	public static int[] m2depthMenu_Melon_ICONS_OFF = new int[] { 2130837742, 2130837728, 2130837762,
		2130837738, 2130837732 };
	
	/**
	 * Must stay the same length and order as the OFF array above (five entries), since both are
	 * read with the same item position.
	 */
	public static int[] m2depthMenu_Melon_ICONS_ON = new int[] { 2130837743, 2130837729, 2130837763,
		2130837739, 2130837733 };
	
	// MyMusic
	public static int[] m2depthMenu_MyMusic_ICONS_OFF = new int[] { 2130837758, 2130837768, 2130837734,
		2130837736, 2130837780 };
	
	public static int[] m2depthMenu_MyMusic_ICONS_ON = new int[] { 2130837759, 2130837769, 2130837735,
		2130837737, 2130837781 };
	
	// Musicvideo
	public static int[] m2depthMenu_MusicVideo_ICONS_OFF = new int[] { 2130837764, 2130837754, 2130837756 };
	
	public static int[] m2depthMenu_MusicVideo_ICONS_ON = new int[] { 2130837765, 2130837755, 2130837757 };
	
	//Magazine
	public static int[] m2depthMenu_Megazine_ICONS_OFF = new int[] { 2130837760, 2130837774, 2130837724,
		2130837776, 2130837778, 2130837744, 2130837746
		, 2130837726, 2130837730, 2130837750 };
	
	/**
	 * Ten entries, the longest table. A tab can show at most as many titles as its arrays hold, or
	 * updateView reads past the end.
	 */
	public static int[] m2depthMenu_Megazine_ICONS_ON = new int[] { 2130837761, 2130837775, 2130837725,
		2130837777, 2130837779, 2130837745, 2130837747
		, 2130837727, 2130837731, 2130837751 };
	
	// Setting
	public static int[] m2depthMenu_Setting_ICONS_OFF = new int[] { 2130837740, 2130837799, 2130837797 };
	
	public static int[] m2depthMenu_Setting_ICONS_ON = new int[] { 2130837741, 2130837800, 2130837798 };
	
	// MyPage
	public static int[] m2depthMenu_Menu_MyPage_OFF = new int[] { 2130837795, 2130837789, 2130837792 };
	
	public static int[] m2depthMenu_Menu_MyPage_ON = new int[] { 2130837796, 2130837790, 2130837793 };
	
	// 상품몰
	public static int[] m2depthMenu_Menu_Prod_OFF = new int[] { 2130837782 };
	
	/**
	 * Single entry, so the product tab can show only one title.
	 */
	public static int[] m2depthMenu_Menu_Prod_ON = new int[] { 2130837783 };
	
	
}
