package com.brametro.melon.constants;

/* 디버그에서 사용되는 상수들 선언 */
public class DebugConstants {

    /** 디버깅을 위한 로깅 여부 */
    public static final boolean DCF_LOGGING = true;
    
    /** 디버깅을 위한 로깅 여부, 릴리스시 false */
    public static final boolean LOGGING = false;
    
    /** 로그레벨 설정 */
    public static final int LOG_LEVEL = 2;

    /** 로그레벨 설정 */
     public static final int DCF_LOG_LEVEL = 2;
    
    /** 로그 레벨 정의 */
    public static final int DBG_LEVEL_VERBOSE = 2;
    
    /**
     * Levels rise with severity from 2 to 6, so thresholds compare by value. LOG_LEVEL 2 admits
     * every level.
     */
    public static final int DBG_LEVEL_DEBUG = 3;

    public static final int DBG_LEVEL_INFO = 4;

    public static final int DBG_LEVEL_WARN = 5;

    public static final int DBG_LEVEL_ERROR = 6;
    
    /** 파일 로그를 남길 것인지 여부: */
    public static final boolean LOG_SAVE_TO_FILE = false;

    /** 파일 로그를 남길 것인지 여부: */
    public static final boolean DCF_LOG_SAVE_TO_FILE = true;
    
}
