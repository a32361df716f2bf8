package com.brametro.melon.constants;

/**
 * 밀리세컨드 시간 정의
 * 
 */
public class TimeConstants {
	/** 1분를 밀리세컨드 시간으로 표시한 값 */
	public static long MINITE_IN_MILLIS = 60 * 1000;
	
	/** 1분 * 60 = 1시간(한시간)을 밀리세컨드 시간으로 표시한 값 */
	public static long HOUR_IN_MILLIS = (60 * TimeConstants.MINITE_IN_MILLIS);
	
	/** 1시간 * 24 = 1 일을 밀리세컨드 시간으로 표시한 값*/
	public static long DAY_IN_MILLIS = (24 * TimeConstants.HOUR_IN_MILLIS);
	
	/** 7 일을 밀리세컨드 시간으로 표시한 값*/
	public static long WEEK_IN_MILLIS = (7 * TimeConstants.DAY_IN_MILLIS);
}
