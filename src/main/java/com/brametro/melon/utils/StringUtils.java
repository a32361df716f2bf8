/*
 * Static text helpers for display and queries: cutting DCF track titles at their last " - ",
 * turning member keys and names into display names, capping like counts, joining ID arrays into
 * comma-separated text, checking and stripping phone numbers, and shortening the first format
 * argument with an ellipsis. getTitle sends a title to getTitleForDCF only when the file path ends
 * in .dcf, getFriendDisplayName falls back to getDisplayId, the String form of getLikeCountString
 * parses and hands off to the int form, and isPhoneNumber relies on getOnlyNumberForPhoneNumber.
 * No method keeps state beyond the MAX_LIKE_COUNT constant.
 */
package com.brametro.melon.utils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.brametro.melon.service.MelonPlayInfo;

import java.util.regex.Pattern;

public class StringUtils {
	
	/*
	 * 좋아요 숫자의 최대 표시값. 이를 넘으면 최대값 뒤에 "+"를 붙인다.
	 */
	private static final int MAX_LIKE_COUNT = 999999;
	
    public static String getTitleForDCF(String title) {
    	if (title != null) {
            /* drm인 경우 제목에 아티스트명이 붙을때가 있음 예 - 소녀시대 - 완전사랑
             * " - " 문자열이 있는 경우 이전 문자열만 사용함 
             */
    		int idx = title.lastIndexOf(" - ");
    		// The check is idx > 0, not >= 0, so a title that begins with " - " is kept whole
    		// instead of becoming empty; lastIndexOf cuts only the last part, so "A - B - C"
    		// becomes "A - B".
    		if (idx > 0) {
    			title = title.substring(0, idx);
    		}
    	}
    	return title;
    }
    
    public static String getTitle(MelonPlayInfo info) {
    	String title = null;
    	if (info != null) {
    		title = info.getTitle();
            String filename = info.getData();
            // The path is lowercased first, so ".DCF" also matches; a null path leaves the title
            // unchanged.
            if (filename != null && filename.toLowerCase().endsWith(".dcf")) {
            	title = getTitleForDCF(title);
            }        	
    	}
    	return title;
    }
    
    public static String getDisplayId(String memberKey) {
    	// Only the text before the first '@' is kept, e.g. "abc@xyz" gives "abc"; a key without
    	// '@' is returned as it is.
    	int at = memberKey.indexOf('@');
    	if (at != -1) {
    		memberKey = memberKey.substring(0, at);
    	}
    	return memberKey;
    }

    /**
     * 닉네임이 없을 경우에는 계정에서 '@'를 기준으로 자른다. 페이스북 이름이 있으면 괄호로 덧붙인다.
     * 
     * @param memberKey
     * @param displayName
     * @param fbName
     */
    public static String getFriendDisplayName(String memberKey, String displayName, String fbName) {
        String nameSpeakable = displayName;
        // A null or empty nickname falls back to the ID part of memberKey.
        if (TextUtils.isEmpty(nameSpeakable)) {
            nameSpeakable = getDisplayId(memberKey);
        }
        if (!TextUtils.isEmpty(fbName)) {
            // Example: nickname "nick" and fbName "fb" give "nick (fb)".
            nameSpeakable = new StringBuilder().append(nameSpeakable).append(" (").append(fbName).append(")")
                    .toString();
        }
        return nameSpeakable;
    }
    
    public static String getLikeCountString(String count) {
    	String likeCountString = "0";
    	if (!TextUtils.isEmpty(count)) {
    		try {
    			int likeCountInt = Integer.valueOf(count);
    			// Text that is not a number, including values beyond int range, throws
    			// NumberFormatException and leaves the result at "0".
    			likeCountString = getLikeCountString(likeCountInt); 
	        } catch (NumberFormatException e) { 
	        	e.printStackTrace();
	        }
    	}
    	return likeCountString;
    }
    
    public static String getLikeCountString(int count) {
    	String likeCountString = "0";
		// Negative counts show as "0"; 999999 stays as it is, while 1000000 becomes "999999+".
		if (count >= 0) {
			if (count > MAX_LIKE_COUNT) {
				likeCountString = String.valueOf(MAX_LIKE_COUNT) + "+";
			} else {
				likeCountString = String.valueOf(count);
			}
		}
    	return likeCountString;
    }
    
    // 배열을 동일 행에 "," 를 붙여서 csv로 만듦.
    public static String parseToCommaSeparatedText(String[] IDArray, boolean escapeSql) {
        StringBuilder stringBuilder = new StringBuilder();

        if (IDArray != null && IDArray.length > 0) {

            for (String id : IDArray) {
                if (escapeSql) {
                    // sqlEscapeString wraps each value in single quotes and doubles any inner
                    // quote, so a'b becomes 'a''b'.
                    id = DatabaseUtils.sqlEscapeString(id);
                }
                stringBuilder.append(id).append(",");
            }

            // Removes the comma after the last element; this runs only after at least one append,
            // so a null or empty array gives "".
            stringBuilder.setLength(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }
    
    public static String trim(String text) {
        if (text != null) {
            text=text.trim();
        }
        return text;
    }
    
	
	public static boolean	isPhoneNumber( String phoneNumber )
	{
		boolean ret = false ;
		
		if ( !TextUtils.isEmpty(phoneNumber) )
		{
		
			// Pattern.matches needs the whole string to match: "01" followed only by digits and
			// hyphens.
			if ( Pattern.matches("01[0-9\\-]+", phoneNumber) )
			{
				String onlyNumberPhoneNumber = getOnlyNumberForPhoneNumber(phoneNumber) ;
				// At least 10 digits must remain: "010-1234-5678" gives 11 digits and true, while
				// "010-123" gives 6 and false.
				if( onlyNumberPhoneNumber.length() > 9 ) { // 9이하는 무시
					ret = true ;
				}
			}
		}
		
		return ret ;
	}

	
	public static String	getOnlyNumberForPhoneNumber( String phoneNumberString )
	{
		String ret = "" ;
		
		if ( !TextUtils.isEmpty(phoneNumberString) )
		{
			ret = phoneNumberString.replaceAll("[^0-9]+","") ;
		}
		
		return ret ;
	}
	
	public static String ellipsize(String str, int max_dp_length) {
		if( str == null)
			return null;
		String ellipsetext = Character.toString('\u2026');
		// Length is counted in chars; a longer string is cut to max_dp_length chars plus "…", so
		// max 5 turns "abcdefg" into "abcde…", which is 6 chars.
		if( str == null || str.length() <= max_dp_length || str.length() < ellipsetext.length())
			return str;
		str = str.substring(0, max_dp_length).concat(ellipsetext);
		return str;
	}

	public static String getTitleWithNickname(Context context, int res, String... args) {
		final int max_nickname_dp_length = 5;
		String result = "";
		int i = 0;
		String[] list = new String[args.length+1];
		
		for(String s : args) {
			if (i == 0) {
				// Only the first argument is shortened, to 5 chars plus an ellipsis; the others
				// pass through unchanged.
				list[i++] = ellipsize(s, max_nickname_dp_length);
			} else {
				list[i++] = s;
			}
		}
		// The cast to Object[] passes the array as the format arguments rather than as a single
		// argument.
		result = context.getString(res, (Object[]) list);
		return result;
	}
	
    public static boolean endsWithIgnoreCase(String theString, String match) {
    	boolean ret = false;
        if (theString != null && match != null) {
        	// An exact-case match is tried first, and the length check skips lowercasing when
        	// match is longer than theString.
        	if (theString.endsWith(match)) {
        		ret = true;
        	} else if (theString.length() >= match.length()) {
        		ret = theString.toLowerCase().endsWith(match.toLowerCase());
        	}
        }
        return ret;
    }
}
