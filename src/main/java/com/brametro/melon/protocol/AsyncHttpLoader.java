/*
 * Runs HTTP POST requests one at a time on a background thread and delivers their parsed results
 * to callbacks on the main thread. request() adds a request to a FIFO queue and drops either the
 * new request or a queued duplicate. The worker thread started by the constructor takes the head
 * of the queue, skips it if it was canceled, sends it through httpRequest() and posts the result
 * to AsyncHttpHandler. The queue, the key map and the done flag are shared between callers and the
 * worker, and request, cancel, stop and the worker loop use them under the queue's monitor. stop()
 * ends the worker, and a later request() starts a new one.
 */
package com.brametro.melon.protocol;

import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Http Request를 Http Request Thread로 전달한다
 */
public class AsyncHttpLoader {
	private static final String TAG = AsyncHttpLoader.class.getSimpleName();
	/**
	 * Pending requests in arrival order; the worker always removes index 0. This list is also the
	 * lock and the wait/notify object for the key map and the done flag.
	 */
	private final ArrayList<ProtocolBaseReq> mTaskQueue = new ArrayList<ProtocolBaseReq>();
	/**
	 * Maps the key "SimpleClassName URL" to the one queued request with that key, so request()
	 * finds a duplicate without scanning. An entry is removed when its request is dequeued or
	 * canceled.
	 */
	private final HashMap<String, ProtocolBaseReq> mKeyMap = new HashMap<String, ProtocolBaseReq>();
	private Thread mTaskThread;
	private AsyncHttpHandler mHandler = null;
	/**
	 * stop() sets this so the worker loop exits at its next check; start() clears it.
	 */
	private boolean mDone;

	/**
	 * Runs on the main looper. A message whose obj is a response item goes to that item's
	 * callback: to exceptionHttpResponse if an exception is attached, otherwise to
	 * receiveHttpResponse. Messages with a null obj, and items with no callback, are ignored, and
	 * anything a callback throws is logged here.
	 */
	private static class AsyncHttpHandler extends Handler {
		public AsyncHttpHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.obj != null) {
					ProtocolBaseItem res = (ProtocolBaseItem) msg.obj;
					MelonHTTPAsyncCallback callback = res.getCallback();
					if (callback != null) {
						if (res.getException() != null) {
							callback.exceptionHttpResponse(res.getException());
						} else {
							callback.receiveHttpResponse(res);
						}
					}
				}
			} catch (Exception e) {
				LogU.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}

	public AsyncHttpLoader() {
		// The handler is bound to the main looper so callbacks run on the UI thread, and the
		// worker starts at once so requests can be queued right after construction.
		mHandler = new AsyncHttpHandler(Looper.getMainLooper());
		start();
	}

	/**
	 * cancel a http request if it has not started processing
	 */
	public boolean cancel(ProtocolBaseReq req) {
		synchronized (mTaskQueue) {
			// Matching is by reference, so only the exact object queued earlier can be canceled;
			// an equal but distinct request is not found.
			int index = findItem(req);
			if (index >= 0) {
				LogU.d(TAG, "cancel() index : " + index);
				mTaskQueue.remove(index);
				mKeyMap.remove(createMapKey(req.getClass().getSimpleName(), req.getURL()));
				return true;
			}
		}
		// Also returns false once the worker has dequeued the request, because it is no longer in
		// the list.
		return false;
	}

	private int findItem(ProtocolBaseReq item) {
		for (int i = 0; i < mTaskQueue.size(); i++) {
			if (mTaskQueue.get(i) == item) {
				LogU.d(TAG, "findItem() i : " + i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Example: a DcfExtendReq posted to URL u gives the key "DcfExtendReq u", so two requests of
	 * one class to one URL share a key whatever their parameters.
	 */
	private String createMapKey(String className, String url) {
		return className + " " + url;
	}

	/**
	 * Add a new request to the request queue. If the request
	 * is same already exist in the queue, the old request is canceled
	 * and the new request is start.
	 */
	public void request(ProtocolBaseReq newitem) {
		LogU.d(TAG, "requestItem() ");
		if (mTaskThread == null) {
			start();
		}
		synchronized (mTaskQueue) {
			String key = createMapKey(newitem.getClass().getSimpleName(), newitem.getURL());
			ProtocolBaseReq olditem = mKeyMap.get(key);
			if (olditem != null) {
				// Duplicate rule: if both parameter lists are null, or both print the same text
				// (old [a=1], new [a=1]), the new request is marked canceled and not queued. In
				// any other case (old null with new [a=1], or [a=1] against [a=2]) the new request
				// replaces the queued one.
				if (olditem.getNameValuePairs() == null && newitem.getNameValuePairs() == null) {
					LogU.d(TAG, "same request - new request canceled");
					newitem.cancel();
					return;
				} else if (olditem.getNameValuePairs() != null && newitem.getNameValuePairs() != null) {
					String oldstr = olditem.getNameValuePairs().toString();
					String newstr = newitem.getNameValuePairs().toString();
					if (oldstr.equals(newstr)) {
						LogU.d(TAG, "same request - new request canceled");
						newitem.cancel();
						return;
					}
				}
				LogU.d(TAG, "same request - old request canceled");
				// The old request is flagged canceled and also removed from the queue. cancel()
				// re-enters this lock, which Java allows, and its own map removal finds nothing
				// left.
				mKeyMap.remove(key);
				olditem.cancel();
				cancel(olditem);
			}
			mTaskQueue.add(newitem);
			mKeyMap.put(key, newitem);
			// Wakes the worker if it is waiting on an empty queue.
			mTaskQueue.notifyAll();
		}
	}

	/**
	 * Sends one blocking POST on the worker thread and returns the item to post to the handler: a
	 * parsed response, an empty response of the request's type carrying a MelonException, or null.
	 * When creating that empty response fails, the callback's exceptionHttpResponse is called
	 * directly on this worker thread instead. A new client is made for each request.
	 */
	private ProtocolBaseItem httpRequest(ProtocolBaseReq item) {
		
		ProtocolBaseItem resItem = null;

		if(item == null || item.getURL() == null){
			return resItem;
		}
		AndroidHttpClient client = AndroidHttpClient.newInstance("");

		HttpPost post = new HttpPost(item.getURL());
		// Turns off Expect: 100-continue; connect and read timeouts are 30000 ms each.
		client.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		// The constant is appended to the client's default user agent rather than replacing it.
		if(Constants.MELON_PROTOCOL_USERAGENT != null && !Constants.MELON_PROTOCOL_USERAGENT.equals("")){			
			String useragent = (String) client.getParams().getParameter(CoreProtocolPNames.USER_AGENT);
			useragent += Constants.MELON_PROTOCOL_USERAGENT;
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent);
		}
		
		try {
			
			// Only these three request types get the stored session cookie, and only when it is
			// non-empty.
			if(item instanceof StreamGetPathReq || item instanceof DownloadGetPathReq || item instanceof StreamLoggingReq){
				String cookieHeader =  AppUtils.getSessionCookie();
				if(!TextUtils.isEmpty(cookieHeader)){
					post.setHeader("Cookie", cookieHeader);
				}
			}
			
			// Add HTTP Header
			if (item.getHeaders() != null) {
				// setHeaders replaces every header already on the message, including a Cookie
				// header set above.
				post.setHeaders(item.getHeaders());
			}
			// Add HTTP Body Values
			List<org.apache.http.NameValuePair> nameValuePairs = item.makeNameValuePairs();
			// A null list becomes empty so the logging and the form entity below still work.
			if (nameValuePairs == null) {
				nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();
			}
			
			LogU.d(TAG, "httpRequest = " + item.getURL());
			LogU.d(TAG, nameValuePairs.toString());
			
			// Builds a log-only line of the URL with its parameters as name=value pairs joined by
			// &.
			StringBuilder sb = new StringBuilder("Test URL= " + item.getURL());
			if(item.getURL().contains("?")){
				sb.append(item.getURL());
			}else{
				sb.append("?");
			}
			org.apache.http.NameValuePair nameValuePair;
			for(int i = 0; i < nameValuePairs.size(); i++){
				nameValuePair = nameValuePairs.get(i);
				sb.append(nameValuePair.getName() + "=" + nameValuePair.getValue());
				if(i != nameValuePairs.size()-1)
					sb.append("&");
			}
			LogU.d(TAG, sb.toString());

			Pair<String, File> pair = item.getFilePairs();
			String filename = "";
			File file = null;
			if (pair != null) {
				filename = pair.first;
				file = pair.second;
				LogU.d(TAG, "getFilePairs : " + pair.toString());
			}
			// A file part is sent only when the request supplies a pair whose file exists. The
			// parameters then become EUC-KR text parts and the file is added under the pair's
			// first element as the part name. Otherwise, including when the file is missing, the
			// parameters go as an EUC-KR URL-encoded form.
			if (pair != null && file != null && file.exists()) {
				MultipartEntity mpEntity = new MultipartEntity();
				Charset chars = Charset.forName("euc-kr");
				for (int i = 0; i < nameValuePairs.size(); i++) {
					org.apache.http.NameValuePair pair2 = nameValuePairs.get(i);
					mpEntity.addPart(pair2.getName(), new StringBody(pair2.getValue(), chars));
				}
				FileBody body = new FileBody(file);
				mpEntity.addPart(filename, body);
				post.setEntity(mpEntity);
			} else {
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
			}
			HttpResponse response = client.execute(post);
			int responseCode = response.getStatusLine().getStatusCode();

			// Only status 200 counts as success. A 200 with no entity returns null, so nothing is
			// delivered.
			if (responseCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// The body is decoded as EUC-KR and must be a JSON object; a parse failure
					// goes to the catch below.
					String json = EntityUtils.toString(entity, "euc-kr");
					LogU.i(TAG, json);
					resItem = MelonProtocol.parseJSONObject(item.getObjectName(), item.getResponseType(), new JSONObject(json));
					resItem.setCallback(item.mResponseCallback);
				}
				
				//로그인인 경우 cookie를 설정하는 별도의 단계가 필요하다
				if(resItem instanceof LoginRes){
					// Login responses also keep the Set-Cookie headers from the reply.
					LogU.d(TAG, "login response init");
					((LoginRes)resItem).setHeader(response.getHeaders("Set-Cookie"));
				}	
				
				return resItem;
			} else {
				LogU.w(TAG, "1. Request Error " + responseCode + ", " + item.getURL());
				// With no callback, a non-200 status is dropped silently.
				if(item.getCallback() == null){					
					return null;
				}
				MelonException e = MelonException.fromHttpStatusCode(responseCode, "Http Request Error : " + responseCode);
				
				try{
					// Builds an empty response of the request's response type with its no-arg
					// constructor, to carry the exception to the main thread.
					resItem = (ProtocolBaseItem) item.getResponseType().newInstance();
					resItem.setCallback(item.getCallback());
					resItem.setException(e);				
					return resItem;
				}catch(Exception ee){
					// Runs on this worker thread, not the main thread, because there is no
					// response object to post.
					item.getCallback().exceptionHttpResponse(e);
				}
				return null;
			}
		} catch (Exception ex) {
			LogU.w(TAG, "2. Request Error " + item.getURL() + ", " + ex.toString() + ", " + ex.getMessage());
			if(item.getCallback() != null){
				MelonException e = MelonException.fromException(ex);
				// resItem is non-null here only if parsing succeeded and a later step threw; that
				// parsed item then carries the exception.
				if(resItem == null){
					try{
						resItem = (ProtocolBaseItem) item.getResponseType().newInstance();
						resItem.setCallback(item.getCallback());
						resItem.setException(e);
						return resItem;
					}catch(Exception ee){
						item.getCallback().exceptionHttpResponse(e);
					}
				}else{
					resItem.setCallback(item.getCallback());
					resItem.setException(e);
					return resItem;
				}

			}
		} finally {
			if (client != null) {
				client.close();
			}
		}

		// Reached after an exception when there is no callback, or when the callback was already
		// called directly.
		return null;
	}

	private void start() {
		LogU.w(TAG, "start() ");
		if (mTaskThread == null) {
			mDone = false;
			mTaskThread = new Thread(new AsyncTaskThread());
			mTaskThread.setName("http-loader");
			mTaskThread.start();
		}
	}

	/**
	 * Blocks the caller until the worker finishes any request in progress and exits; queued
	 * requests stay in the list. If the join is interrupted, mTaskThread stays set, so request()
	 * will not start a new worker.
	 */
	public void stop() {
		LogU.w(TAG, "stop() ");
		synchronized (mTaskQueue) {
			mDone = true;
			mTaskQueue.notifyAll();
		}
		if (mTaskThread != null) {
			try {
				mTaskThread.join();
				mTaskThread = null;
			} catch (InterruptedException e) {
			}
		}
	}
	
	
	// PROTOCOL THREAD
	private class AsyncTaskThread implements Runnable {
		public void run() {
			// Each pass takes the head under the lock and sends outside it, so callers can queue
			// or cancel while a request is in flight.
			while (true) {
				ProtocolBaseReq newitem = null;
				synchronized (mTaskQueue) {
					if (mDone) {
						LogU.d(TAG, "AsyncTaskThread mDone ");
						break;
					}
					if (mTaskQueue.isEmpty()) {
						try {
							mTaskQueue.wait();
						} catch (InterruptedException e) {
						}
						continue;
					}
					newitem = mTaskQueue.remove(0);
					// The key is dropped on dequeue, so a request with the same key that arrives
					// during the send is queued, not treated as a duplicate.
					mKeyMap.remove(createMapKey(newitem.getClass().getSimpleName(), newitem.getURL()));
				}
				if (newitem.isCanceled()) {
					LogU.d(TAG, "request canceled before sending http request");
					continue;
				}
				LogU.d(TAG, "send http request");
				ProtocolBaseItem res = httpRequest(newitem);
				
				// Checked again after the send so that a request canceled in flight delivers
				// nothing. A null result is still posted, and the handler ignores it.
				if (!newitem.isCanceled()) {
					LogU.d(TAG, "receive response and send message");
					Message msg = new Message();
					msg.obj = res;
					mHandler.sendMessage(msg);
				} else {
					LogU.d(TAG, "receive response but canceled");
				}
			}
		}
	}
	
	/**
	 * Posts a message with what 0 and a null obj, which AsyncHttpHandler ignores because its obj
	 * is null.
	 */
	public void initHttpReqIng(){		
		LogU.w(TAG, "initHttpReqIng -> false Set... ");
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}		
}
