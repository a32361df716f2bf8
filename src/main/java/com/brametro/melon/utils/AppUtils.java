/*
 * Static holder of the app's process-wide state, plus device and telephony helpers. Login code
 * stores the member key, session, cookies, auth token and profile fields here. setMemberKey opens
 * or closes the per-member UserDb and starts sync tasks, and getUserDb hands that database to
 * other code. Device identity is built from the phone number, the serial property, the model and a
 * persisted random string, and makeAuthFile encrypts these fields into a file. Other helpers
 * format URLs, check notice age, pick settings actions and register internal receivers; all fields
 * are static, so their values last for the process and are shared by every caller.
 */
package com.brametro.melon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.constants.TimeConstants;
import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.drm.TaskDcfExtend_RequestCalculatePlaying;
import com.brametro.melon.friend.TaskSyncFriend;
import com.brametro.melon.mediastore.TaskMediaScan;
import com.brametro.melon.task.TaskServiceManager;
import com.brametro.melon.userstore.UserDb;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

import security.Rijndael_Algorithm;

public class AppUtils {
	static private String TAG = AppUtils.class.getSimpleName();

	static private boolean isDestroyed = false;
	/** 앱이 동작중일때 true, 아닐때 false */
	static private boolean isAppForeground = false;

	static public final int PHONETYPE_NONE = 0;
	static public final int PHONETYPE_PHONE = 1;
	static public final int PHONETYPE_ETC = 2;
	static public final int PHONETYPE_TABLET = 3;
	/**
	 * Starts as PHONETYPE_NONE until setPhoneType is called; makeAuthFile writes this cached value
	 * into the auth record.
	 */
	static private int phoneType = PHONETYPE_NONE;
	/**
	 * Login state; the value 1 is what isAutoMelonLogin and getURLWithUserInfo test for, and the
	 * latter treats it as logged in.
	 */
	static private int mIsLoginStatus = 0;
	/**
	 * Persisted random device string, loaded once by loadDeviceRandomNumber and regenerated by
	 * getDeviceRandomNumber when it is shorter than 10 characters.
	 */
	static private String mDeviceRandomNumber = "";
	/**
	 * Set on the first loadDeviceRandomNumber call so the settings are read at most once per
	 * process.
	 */
	static private boolean bSettingLoaded = false;

	/**
	 * The value "0" marks that no member is logged in, and setMemberKey treats it as logout.
	 */
	static private String memberKey = "0";

	/** 플랫폼의 ~멜론 접속용 id */
	static private String auth;
	/**
	 * auth가 설정된 시간(포맷된 현재 시간의 앞 7자리). 현재 시간과 다르면 auth는 null
	 */
	static private String authTime = null;
	
	private static boolean mIsMackOK = false;
	private static String mIsAdult = "N";
	private static String mRealName = "N";
	
	static private String mSessionCookie;
	static private Header[] mHeaders = null;

	private static String userId;

	
	/** 현재 사용자의 닉네임 */
	private static String userNickName = "";
	private static String userDescription = "";
	private static String userPreferGenre = "";
	private static String userProfileImage = "";
	private static String userMyAlbumOpenFlag = "";
	private static String userMyRecentlyListenOpenFlag = "";
	private static String userMyManyListenOpenFlag = "";
	
	/**
	 * Database of the current member, opened by setMemberKey and null while logged out.
	 */
	private static UserDb mUserDb;

	final static private String osName = "Android";
	/**
	 * Prefixes used by convertMinPrefix: a number already starting with prefixMin is kept, and the
	 * two country-code forms are rewritten to start with it.
	 */
	final static private String prefixMin = "0";
	final static private String prefixMdn1 = "+82";
	final static private String prefixMdn2 = "82";

	final static private String authFileName = "melon.info";

	private static int mDeviceWidth = 0;
	private static int mDeviceHeight = 0;
	private static float mDeviceDensity = 0;
	/**
	 * Width divided by height, updated only when setDeviceInfo is given a nonzero height.
	 */
	private static float mDeviceRate = 0;
	
	
	private static Header[] mDefaultWebCookieHeaders = null;

	

	public AppUtils() {
	}

	static public void destroy() {

	}

	/**
	 * Doubles every single quote, as SQL string literals need, so It's becomes It''s; null passes
	 * through.
	 */
	static public String replaceString(String path) {

		if (path == null)
			return null;

		return path.replaceAll("'", "''");

	}

	// null 또는 공백을 false로 처리한다.
	static public boolean validityCheck(String str) {
		if (str != null && str.equals("") == false)
			return true;
		return false;
	}

	/**
	 * Returns PHONETYPE_NONE when the device has no telephony radio, PHONETYPE_TABLET for two
	 * model prefixes, and PHONETYPE_PHONE otherwise. It never returns PHONETYPE_ETC and does not
	 * store its result in phoneType.
	 */
	static public int checkPhoneType(Context context) {
		int type = PHONETYPE_NONE;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int phonetype = telephonyManager.getPhoneType();
		if (phonetype == TelephonyManager.PHONE_TYPE_NONE)
			type = PHONETYPE_NONE;
		else {

			// 모델명이 SHW-M180S, SHW-M185S인 경우 TABLET 타입으로 처리
			if (android.os.Build.MODEL != null) {

				if (android.os.Build.MODEL.startsWith("SHW-M180S")
						|| android.os.Build.MODEL.startsWith("SHW-M185S")) {
					type = PHONETYPE_TABLET;

				} else
					type = PHONETYPE_PHONE;
				

			} else
				type = PHONETYPE_PHONE;
		}
		LogU.i("z", "AppUtils / checkPhoneType : type = " + type);
		return type;
	}

    /**
     * True when the line-1 number is null or empty, so a phone whose SIM does not expose its
     * number is also reported as Wi-Fi only.
     */
    static public boolean isOnlyWifiDevice(Context context) {        
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String mdn = telephonyManager.getLine1Number();
        
        return TextUtils.isEmpty(mdn);
    }

    
	/*
	 * 단말의 전화번호를 0으로 시작하는 형식으로 돌려준다.
	 * 번호를 알 수 없거나 전화 기능이 없는 단말이면 "88888888888"을 돌려준다.
	 */
	static public String getRealMin(Context context) {
		String mdn = null;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			mdn = "88888888888";
		else {
			int phoneType = telephonyManager.getPhoneType();
			if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
				mdn = telephonyManager.getLine1Number();
				// Normalizes the country-code form to a leading 0; a null or empty number becomes
				// the fixed 11-digit default.
				mdn = convertMinPrefix(mdn);
			} else
				mdn = "88888888888";
		}
		return mdn;
	}

	/**
	 * Devices that pass isSKTDevice use their real number. Others use the virtual number saved in
	 * MelonSettingInfo, or the 11-digit default when none is saved.
	 */
	static public String getVirtualMin(Context context) {
		String mdn = null;
		boolean IsSKTDevice = isSKTDevice(context);
		if (IsSKTDevice)
			mdn = getRealMin(context);
		else {
			String MDNFromPreference = MelonSettingInfo.getVirtualMin();
			if (MDNFromPreference == null || MDNFromPreference.equals(""))
				mdn = "88888888888";
			else
				mdn = MDNFromPreference;
		}
		return mdn;
	}

	/**
	 * Examples: +821012345678 and 821012345678 both become 01012345678, a number already starting
	 * with 0 stays as it is, and a number with any other prefix is returned unchanged.
	 */
	private static String convertMinPrefix(String mdn) {
		if (mdn == null || mdn.equals(""))
			mdn = "88888888888";
		else {
			if (mdn.startsWith(prefixMin))
				;
			else if (mdn.startsWith(prefixMdn1))
				mdn = prefixMin + mdn.substring(prefixMdn1.length());
			else if (mdn.startsWith(prefixMdn2))
				mdn = prefixMin + mdn.substring(prefixMdn2.length());
		}

		return mdn;
	}

	/**
	 * Runs the getprop shell command for ro.cts.cert and returns true only when its first output
	 * line equals 1. A failure to start the process or read its output yields false.
	 */
	public static boolean isCTSCert() {
		boolean result = false;

		LogU.i("z", "AppUtils / isCTSCert");

		try {
			Process p = Runtime.getRuntime().exec("getprop ro.cts.cert");
			DataInputStream dis = new DataInputStream(p.getInputStream());

			try {
				String str = dis.readLine();
				LogU.i("z", "str : " + str);
				if ("1".equalsIgnoreCase(str)) {
					result = true;
				}
			} catch (Exception e) {
				LogU.i("z", "isCTSCert 1: " + e.toString());
				result = false;
			} finally {
				try {
					// The stream and the process are released in finally, so a failed read still
					// frees the child process.
					dis.close();
				} catch (Exception e) {
				}
				p.destroy();
			}
		} catch (Exception e) {
			LogU.i("z", "isCTSCert 2: " + e.toString());
			result = false;
		}

		return result;
	}

	/**
	 * 지정한 어플리케이션이 설치되어 있는지 않는지 검사하다.
	 * 
	 * @param pacakageName
	 * @return
	 */
	public static boolean checkExistApplication(Context context,
			String pacakageName) {
		// A missing package throws NameNotFoundException, which leaves packageInfo null and the
		// result false.
		boolean bRet = false;
		PackageManager pm = context.getPackageManager();

		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(pacakageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo != null) {
			LogU.i("z", "checkExistApplication - true");
			bRet = true;
		}

		else 
			LogU.i("z", "checkExistApplication - false");
		

		return bRet;
	}

	static public int getPhoneType() {
		return phoneType;
	}

	static public void setPhoneType(int phonetype) {
		phoneType = phonetype;
	}

	/**
	 * SIM 또는 네트워크 사업자명에 skt가 들어 있고 전화 기능이 있는 단말이면 true
	 */
	static public boolean isSKTDevice(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Both the SIM operator name and the network operator name are checked, and a match still
		// needs a telephony radio, so a data-only device never passes.
		String son = telephonyManager.getSimOperatorName().toLowerCase();
		String non = telephonyManager.getNetworkOperatorName().toLowerCase();
		if ((son != null && son.contains("skt"))
				|| (non != null && non.contains("skt"))) {
			if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {

				return true;
			}
		}
		return false;
	}

	/**
	 * When the operator check passes and the real number is known, the number alone is the id.
	 * Otherwise the id is number|serial|model|, keeping only letters, digits and spaces in serial
	 * and model. A random string is added when neither number nor serial is known, and for one
	 * model. Example: number 88888888888, an empty serial and model Ab-1 give 88888888888||Ab1|
	 * followed by the random string.
	 */
	static public String getUniqueDeviceId(Context context) {
		LogU.i("z", "getUniqueDeviceId(+)");

		String deviceId = getRealMin(context);
		if (isSKTDevice(context) == false || deviceId.equals("")
				|| deviceId.equals("88888888888")) {

			String serialno = getDeviceSerialNumber(context);
			String marker = Build.MODEL;

			if (serialno == null)
				serialno = "";

			if (marker == null)
				marker = "";
			else
				marker = removeSpecialCharacter(Build.MODEL);

			boolean bRandomNumber = false;
			if ((deviceId.equals("") || deviceId.equals("88888888888"))
					&& serialno.equals(""))
				bRandomNumber = true;

			if (marker.equalsIgnoreCase("ILTMX100")) {
				bRandomNumber = true;
			}

			deviceId = deviceId + "|" + serialno + "|" + marker + "|";

			if (bRandomNumber)
				deviceId = deviceId + getDeviceRandomNumber(context);

		}
		return deviceId;
	}

	private static String getDeviceSerialNumber(Context context) {
		LogU.i("z", "getDeviceSerialNumber");

		String serialno = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// Reads the ro.serialno system property through reflection because SystemProperties is
			// not public API; any reflection failure leaves the serial empty.
			serialno = (String) (get.invoke(c, "ro.serialno"));
		} catch (Exception ignored) {
			LogU.i("z", "Exception = " + ignored.toString());
		}

		LogU.i("z", serialno);
		return removeSpecialCharacter(serialno);
	}

	/**
	 * Keeps only ASCII letters, digits and spaces, so A-b 1! becomes Ab 1; null and empty input
	 * are returned as given.
	 */
	private static String removeSpecialCharacter(String str) {
		String retstr = str;
		int i;
		if (retstr == null || retstr.length() == 0)
			return retstr;

		retstr = "";
		// 허용 되는 문자만 남겨 놓고 모두 없앤다

		for (i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
				retstr = retstr + ch;
				continue;
			}
			if ((ch >= '0') && (ch <= '9')) {
				retstr = retstr + ch;
				continue;
			}

			if (ch == ' ') {
				retstr = retstr + ch;
				continue;
			}

		}

		return retstr;
	}

	/**
	 * Returns the stored random string with disallowed characters removed. When that string is
	 * missing or shorter than 10 characters, it instead builds manufacturer, model, current millis
	 * and a random number joined by spaces, then stores it and saves it to settings.
	 */
	private static String getDeviceRandomNumber(Context context) {
		// device manufacturer [space] device model [space] current time
		// [space] random number

		if (bSettingLoaded == false)
			loadDeviceRandomNumber(context);

		String deviceId;
		if (mDeviceRandomNumber == null || mDeviceRandomNumber.equals("")
				|| mDeviceRandomNumber.length() < 10) {
			deviceId = "";
			if (android.os.Build.MANUFACTURER != null)
				deviceId = deviceId + android.os.Build.MANUFACTURER + " ";
			if (android.os.Build.MODEL != null)
				deviceId = deviceId + android.os.Build.MODEL + " ";
			String tmpstr = "" + System.currentTimeMillis();
			if (tmpstr != null)
				deviceId = deviceId + tmpstr + " ";
			// Math.random() is below 1.0, so the product is below 100000000000 and the value has
			// at most 11 digits.
			tmpstr = "" + (long) (Math.random() * 100000000000.0);
			if (tmpstr != null)
				deviceId = deviceId + tmpstr;
			// Stored before saving, because saveDeviceRandomNumber writes the field rather than a
			// parameter.
			setDeviceRandomNumber(deviceId);

			saveDeviceRandomNumber(context);
		} else
			deviceId = removeSpecialCharacter(mDeviceRandomNumber);

		return deviceId;
	}

	public static void setDeviceRandomNumber(String drn) {
		mDeviceRandomNumber = drn;
	}

	public static void loadDeviceRandomNumber(Context context) {
		if (bSettingLoaded == false) {
			// The flag is set before reading, so a null result is not retried later in the
			// process.
			bSettingLoaded = true;
			LogU.v("set", "loadDeviceRandomNumber(+)");

			String data = MelonSettingInfo.getDeviceRandomNumber();
			// Falls back to the context overload when the no-argument read returns null.
			if (data == null) {
				data = MelonSettingInfo.getDeviceRandomNumber(context);
			}
			setDeviceRandomNumber(data);
		}

	}

	public static void saveDeviceRandomNumber(Context context) {
		LogU.d("set", "saveDeviceRandomNumber(+)");
		MelonSettingInfo.setDeviceRandomNumber(mDeviceRandomNumber);

	}

	public static String getMemberKey() {
		return memberKey;
	}

	/**
	 * Synchronized so that concurrent logins and logouts do not race over mUserDb.
	 */
	public static synchronized void setMemberKey(String key) {
		LogU.e(TAG, "setMemberKey - key: " + key);
		memberKey = key;

		if ("0".equals(key)) {
			// 멤버 키가 0인 경우는 로그아웃일때임
			TaskServiceManager.getInstance().clearAllPendingTasks();

			// Logout also closes and drops the member database, so later getUserDb calls return
			// null.
			if(mUserDb!=null) {
				mUserDb.close();
				mUserDb = null;
			}
		} else {

			// A different key closes the open database; the same key keeps it and starts no new
			// tasks.
			if(mUserDb!=null) {
				if(key.equals(mUserDb.getMemberKey())==false) {
					mUserDb.close();
					mUserDb = null;
				}
			}
			if(mUserDb==null) {
				// Each newly opened database starts a friend sync and a playing-calculation task,
				// after mUserDb has been assigned.
				mUserDb = new UserDb(key);

				new TaskSyncFriend(0).start();
				
				TaskDcfExtend_RequestCalculatePlaying calTask = new TaskDcfExtend_RequestCalculatePlaying();
				calTask.start();
				
			}
		}
	}

	/**
	 * Returns null while no member is logged in; callers must check, as
	 * isOverTwoWeeksFromInstalled does.
	 */
	public static UserDb getUserDb() {

		if(mUserDb==null) {
			LogU.e(TAG, "getUserDb returned null");
		}

		return mUserDb;
    }
	
	static public boolean isAppForeground() {
		return isAppForeground;
	}

	static public void setIsAppForeground(boolean flag) {
		isAppForeground = flag;
	}

	public static boolean isDestroyed() {
		return isDestroyed;
	}

	public static void setDestroyed(boolean destroyed) {
		isDestroyed = destroyed;
	}

	public static void setLoginStatus(int mIsLoginstatus) {
		mIsLoginStatus = mIsLoginstatus;
	}
	
	public static boolean isMacOk() {
		
		return mIsMackOK;
	}
	
	public static void setMackOk(boolean isMacOk){
		mIsMackOK = isMacOk;
	}

	public static String getRealName() {
		return mRealName;
	}

	public static void setRealName(String name) {
		mRealName = name;
	}
	public static String getIsAudlt() {
		return mIsAdult;
	}

	public static void setIsAudlt(String isadult) {
		mIsAdult = isadult;
	}
	public static int getLoginStatus() {
		return mIsLoginStatus;
	}

	/**
	 * True only when the stored id and password are both non-empty and the login status is not 1.
	 */
	public static boolean isAutoMelonLogin() {

		String melonId = MelonSettingInfo.getMelonId();
		String melonPWD = MelonSettingInfo.getMelonPwd();

		if (AppUtils.validityCheck(melonId)
				&& AppUtils.validityCheck(melonPWD)) {

			if (AppUtils.getLoginStatus() != 1) {
				return true;
			} else
				return false;

		} else
			return false;

	}

	private static String sessionId;

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String sessionId) {
		AppUtils.sessionId = sessionId;
	}


	public static String getSessionCookie() {
		return mSessionCookie;
	}

	public static void setSessionCookie(String cookie) {
		mSessionCookie = cookie;
	}

	
	public static Header[] getCookieHeaders() {
		return mHeaders;
	}

	public static void setCookieHeaders(Header[] headers) {
		mHeaders = headers;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		AppUtils.userId = userId;
	}

	/**
	 * authTime holds the first 7 characters of yyyyMMddhhmmss: the year, the month and the tens
	 * digit of the day. A token set on day 15 therefore reads as valid until day 19 and clears on
	 * day 20 or in a new month. Once cleared, it stays null until setAuth runs again.
	 */
	public static String getAuth() {

		if (authTime == null) {
			auth = null;

		} else {
			// authTime과 현재 시간 비교
			SimpleDateFormat simpledateformat;
			simpledateformat = new SimpleDateFormat("yyyyMMddhhmmss");
			String sysTime = simpledateformat.format(new Date()).substring(0, 7);

			// sysTime과 authTime 비교
			if (!authTime.equals(sysTime)) {
				auth = null;
			}
		}

		return auth;
	}
	
	/**
	 * A null or empty token clears authTime, so getAuth then returns null.
	 */
	public static void setAuth(String auth) {
		AppUtils.auth = auth;
		
		if(auth == null || auth.equals("")) {
			authTime = null;
			
		} else {
			SimpleDateFormat simpledateformat;
			simpledateformat = new SimpleDateFormat("yyyyMMddhhmmss");
			authTime = simpledateformat.format(new Date()).substring(0, 7);
		}
			
	}

	/**
	 * Returns 0 when isSKTDevice passes and 1 otherwise.
	 */
	static public String getSKTFlag(Context context) {
		boolean isSKT = isSKTDevice(context);
		if (isSKT) {
			return "0";
		}

		return "1";
	}

	/**
	 * Returns 1 when DrmUtils reports downloadable DRM, and 0 otherwise.
	 */
	static public String getDrmInst() {
		boolean drmKey = DrmUtils.isDownloadableDrm();

		if (drmKey) {
			return "1";
		}

		return "0";
	}

	static public String isMarketApp() {
        return "1";

	}

	/**
	 * Returns the SIM operator code and the SIM operator name joined by a pipe.
	 */
	public static String getVendor(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String son = telephonyManager.getSimOperatorName();
		String so = telephonyManager.getSimOperator();
		return so + "|" + son;
	}

	public static String getModel(Context mContext) {
		return Build.MODEL;
	}

	public static void enableStrictMode() {

		LogU.d(TAG, "DisableStrictMode");
	}

	public static void logHeap(Class<?> clazz) {
	}

	/**
	 * 다른 음악 플레이어가 동작할 경우 동시 재생을 막기 위해, 다른 플레이어에게 커맨드를 날리는 역할
	 * 
	 * @param context
	 */
	static public void pauseOthers(Context context) {
		LogU.d("pauseOthers", "pauseOthers call");
		// Broadcasts the standard music-service pause command, with a true extra keyed by this
		// app's package name.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		i.putExtra(context.getPackageName(), true);
		context.sendBroadcast(i);
	}

	/**
	 * Builds a record of the date-time, OS name, model, real number, cached phone type, build
	 * display name, DRM type, unique device id and an operator flag, each followed by a vertical
	 * tab (0x0b). It encrypts the record with Rijndael_Algorithm and writes it to two files.
	 * Nothing is written unless external storage is mounted.
	 */
	static public void makeAuthFile(Context context) {

		String productName;
		if (android.os.Build.MODEL != null)
			productName = android.os.Build.MODEL;
		else
			productName = "";

		String mdn = getRealMin(context);
		LogU.i("z", "AppUtils / mdn :" + mdn);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		String dateTime = sdf.format(cal.getTime());
		String phoneType = Integer.toString(getPhoneType());

		String buildName;
		if (android.os.Build.DISPLAY != null)
			buildName = android.os.Build.DISPLAY;
		else
			buildName = "";

		String drmSupport = Integer
				.toString(DrmUtils.getDeviceDrmType());

		LogU.i(TAG, "====== checkDRM returned: " + drmSupport + " =======");

		String mac_Address = getUniqueDeviceId(context);

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator name is preferred, and the network operator name is used when it is
		// empty. The flag is 1 or 0 by the same substring test isSKTDevice uses, and empty when
		// neither name is known.
		String networkOperatorName = tm.getSimOperatorName();
		if (networkOperatorName == null || networkOperatorName.equals("")) {
			networkOperatorName = tm.getNetworkOperatorName();
		}

		String isSKT = "";
		if (networkOperatorName != null && !networkOperatorName.equals("")) {
			networkOperatorName = networkOperatorName.toLowerCase();
			if (networkOperatorName.contains("skt"))
				isSKT = "1";
			else
				isSKT = "0";
		} else
			isSKT = "";

		String dimelon = dateTime + (char) 0x0b + osName + (char) 0x0b
				+ productName + (char) 0x0b + mdn + (char) 0x0b + phoneType
				+ (char) 0x0b + buildName + (char) 0x0b + drmSupport
				+ (char) 0x0b + mac_Address + (char) 0x0b + isSKT + (char) 0x0b;

		LogU.i("z", "AppUtils / makeAuthFile :" + dimelon);

		String enInfo = new String(Rijndael_Algorithm.Encrypt_String(
				dimelon.getBytes(), dimelon.getBytes().length));

		LogU.i("z", "Encrypt = " + enInfo);
		
		FileOutputStream out = null;

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {			
			// 외부 저장소에 기록
			try {
				// The first copy goes to the external storage root. Each copy has its own try
				// block, so a failure in one does not stop the other, and each successful write is
				// followed by a media scan of the file.
				File fd = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/" + authFileName);
				out = new FileOutputStream(fd, false);
				
				out.write(enInfo.getBytes());

				out.flush();
				out.close();				
				
				new TaskMediaScan(fd).start();				
			} catch (Exception ex) {
				LogU.v(TAG, "1  melon.info create error " + ex.toString());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}

			// 앱 데이터 폴더의 dev/ 에 기록
			try {
				// The second copy goes to the dev/ folder under Constants.DATA_DIR_PATH, which is
				// created when missing.
				File dir_auth = new File(Constants.DATA_DIR_PATH + "dev/");
				if (!dir_auth.exists()) {
					dir_auth.mkdirs();
					dir_auth.mkdir();
				}

				File fd = new File(Constants.DATA_DIR_PATH
						+ "dev/" + authFileName);
				out = new FileOutputStream(fd, false);
				
				out.write(enInfo.getBytes());

				out.flush();
				out.close();
				
				new TaskMediaScan(fd).start();								
			} catch (Exception ex) {
				LogU.v(TAG, "2 melon.info create error " + ex.toString());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
			
			LogU.v(TAG, "enInfo :" + enInfo);
		}

	}

	/**
	 * Registers receiver for the app's own broadcasts only. Context.RECEIVER_NOT_EXPORTED exists
	 * only from API 33. Older devices use the overload that requires senders to hold the app's
	 * INTERNAL_BROADCAST permission, so in both branches only the app itself can deliver them.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// A null scheduler makes onReceive run on the main thread.
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}
	}

	/**
	 * 로그인 상태이면 암호화한 사용자 정보를 붙인 로그인 포워드 URL을 만든다.
	 * 
	 * @param forwardUrl
	 * @return
	 *
	 */
	public static String getURLWithUserInfo(String forwardUrl) {

		// Only with login status 1 and a known id and password are the id, the password and a
		// 24-hour yyyyMMddHHmmss timestamp each encrypted separately. They are then appended to
		// Constants.LOGIN_FORWARD_URL plus the given URL. Any exception returns forwardUrl
		// unchanged, because it is reassigned only after all three encryptions succeed.
		try {
			String userid = AppUtils.getUserId();
			String pwd = MelonSettingInfo.getMelonPwd();

			if (AppUtils.getLoginStatus() == 1
					&& userid != null && pwd != null) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss", Locale.KOREA);
				Date currentTime = new Date();
				String checkTime = formatter.format(currentTime);

				String encUserid = new String(
						Rijndael_Algorithm.Encrypt_String(userid.getBytes(),
								userid.getBytes().length));

				String encPassword = new String(
						Rijndael_Algorithm.Encrypt_String(pwd.getBytes(),
								pwd.getBytes().length));

				String encCheckTime = new String(
						Rijndael_Algorithm.Encrypt_String(
								checkTime.getBytes(), checkTime.getBytes().length));

				forwardUrl = Constants.LOGIN_FORWARD_URL + forwardUrl
						+ "&p_dimelon=" + encUserid + "&p_dwpmelon="
						+ encPassword + "&p_checkTime=" + encCheckTime;
			}

		} catch (Exception ex) {

		}
		return forwardUrl;
	}

	/**
	 * Replaces every melondcf in the URI text with media, so melondcf/audio/5 becomes
	 * media/audio/5. replaceAll treats the pattern as a regex, but it has no special characters.
	 */
	public static Uri changeNotifyUrl(Uri uri) {

		return Uri.parse(uri.toString().replaceAll("melondcf", "media"));

	}

	public static int getDeviceWidth() {
		return mDeviceWidth;
	}

	public static int getDeviceHeight() {
		return mDeviceHeight;
	}

	public static float getDeviceDensity() {
		return mDeviceDensity;
	}

	public static float getDeviceRate() {
		return mDeviceRate;
	}

	/**
	 * Example: 720 by 1280 gives a rate of 0.5625; a zero height leaves the previous rate in
	 * place.
	 */
	public static void setDeviceInfo(int deviceWidth, int deviceHeight, float deviceDensity) {
		mDeviceWidth = deviceWidth;
		mDeviceHeight = deviceHeight;
		mDeviceDensity = deviceDensity;
		if (deviceHeight != 0)
			mDeviceRate = (float) deviceWidth / deviceHeight;
	}

	public static void setDefaultWebCookieHeaders(Header[] headers) {
		mDefaultWebCookieHeaders = headers;
		// Clears NetUtils.bSetDefaultCookie each time new headers are stored.
		NetUtils.bSetDefaultCookie = false;
	}

	public static Header[] getDefaultWebCookieHeaders() {
		return mDefaultWebCookieHeaders;
	}

	/**
	 * 공지사항 new 아이콘 표시 여부
	 * 
	 * @param date yyyyMMddHHmm 형식의 등록 시간
	 * @return true - new 아이콘 표시, false - 표시 안함.
	 */
	public static boolean isNoticeNew(String date) {

		// Needs exactly 12 characters; non-digit text throws NumberFormatException from parseInt.
		if (date != null && date.length() == 12) {
			Calendar notiCalendar = Calendar.getInstance();
			int year = Integer.parseInt(date.substring(0, 4));
			int month = Integer.parseInt(date.substring(4, 6)) - 1;// month값은 0부터
																	// 시작하기에 -1 해줌.
			int day = Integer.parseInt(date.substring(6, 8));
			int hour = Integer.parseInt(date.substring(8, 10));
			int min = Integer.parseInt(date.substring(10, 12));
			// Seconds and milliseconds keep the current time's values, because set only replaces
			// year through minute.
			notiCalendar.set(year, month, day, hour, min);

			long notitime = notiCalendar.getTimeInMillis(); // 공지사항 등록시간
			// A notice posted 23 hours ago shows as new and one posted 25 hours ago does not; a
			// future time gives a negative gap and also shows as new.
			long curtime = System.currentTimeMillis(); // 현재 시간.

			// 현재 시간과 공지사항 등록 시간간의 갭을 구해서 하루가 지나지 않았으면 new 아이콘 표시.
			if (curtime - notitime < TimeConstants.DAY_IN_MILLIS) {
				return true;
			}
		}
		return false;
	}

	public static void makeLogFile(Context mContext, String logFileName,
			String strLog) {
	}

	/**
	 * Sets Constants.FAST_SCROLL_TYPE to 0 when the default locale's collator sorts Latin A before
	 * Hangul 가, and to 1 otherwise; on an exception the previous value stays.
	 */
	public static void initFastScrolltype() {
		try {
			Collator colltator = Collator.getInstance();
			int result = colltator.compare("A", "가");
			if (result < 0)
				Constants.FAST_SCROLL_TYPE = 0;
			else
				Constants.FAST_SCROLL_TYPE = 1;
		} catch (Exception ex) {
			LogU.d(TAG, "initFastScrolltype() : " + ex.toString());
		}
	}

	/**
	 * ACTION_SETTINGS, ACTION_WIRELESS_SETTINGS 중 OS 버전에 맞는 네트워크 설정 화면
	 * action 을 돌려준다.
	 * 
	 **/

	public static String getNetworkSettingAction() {
		// API levels below 14 (Ice Cream Sandwich) get the wireless settings screen, and later
		// ones get the main settings screen.
		int osVersion = Build.VERSION.SDK_INT;
		String action = "";
		if (osVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			action = Settings.ACTION_WIRELESS_SETTINGS;
		} else {
			action = Settings.ACTION_SETTINGS;
		}

		LogU.i(TAG, "AppUtils.getNetworkSettingAction : " + action
				+ ", os version sdk : " + osVersion);

		return action;
	}

	//본인 프로필 정보
	public static String getUserNickName() {
		return userNickName;
	}

	public static void setUserNickName(String nickName) {
		AppUtils.userNickName = nickName;
	}
	
	public static String getUserDescription() {
		return userDescription;
	}

	public static void setUserDescription(String userDescription) {
		AppUtils.userDescription = userDescription;
	}
	
	public static String getUserPreferGenre() {
		return userPreferGenre;
	}

	public static void setUserPreferGenre(String userPreferGenre) {
		AppUtils.userPreferGenre = userPreferGenre;
	}
	
	public static String getUserProfileImage() {
		return userProfileImage;
	}

	public static void setUserProfileImage(String userProfileImage) {
		AppUtils.userProfileImage = userProfileImage;
	}
	
	//본인 DJ 정보
	public static String getUserMyAlbumOpenFlag() {
		return userMyAlbumOpenFlag;
	}

	public static void setUserMyAlbumOpenFlag(String userMyAlbumOpenFlag) {
		AppUtils.userMyAlbumOpenFlag = userMyAlbumOpenFlag;
	}

	public static String getUserMyRecentlyListenOpenFlag() {
		return userMyRecentlyListenOpenFlag;
	}

	public static void setUserMyRecentlyListenOpenFlag(
			String userMyRecentlyListenOpenFlag) {
		AppUtils.userMyRecentlyListenOpenFlag = userMyRecentlyListenOpenFlag;
	}

	public static String getUserMyManyListenOpenFlag() {
		return userMyManyListenOpenFlag;
	}

	public static void setUserMyManyListenOpenFlag(
			String userMyManyListenOpenFlag) {
		AppUtils.userMyManyListenOpenFlag = userMyManyListenOpenFlag;
	}

	/**
	 * Measures from the member database's creation time, not the install time. With no open
	 * database the time is 0, so the gap is the whole epoch time and the result is true.
	 */
	public static boolean isOverTwoWeeksFromInstalled(Context context) {

		long lastUpdateTime = 0;

		UserDb db = AppUtils.getUserDb();

		if(db!=null) {
			lastUpdateTime = db.getDbCreationTime();
		}

		// 사용자 DB 생성 후 2주가 지났는지 확인
		final long TWO_WEEKS_IN_MILLI = 2 * TimeConstants.WEEK_IN_MILLIS;

		if ((System.currentTimeMillis() - lastUpdateTime) > TWO_WEEKS_IN_MILLI) {
			return true;
		} else {
			return false;
		}
	}
}
