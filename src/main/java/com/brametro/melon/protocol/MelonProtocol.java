/*
 * Sends protocol requests as HTTP POSTs and turns each JSON reply into a response object by
 * reflection. requestSync checks connectivity and builds a fresh AndroidHttpClient for every call.
 * It posts the request's parameters as an euc-kr form, or as multipart when a file is attached,
 * and requires status 200 before handing the decoded JSON to parseJSONObject. parseJSONObject
 * walks the keys, storing scalars through the item's typed setters and recursing into nested
 * classes, while array elements go through methodInvoke, which fills each element's own set
 * methods. request instead passes the item to one shared, lazily created AsyncHttpLoader.
 */
package com.brametro.melon.protocol;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Pair;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; mHttpLoader is the only state here that changes between calls.
 */
public class MelonProtocol {
	
	/**
	 * Created on the first asynchronous request and reused for every later one; package-private,
	 * so other classes in this package can reach it.
	 */
	static AsyncHttpLoader mHttpLoader;

	private static String TAG = MelonProtocol.class.getSimpleName();
	private static final boolean LOGV=false;

	/**
	 * When the device is offline it returns without passing the item on, so the request is simply
	 * dropped; otherwise it creates the shared loader if needed and hands the item over.
	 */
	private static void requestHttp(ProtocolBaseReq item) {
		if(NetUtils.isConnected(item.getContext())!=true) {
			return ;
		}
		if(mHttpLoader==null){ 
			mHttpLoader = new AsyncHttpLoader();
		}
		mHttpLoader.request(item);
	}

	/**
	 * Same as requestSync(item, true): being offline is shown to the user as a popup or toast and
	 * yields null rather than an exception.
	 */
	public static ProtocolBaseItem requestSync(ProtocolBaseReq item) throws MelonException{
		return requestSync(item, true);
	}

	/**
	 * Performs network I/O on the calling thread. It returns null when offline with the popup flag
	 * set or when the reply has no body; otherwise it returns the parsed item. Offline without the
	 * popup flag, encoding, I/O, non-200 and parsing failures all reach the caller as
	 * MelonException.
	 */
	public static ProtocolBaseItem requestSync(ProtocolBaseReq item, boolean bShowNetworkPopup) throws MelonException{

		ProtocolBaseItem resItem = null;
		String responseString = null;

		Context context = item.getContext();
		boolean isNetworkOn = false;

		// With the popup flag the user has already been told, so the caller just gets null;
		// without it, the caller gets an exception instead.
		if(bShowNetworkPopup) {
			isNetworkOn = NetUtils.showNetworkPopupOrToast(context, false);
			if(!isNetworkOn) return null;
		}else{
			isNetworkOn = (NetUtils.isConnected(context)) ?  true : false ;
			if(!isNetworkOn) throw MelonException.NETWORK_CONNECTIVITY_ERROR;
		}

		AndroidHttpClient httpClient = null;
		try {
			// A new client is made for each call and closed in the finally block, so its
			// connections are released on every exit path, including thrown exceptions.
			httpClient = AndroidHttpClient.newInstance("");
			HttpPost httpPost = new HttpPost(item.getURL());

			//0. HTTP Expect-Continue false 옵션 
			httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

			//0. HttpConnection 타임아웃 설정
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30 * 1000);
			//0. HttpConnection 소캣 타임아웃 설정 
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30 * 1000);

			//0. User-Agent 변경
			if(Constants.MELON_PROTOCOL_USERAGENT != null 
					&& !Constants.MELON_PROTOCOL_USERAGENT.equals(""))
			{
				// The suffix is appended straight after the client's current agent string with no
				// separator; when the constant is null or empty the agent is left unchanged.
				String useragent = (String) httpClient.getParams().getParameter(CoreProtocolPNames.USER_AGENT);

				//1. 기존 User-Agent + 추가 User-Agent
				useragent = useragent + Constants.MELON_PROTOCOL_USERAGENT;

				//2. 변경된 User-Agent 설정
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent); 
			}

			//httpPost 헤더 설정
			if(item.getHeaders() != null)
				httpPost.setHeaders(item.getHeaders());

			//스트리밍 URL 요청시 세션 쿠키 설정
			if((item instanceof StreamGetPathReq) || (item instanceof DownloadGetPathReq) 
					|| (item instanceof StreamLoggingReq))
			{
				// Only the three stream and download request types carry the session cookie, and a
				// null or empty cookie adds no header.
				String cookieHeader = AppUtils.getSessionCookie();
				if(! TextUtils.isEmpty(cookieHeader))
					httpPost.setHeader("Cookie", cookieHeader);
			}

			List<NameValuePair> nameValuePairs = item.getNameValuePairs();

			StringBuilder testUrl = new StringBuilder("Test URL= "+item.getURL());
			if(item.getURL().contains("?") == true) {
				testUrl.append(item.getURL());
			} else {
				testUrl.append("?");
			}

			for (int i = 0; i < nameValuePairs.size(); i++) {
				NameValuePair nval = nameValuePairs.get(i);
				testUrl.append(nval.getName()+"="+nval.getValue());
				if(i != nameValuePairs.size()-1) {
					testUrl.append("&");
				}
			}

			// A null pair, a null file or a file that does not exist all fall back to a plain form
			// post, so the upload is then left out without any error.
			Pair<String, File> filePairs = item.getFilePairs();
			String postName = "";
			File fileUpload = null;
			if(filePairs != null) {
				postName = filePairs.first;
				fileUpload = filePairs.second;
			}
			try {
				//업로드할 파일이 있으면 멀티파트로 전송

				if (filePairs != null && fileUpload != null && fileUpload.exists()){
					// Each text parameter becomes its own euc-kr part, followed by one file part
					// named by the pair's first element.
					MultipartEntity reqEntity = new MultipartEntity();
					String charType = "euc-kr";

					//파라미터 추가
					Charset charSet = Charset.forName(charType);
					for (int i = 0; i < nameValuePairs.size(); i++) {
						NameValuePair nval = nameValuePairs.get(i);
						reqEntity.addPart(nval.getName(), 
								new StringBody(nval.getValue(), charSet)
								);
					}
					reqEntity.addPart(postName, new FileBody(fileUpload));
					httpPost.setEntity(reqEntity);
				}else{
					// The pairs are sent form-encoded in euc-kr, e.g. songid=1&menuid=2 for a
					// two-pair list; an empty list gives an empty body.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
				}
			} catch (UnsupportedEncodingException e) {
				LogU.w(TAG, e.toString() + ", " + item.getURL());
				throw MelonException.fromException(e);
			} 


			HttpResponse httpResponse = null;
			try {
				// Protocol and I/O failures, including the 30000 ms connect or read timeouts set
				// above, both reach the caller as MelonException.
				httpResponse = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				LogU.w(TAG, "Post Error,  " + e.toString());
				throw MelonException.fromException(e);
			} catch (IOException e) {
				LogU.w(TAG, "Post Error,  " + e.toString());
				throw MelonException.fromException(e);
			}

			// Response
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than exactly 200 fails, so 201 or 204 count as errors too.
			if(statusCode != HttpStatus.SC_OK) {
				LogU.w(TAG, "1. Request Error " + statusCode + ", "+item.getURL());
				throw MelonException.fromHttpStatusCode(statusCode, 
						"Http Request Error : "+statusCode);
			}

			//Get Response entity
			HttpEntity httpEntity = httpResponse.getEntity();
			// A reply with no entity leaves resItem null, so the method returns null without an
			// error.
			if(httpEntity != null) {
				try {
					// The body is decoded as euc-kr, the same charset the request used. Any JSON,
					// reflection or missing-class failure during parsing is rethrown as
					// MelonException.
					responseString = EntityUtils.toString(httpEntity, "euc-kr");

					JSONObject jObj = new JSONObject(responseString);

					resItem = parseJSONObject(item.getObjectName(), item.getResponseType(), jObj);

					// Login replies also keep the HTTP Set-Cookie headers, which the JSON body
					// alone does not carry.
					if(resItem instanceof LoginRes){
						LogU.d(TAG, "login response init");
						Header[] mHeader = httpResponse.getHeaders("Set-Cookie");
						((LoginRes)resItem).setHeader(mHeader);
					}

					resItem.setCallback(item.mResponseCallback);
				} catch (Exception e) {
					throw MelonException.fromException(e);
				}
			}
		} finally {
			if(httpClient != null) httpClient.close();
		}
		return resItem;
	}

	/**
	 * Asynchronous form that shows the popup when offline.
	 */
	public static Object request(ProtocolBaseReq item) {
		return request(item, true);
	}

	/**
	 * Always returns null; any result is produced by AsyncHttpLoader, not returned here. When
	 * offline nothing is sent, and the popup flag only decides whether the user is told.
	 */
	public static Object request(ProtocolBaseReq item, boolean bShowNetworkPopup) {

		Context context = item.getContext();
		boolean isNetworkOn = false;

		if(bShowNetworkPopup) {
			isNetworkOn = NetUtils.showNetworkPopupOrToast(context, false);
		}else{
			isNetworkOn = (NetUtils.isConnected(context)) ? true : false ;
		}

		// requestHttp checks connectivity again, so a connection lost between the two checks drops
		// the request silently.
		if(isNetworkOn) requestHttp(item);

		return null;
	}

	/**
	 * Builds returnClass through its no-argument constructor and fills it key by key. A
	 * JSONException on one key is logged and only that key is lost. Other exceptions, such as a
	 * missing nested class from Class.forName, abort the whole parse and propagate to the caller.
	 */
	public static ProtocolBaseItem parseJSONObject(String ObjectName, Class<?> returnClass, JSONObject jObj) throws Exception {
		ProtocolBaseItem returnObject = (ProtocolBaseItem)returnClass.newInstance();

		for(Iterator<?> i = jObj.keys(); i.hasNext();){

			//Step 1. get attribute in JSONObject
			String key = (String)i.next();
			Object o = null;

			try {
				o = jObj.get(key);
			} catch (JSONException e) {
				//  JSON 파싱 Exception 이지만 처리 계속 진행 Throw 하지 않음
				LogU.e(TAG, "but " + key + "parseJSONObject() value is null "+" , processed");
			}

			// o is null only when reading the key failed. A default (0, false or an empty string)
			// is then picked from the parameter type of one-argument set methods found by
			// reflection, and the last match wins.
			if(o == null){ 

				Method[] mth = returnClass.getClass().getDeclaredMethods();
				for(int j=0; j<mth.length; j++){
					String name = mth[j].getName();
					if(name.indexOf("set") == 0){
						if(key.toUpperCase().equals(name.substring(3).toUpperCase()) == true) { }

							Class<?> paramTyArr[] = mth[j].getParameterTypes(); 
							if(paramTyArr.length == 1){
								if(paramTyArr[0].getSimpleName().equals("Integer")) {
									o = new Integer(0);
								}else if(paramTyArr[0].getSimpleName().equals("Boolean")){
									o = new Boolean(false);
								}else if(paramTyArr[0].getSimpleName().equals("String")) {
									o = new String("");
								}
							}
					}
				}
				//  Integer / Boolean 은 기본값, String은 "" 로 

			}

			try {
				// Integers go to setInt, and if that throws, to setString as decimal text, e.g. 7
				// becomes "7"; booleans do the same with "true" or "false". Values of any other
				// type, such as JSONObject.NULL or a non-integer number, reach the final continue
				// and are skipped.
				if(o instanceof Integer) {
					try {
						returnObject.setInt(key, (Integer)o);
					} catch (Exception e) {
						returnObject.setString(key, ""+(Integer)o);
					}
					continue;
				}
				else if(o instanceof  Boolean) {
					try {
						returnObject.setBoolean(key, (Boolean)o);
					} catch (Exception e) {
						returnObject.setString(key, ""+(Boolean)o);
					}
					continue;
				}
				else if(o instanceof String) {
					returnObject.setString(key, o.toString());
					continue;
				}
				else if(o instanceof JSONObject){

					JSONObject jsObj = null;
					String childKey = null;
					Class<?> childClass = null;

					// Suffixes are compared in lower case. Objects under keys ending in option,
					// promotion or iconpopup use the nested class named by ObjectName, and alert
					// uses ALERT's simple name; these are set even when the object is empty.
					if(key.toLowerCase().endsWith("option")){
						jsObj = (JSONObject)o;
						childKey = ObjectName;
					}
					else if(key.toLowerCase().endsWith("alert")){
						jsObj = (JSONObject)o;
						childKey = StreamGetPathRes.ALERT.class.getSimpleName();
					}
					else if (key.toLowerCase().endsWith("promotion")){
						jsObj = (JSONObject)o;
						childKey = ObjectName;
					}
					else if(key.toLowerCase().endsWith("iconpopup")){
						jsObj = (JSONObject)o;
						childKey = ObjectName;
					}
					else { //일반적인 경우 
						jsObj = (JSONObject)o;
						// Any other key must name a nested class of the current type exactly, e.g.
						// key INFO in X resolves X$INFO. The child is parsed even when empty, but
						// it is set only if it had at least one key.
						childClass = Class.forName(returnObject.getClass().getName()+"$"+key);

						Iterator<?> itr = jsObj.keys();
						ProtocolBaseItem item = parseJSONObject(ObjectName, childClass, jsObj);

						// 내용이 있는 오브젝트만 설정
						if(itr.hasNext()){
							returnObject.setObject(key, item, childClass);
						}
						continue;
					}

					// The nested class is looked up on the current type, so the same ObjectName
					// resolves to a different class at each nesting level.
					childClass = Class.forName(returnObject.getClass().getName()+"$"+childKey);
					ProtocolBaseItem item = parseJSONObject(ObjectName, childClass, jsObj);
					returnObject.setObject(key, item, childClass);
					continue;
				}
				else if(o instanceof JSONArray){

					String childKey = null;
					JSONArray jArray = null;

					// Arrays are matched by key suffix, case-insensitively, in this order. The
					// specific list suffixes (acceptlist, faillist, newalbumlist, promolist) must
					// stay ahead of the generic list branch, or their elements would be built from
					// the ObjectName class. Each branch stores the list under the element class's
					// simple name, not under the JSON key.
					if(key.toLowerCase().endsWith("option")){
						childKey = ObjectName;
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							// Each element must be a JSON object; a non-object element throws a
							// JSONException that discards the whole array for this key.
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("alert")){
						childKey = StreamGetPathRes.ALERT.class.getSimpleName();
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("contents")){
						childKey = ObjectName;
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("acceptlist")){
						// DcfExtendRes supplies only the simple name; the class is still looked up
						// as a nested class of the current response type.
						childKey = DcfExtendRes.ACCEPT.class.getSimpleName();
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("faillist")){
						childKey = DcfExtendRes.FAIL.class.getSimpleName();
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("headers")){
						childKey = DcfExtendRes.HEADERS.class.getSimpleName();
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("newalbumlist")){
						childKey = MelonMainRes.NEWALBUM.class.getSimpleName();
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("promolist")){
						childKey = ObjectName;
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("notice")){
						childKey = MelonMainRes.NOTICE.class.getSimpleName();
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if(key.toLowerCase().endsWith("list")){
						childKey = ObjectName;
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else if (key.toLowerCase().endsWith("iconpopup")){
						childKey = ObjectName;
						jArray = (JSONArray)o;
						ArrayList<Object> mkArray = new ArrayList<Object>();
						for(int j = 0; j < jArray.length(); j++){
							String className = returnObject.getClass().getName()+"$"+childKey;
							Object childrenObj = methodInvoke(className, jArray.getJSONObject(j));
							mkArray.add(childrenObj);
						}
						returnObject.setObject(childKey, mkArray, returnObject.getClass());
					}
					else {
						// This exception is caught below, so an array under an unknown suffix is
						// logged and skipped rather than failing the parse.
						throw new JSONException("JSONArray tag must be ended by 'List' tag");
					}
					continue;
				}
				continue;
			} catch (JSONException e) {
				LogU.e(TAG, "JSONException ", e);
			}
		}
		return returnObject;
	}

	/**
	 * Builds an element by class name and fills it only through the methods that class itself
	 * declares, so setters inherited from a superclass are not called. Each setter's name gives
	 * its JSON key in upper case, e.g. setMimetype reads MIMETYPE, and keys match
	 * case-sensitively.
	 */
	private static Object methodInvoke(String objName, JSONObject jObj){
		Object rtnObj = null;
		String key = null;

		try {
			// Each of these failures leaves rtnObj null.
			rtnObj = Class.forName(objName).newInstance();
		} catch (InstantiationException e1) {
			LogU.e(TAG, objName + " InstantiationException ", e1);
		} catch (ClassNotFoundException e1) {
			LogU.e(TAG, objName + " ClassNotFoundException ", e1);
		} catch (IllegalAccessException e1) {
			LogU.e(TAG, objName + " IllegalAccessException", e1);
		}
		// No element class (e.g. a list whose request names none): the element is left out.
		if(rtnObj == null) return null;

		Method[] method = rtnObj.getClass().getDeclaredMethods();	//리플렉션 사용  
		Object o = null;

		for(int i = 0 ; i < method.length; i++){

			String mthName = method[i].getName();
			try {
				if(mthName.indexOf("set") == 0 ){

					key = mthName.substring(3).toUpperCase();
					o = null;

					try {
						if(key.equals("DEVICELIST") == true){ // Device List 처리 
							o = jObj.get(key);
						}else{
							// Every key other than DEVICELIST is read through getString, so the
							// setter receives a String; the literal text "null" is turned into an
							// empty string.
							o = jObj.getString(key);
							if("null".equals(o)){ 
								o = "";
							}
						}
					} catch (JSONException e) {
						LogU.e(TAG, "but " + key + "methodInvoke() value is null , processed");
					}

					// A missing key still calls the setter, with an empty string, so every String
					// field of the element is overwritten.
					if(o == null){
						String value = new String("");
						o = value;
					}

					// A setter whose parameter type does not accept the value throws
					// IllegalArgumentException, which is logged, and only that field is skipped.
					if(o instanceof Integer){

						int mValue = (Integer)o;
						method[i].invoke(rtnObj, mValue);

					}else if (o instanceof Boolean){

						boolean mValue = (Boolean)o;
						method[i].invoke(rtnObj, mValue);
						
					}else if (o instanceof String){
						
						String valueStr = o.toString();
						method[i].invoke(rtnObj, valueStr);
						
					}else if (o instanceof JSONArray){
						if(key.equals("DEVICELIST") == true){
							// Each element is built as DeviceValidationRes.DEVICE.
							String childKey = DeviceValidationRes.DEVICE.class.getSimpleName();
							JSONArray jArray = (JSONArray)o;
							ArrayList<Object> mkArray = new ArrayList<Object>();
							// Each element is built recursively with the same setter rules, as a
							// nested class of DeviceValidationRes whatever type is being filled.
							for(int j = 0; j < jArray.length(); j++){
								String className = DeviceValidationRes.class.getName()+"$"+ childKey;
								Object callObject = methodInvoke(className, jArray.getJSONObject(j));
								mkArray.add(callObject);
							}
							method[i].invoke(rtnObj, mkArray);
						}
					}
				}
			} catch (IllegalArgumentException e) {
				LogU.e(TAG, method[i] + " IllegalArgumentException ", e);
			} catch (IllegalAccessException e) {
				LogU.e(TAG, method[i] + " IllegalAccessException ", e);
			} catch (InvocationTargetException e) {
				LogU.e(TAG, method[i] + " InvocationTargetException ", e);
			} catch (JSONException e) {
				LogU.e(TAG, method[i] + " JSONException ", e);
			}
		}

		return rtnObj;
	}
}
