package com.brametro.melon.constants;

/**
 * 디버깅용 상수값을 저장.<br>
 * 
 */
public class BuildConstants {

    /**
     * Debug mode enabled
     */
    public static final boolean DEBUG = false;

    /**
     * Debug mode for DRM
     */
    public static final boolean DEBUG_DRM = true;
    
    /**
     * Show running "MelOnPlayService" for debugging purpose
     */
    public static final boolean DEBUG_SHOW_SERVICE = false;
    
    /**
     * Enable streaming logging
     */
    public static final boolean DEBUG_STREAMING_LOGGING = false;
    
    /**
     * Like every flag here, this is a compile-time constant that gets inlined into the classes
     * reading it. Changing its value only takes effect once those classes are recompiled.
     */
    public static final boolean SHOW_FRIEND_DB_DELETION_MENU = false;

    /**
     * 액션바에 progress spinner를 보여준다.
     */
    public static final boolean SHOW_ACTIONBAR_PROGRESS_SPINNER = true;

    /**
     * 도움말 화면에 webview test list를 노출한다.
     */
    public static final boolean SHOW_WEBVIEWTEST_ON_HELP_PAGE = false;

    /**
     * friend db를 sdcard cache dir에 둘지 여부
     */
    public static final boolean FRIEND_DB_ON_SDCARD_CACHE_DIR = false;

    public static final boolean USE_SYSTEM_CONTACT_PICKER = true;

    public static final boolean SUPPORT_MOBIGO_INSTALL = false;
    
    public static final boolean DEBUG_TOAST_FRAGMENT_NAME = false;
    
    public static final boolean SHOW_FRIENDS_TAB = true;
}
