package com.brametro.melon.utils;

/**
 * These are lower-case charset names, and Java charset lookup ignores case.
 */
public class MelonCharset {

	/** 
     * 유니코드 표준 인코딩 
     */
    public static final String UTF_8 = "utf-8";
    
    /** 
     * 윈도우용 한글 인코딩 
     */
    public static final String EUC_KR = "euc-kr";
}
