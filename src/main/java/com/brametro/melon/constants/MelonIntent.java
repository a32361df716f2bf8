/*
 * Defines the intent action names and extra keys the app uses, each built by joining one of two
 * package-style prefixes with a suffix that starts with ".". Those built on the prefix without
 * ".intent.action" and those built on the full ".intent.action" prefix form separate name spaces,
 * so a receiver must match the exact string.
 */
package com.brametro.melon.constants;

public class MelonIntent {
    /**
     * Combined with a suffix such as ".download.song", this gives ACTION_PREFIX +
     * ".download.song".
     */
    private static final String ACTION_PREFIX = "com.brametro.melon.intent.action";
    private static final String ACTION_PREFIX_OLD = "com.brametro.melon";

    /** 스마트폰 Store query */
    public static final String MELON_PLAYER_START_ACTION = ACTION_PREFIX_OLD + ".MELON_PLAYER_START";
    public static final String MELON20_PLAYER_START_ACTION = ACTION_PREFIX_OLD + ".MELON20_PLAYER_START";
    public static final String MELON20_MV_PLAYER_START_ACTION = ACTION_PREFIX_OLD + ".MUSICVIDEO_VIEWER";

    /** 2.0 드라이버모드 (나우플레잉) */
    public static final String MELON20_NOWPLAYING_START_ACTION = ACTION_PREFIX_OLD + ".NOWPLAYING_PLAYER_START";

    public static final String MELON20_NOWPLAYING_ARGMENTS = ACTION_PREFIX_OLD + ".nowplaying.argments";
    
	/**
	 * Spelled out in full, but equal to ACTION_PREFIX + ".MAIN".
	 */
	public static final String MELON_MAIN_ACTION = "com.brametro.melon.intent.action.MAIN";
    
    public static final String MELON_START_STREAMING_ACTION = ACTION_PREFIX_OLD + ".MELON_START_STREAMING_ACTION";
    /**
     * The extra keys also use the short prefix, so each key repeats the action's name followed by
     * an EXTRA suffix.
     */
    public static final String MELON_START_STREAMING_ACTION_EXTRA_MENUID = ACTION_PREFIX_OLD + ".MELON_START_STREAMING_ACTION_EXTRA_MENUID";
    public static final String MELON_START_STREAMING_ACTION_EXTRA_SONGID = ACTION_PREFIX_OLD + ".MELON_START_STREAMING_ACTION_EXTRA_SONGID";
    public static final String MELON_START_STREAMING_ACTION_EXTRA_CTYPE = ACTION_PREFIX_OLD + ".MELON_START_STREAMING_ACTION_EXTRA_CTYPE";
    
    public static final String MELON_DOWNLOAD_ACTION = ACTION_PREFIX_OLD + ".MELON_DOWNLOAD";
    
    public static final String MELON_COMPLETE_DOWNLOAD_SONG_ACTION = ACTION_PREFIX + ".download.song";
    public static final String MELON_COMPLETE_DOWNLOAD_MV_ACTION = ACTION_PREFIX + ".download.mv";
    public static final String MELON_COMPLETE_DOWNLOAD_EDU_ACTION = ACTION_PREFIX + ".download.edu";
}
