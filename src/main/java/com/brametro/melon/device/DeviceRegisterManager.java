/*
 * Keeps the shared state of the device registration flow in one lazily created instance. The state
 * is a queue of DeviceInfoData steps read in order through a cursor, a success flag, the playback
 * paused for registration, and a broadcast intent waiting to be sent. Each request method first
 * clears the queue, then builds one protocol request from the member key and hardware key, adding
 * vendor and model for register calls. It passes the request to MelonProtocol.requestSync and
 * returns the response item. Callers fill the queue from that response with addDeviceInfo and
 * drain it with getNextDeviceInfoData. getAction and getPopupType map server strings onto the
 * enums.
 */
package com.brametro.melon.device;

import android.content.Context;
import android.content.Intent;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.device.DeviceConstants.ACTION;
import com.brametro.melon.device.DeviceConstants.POPUP;
import com.brametro.melon.protocol.DeviceCheckReq;
import com.brametro.melon.protocol.DeviceRegReq;
import com.brametro.melon.protocol.DeviceValidationReq;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.SPDeviceRegReq;
import com.brametro.melon.protocol.SPDeviceRequestPossibleRegReq;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegisterManager {

	private  final String TAG = getClass().getSimpleName();
	
	private Context mContext;
	
	/**
	 * Created on the first getInstace call and reused after that.
	 */
	private static DeviceRegisterManager sInstance;
	
	private List<DeviceInfoData> mProcessDeviceList;
	
	/**
	 * Cursor to the next step getNextDeviceInfoData returns. Only clearProcessDeviceList resets it
	 * to 0.
	 */
	private int index;
	/**
	 * Set by callers from the server's result code. It decides whether an exhausted queue leads to
	 * registration or to ending the flow.
	 */
	private boolean mIsSucceed;
	private StreamingPlayInfo mPauseStreamingPlayInfo;
	private Intent mDeviceIntent;
	
	
	/**
	 * True from setDeviceIntent until sendBroadcast actually sends the stored intent.
	 */
	private boolean mIsSendingBroadcast;
	
	
	private DeviceRegisterManager() {
		mProcessDeviceList = new ArrayList<DeviceInfoData>();
		mContext = MelonAppBase.getContext();
	}
	
	public static DeviceRegisterManager getInstace() {
		if(sInstance == null) {
			sInstance = new DeviceRegisterManager();
		}
		return sInstance;
	}
	
	public void setSucceed(boolean isSucceed) {
		this.mIsSucceed = isSucceed;
	}
	
	public boolean isSucceed() {
		return mIsSucceed;
	}
	
	public boolean isSendingBroadcast() {
		return mIsSendingBroadcast;
	}
	
	public List<DeviceInfoData> getProcessDeviceList() {
		return mProcessDeviceList;
	}
	
	public void addDeviceInfo(DeviceInfoData deviceInfo) {
		mProcessDeviceList.add(deviceInfo);
	}
	
	public void clearProcessDeviceList() {
		// The cursor is reset together with the list. A stale cursor would skip items of the new
		// list: after two reads index is 2, so a fresh one-item list would return null at once.
		index = 0;
		mProcessDeviceList.clear();
	}
	
	public DeviceInfoData getNextDeviceInfoData() {
		DeviceInfoData data = null;
		// Returns null once the cursor passes the end. For a list of two items, the calls return
		// item 0, then item 1, then null.
		if(mProcessDeviceList.size() > 0 && mProcessDeviceList.size() > index) {
			data = mProcessDeviceList.get(index++);
		}
		return data;
	}
	
	public void setPauseStreamingPlayInfo(MelonPlayInfo playInfo) {
		// Copies song id, ctype and menu id so the paused track can later be reopened as a stream.
		// mChangeST is set to true on the copy.
		StreamingPlayInfo info = new StreamingPlayInfo();
		info.mContentID = playInfo.getSongid(); 
		info.mCtype = playInfo.getCtype();
		info.mMenuID = playInfo.getMenuid();
		info.mChangeST = true;
		this.mPauseStreamingPlayInfo = info;
	}
	
	public void setPauseStreamingPlayInfo(StreamingPlayInfo streamingPlayInfo) {
		this.mPauseStreamingPlayInfo = streamingPlayInfo;
	}
	
	public StreamingPlayInfo getPauseStreamingPlayInfo() {
		return mPauseStreamingPlayInfo;
	}
	
	public void setDeviceIntent(Intent intent) {
		mDeviceIntent = intent;
		mIsSendingBroadcast = true;
	}
	
	public void sendBroadcast() {
		// Sends the intent at most once, then drops it and clears the sending flag. When no intent
		// is stored, the call does nothing.
		if(mDeviceIntent != null) {
			mContext.sendBroadcast(mDeviceIntent);
			mDeviceIntent = null;
			mIsSendingBroadcast = false;
		}
	}
	
	public void clearStreamingInfo() {
		if(mPauseStreamingPlayInfo != null) {
			mPauseStreamingPlayInfo = null;
		}
		
		if(mDeviceIntent != null) {
			mDeviceIntent = null;
		}
	}
	
	public boolean isAvailableDeviceRegister() {
		// Both the paused playback and the intent must be present.
		return (this.mPauseStreamingPlayInfo != null) && (this.mDeviceIntent != null); 
	}
	
	
	public ProtocolBaseItem requestSPDeviceInfo() throws MelonException {
		LogU.d(TAG, "DeviceRegisterManager::requestSPDeviceInfo");
		// Clearing before the request makes the response's steps start at index 0.
		clearProcessDeviceList();
		
		SPDeviceRequestPossibleRegReq request = new SPDeviceRequestPossibleRegReq(mContext
												, null, getMemberKey(), getHwKey());
		
		return MelonProtocol.requestSync(request, false);
	}

	public ProtocolBaseItem requestSPDeviceRegister() throws MelonException {
		LogU.d(TAG, "DeviceRegisterManager::requestSPDeviceRegister");
		clearProcessDeviceList();
		SPDeviceRegReq request = new SPDeviceRegReq(mContext, null, getMemberKey(), getVender(), getMedel(), getHwKey());
		return MelonProtocol.requestSync(request, false);
	}

	public ProtocolBaseItem reaquestOPMDDeviceInfo() throws MelonException {
		LogU.d(TAG, "DeviceRegisterManager::reaquestOPMDDeviceInfo");
		clearProcessDeviceList();
		DeviceCheckReq request = new DeviceCheckReq(mContext, null, Constants.MELON_CPID, Constants.MELON_CPKEY, getMemberKey(), getHwKey());
		return MelonProtocol.requestSync(request, false);
	}

	public ProtocolBaseItem reaquestOPMDDeviceRegister(String delHWKey) throws MelonException {
		LogU.d(TAG, "DeviceRegisterManager::reaquestOPMDDeviceRegister-" + delHWKey);
		clearProcessDeviceList();
		DeviceRegReq request = new DeviceRegReq(mContext, null, Constants.MELON_CPID, Constants.MELON_CPKEY ,getMemberKey(), getVender(), getMedel(), getHwKey(), "Y", delHWKey);
		return MelonProtocol.requestSync(request, false);
	}

	public ProtocolBaseItem requestOPMDDeviceVaildation() throws MelonException {
		LogU.d(TAG, "DeviceRegisterManager::requestOPMDDeviceVaildation");
		clearProcessDeviceList();
		DeviceValidationReq request = new DeviceValidationReq(mContext, null, Constants.MELON_CPID, Constants.MELON_CPKEY, getMemberKey(), getHwKey());
		return MelonProtocol.requestSync(request, false);
	}
	
	
	
	public String getMemberKey() {
		return AppUtils.getMemberKey();
	}

	public String getHwKey() {
		return AppUtils.getUniqueDeviceId(mContext);
	}
	
	public String getVender() {
		return AppUtils.getVendor(mContext);
	}
	
	public String getMedel() {
		return AppUtils.getModel(mContext);
	}
	
	public POPUP getPopupType(String popType) {
		// Only "CONFIRM", in any letter case, gives CONFIRM. Any other value, null included, gives
		// ALERT.
		return "CONFIRM".equalsIgnoreCase(popType) ?  POPUP.CONFIRM : POPUP.ALERT;
	}
	
	public ACTION getAction(String actionId) {
		// Only NUMLIMIT and ALREADYUSE are recognised here. Null or unknown ids fall back to
		// DEFAULT, and START and END are never produced.
		ACTION actionType = ACTION.DEFAULT;
		if("NUMLIMIT".equalsIgnoreCase(actionId)) {
			actionType = ACTION.NUMLIMIT;
		} else if("ALREADYUSE".equalsIgnoreCase(actionId)) {
			actionType = ACTION.ALREADYUSE;
		}
		
		return actionType;
	}
	
}
