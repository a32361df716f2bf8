package com.brametro.melon.utils;

/**
 * 서버에서 받은 버전 정보를 저장하기 위한 클래스.
 * 
 */
public class AppVersionInfo {

	public String result = "";
	public String chk_flag = ""; 

	public String url1 = "";
	public String url2 = "";
	public String url3 = "";
	
	public String message = "";		
	public String action = "";
	public String versionDisplayName = "";
	public String noti_flag = "";	
}
