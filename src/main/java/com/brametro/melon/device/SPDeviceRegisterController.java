/*
 * Abstract popup controller that moves the user through device registration. It starts with a
 * CONFIRM step carrying the given message, and each positive click advances by the action of the
 * current step. START runs a possibility check in the background. NUMLIMIT walks the steps queued
 * in DeviceRegisterManager and registers once they run out after a successful check. ALREADYUSE
 * registers at once, and END either restarts the paused stream on success or resumes playback.
 * Task results reach the subclass through the ResultReceiver. The listener always acts on the step
 * last passed to showTextPopup.
 */
package com.brametro.melon.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.core.R;
import com.brametro.melon.device.DeviceConstants.ACTION;
import com.brametro.melon.device.DeviceConstants.POPUP;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.SPDeviceRegRes;
import com.brametro.melon.protocol.SPDeviceRequestPossibleRegRes;
import com.brametro.melon.protocol.SPDeviceRequestPossibleRegRes.CONTENTS;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonBasePopupManager;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

public abstract class SPDeviceRegisterController extends MelonBasePopupManager {
	
	/**
	 * Static, so it is shared by every controller. start sets it, and resume and requestStreaming
	 * clear it.
	 */
	public static boolean sIsStarted;
	
    /**
     * The step whose action the click listener acts on. showTextPopup replaces it.
     */
    protected DeviceInfoData mCurrentDeviceInfoData;

    public interface ResultReceiver {
        public void onResult(DeviceInfoData result);
    }
    
    /**
     * Only one receiver is held; addResultReceiver replaces any earlier one.
     */
    private ResultReceiver mSPDeviceResultReceiver;
    
    public SPDeviceRegisterController(String strMsg) {
    	// The first step is START, so the first positive click launches the possibility check.
    	mCurrentDeviceInfoData = new DeviceInfoData();
    	mCurrentDeviceInfoData.action = ACTION.START;
    	mCurrentDeviceInfoData.popup = POPUP.CONFIRM;
    	mCurrentDeviceInfoData.message = strMsg;
    }
    
    public void addResultReceiver(ResultReceiver resultReceiver) {
    	this.mSPDeviceResultReceiver = resultReceiver;
    }
    
    protected void start(Activity activity) {
    	if(isAvailableActivity(activity)) {
    		showTextPopup(activity, mCurrentDeviceInfoData);
    	}
    	// The flag is set even when the activity check fails and no popup is shown.
    	sIsStarted = true;
    }


	protected void resume() {
		StreamingPlayInfo pauseStreamingPlayInfo = DeviceRegisterManager.getInstace().getPauseStreamingPlayInfo();
		// Playback resumes only when paused info exists and its ctype is not "21".
		if(pauseStreamingPlayInfo != null && !"21".equals(pauseStreamingPlayInfo.mCtype)) {
			MusicUtils.resume();
		}
		sIsStarted = false;
	}

	protected void requestStreaming() {
		StreamingPlayInfo pauseStreamingPlayInfo = DeviceRegisterManager.getInstace().getPauseStreamingPlayInfo();
		if(pauseStreamingPlayInfo != null && !"21".equals(pauseStreamingPlayInfo.mCtype)) {
			// Reopens the saved content as a stream, using its content id, menu id and ctype,
			// instead of resuming.
			MusicUtils.openStreamPath(pauseStreamingPlayInfo.mContentID, pauseStreamingPlayInfo.mMenuID, pauseStreamingPlayInfo.mCtype, true);
		}
		sIsStarted = false;
	}

    protected void showTextPopup(Activity activity, DeviceInfoData deviceInfoData) {
        // Overrides show the dialog. An override that skips this assignment leaves the listener
        // acting on the older step.
        mCurrentDeviceInfoData = deviceInfoData;
    }


    protected DialogInterface.OnClickListener mSPDiviceListenerInstance = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	
        	
			// With no current step, a click only logs the error.
			if(mCurrentDeviceInfoData == null) {
				LogU.e(TAG, "DeviceInfoData(Start) object is NULL!");
			} else if(which == DialogInterface.BUTTON_POSITIVE) {

				if(ACTION.START.equals(mCurrentDeviceInfoData.action)) {
					SPDeviceRequestPossibleTask smpDeviceTask = new SPDeviceRequestPossibleTask();
					// The task ignores its parameters, so an empty array is passed.
					smpDeviceTask.execute(new ACTION[] {});
				} else if(ACTION.NUMLIMIT.equals(mCurrentDeviceInfoData.action)) {
					
					DeviceRegisterManager deviceManager = DeviceRegisterManager.getInstace();
					// Advances the shared cursor whether or not the step is used below.
					DeviceInfoData deviceInfoData = deviceManager.getNextDeviceInfoData();
					
					// Example: a check returns steps A (NUMLIMIT) and B. The task shows A, and
					// confirming A hands B to the receiver. If B is also NUMLIMIT, confirming it
					// finds the queue empty with success set, so registration starts.
					if(deviceManager.isSucceed() && deviceInfoData == null) {
						SPDeviceRegisterStartTask smpDeviceTask = new SPDeviceRegisterStartTask();
						smpDeviceTask.execute();	
					} else if(deviceInfoData != null) {
						if(mSPDeviceResultReceiver != null) {
							mSPDeviceResultReceiver.onResult(deviceInfoData);
						}
					}
					
				} else if(ACTION.ALREADYUSE.equals(mCurrentDeviceInfoData.action)) {
					SPDeviceRegisterStartTask smpDeviceTask = new SPDeviceRegisterStartTask();
					smpDeviceTask.execute();
				} else if(ACTION.END.equals(mCurrentDeviceInfoData.action)) {

					
					DeviceRegisterManager dManager = DeviceRegisterManager.getInstace();
					// After registration, success restarts the paused track as a stream; failure
					// resumes the player.
					if(dManager.isSucceed()) {
						requestStreaming();
					} else {
						resume();
					}
					
				} else {
					// DEFAULT steps, such as the message queued for a failed check, end the flow
					// by resuming playback.
					resume();
				}
			} else if(which == DialogInterface.BUTTON_NEGATIVE) {
				
				// A negative click ends the flow from any step. Other buttons are ignored.
				resume();
				
			}  
        }
    };




    /**
     * Sends the registration request off the main thread and hands the resulting END step to the
     * receiver.
     */
    private class SPDeviceRegisterStartTask extends AsyncTask<Void, Void, DeviceInfoData> {

        @Override
        protected DeviceInfoData doInBackground(Void... params) {
            DeviceInfoData deviceInfoData = null;
            try {
            	DeviceRegisterManager manager = DeviceRegisterManager.getInstace();
                ProtocolBaseItem resItem = manager.requestSPDeviceRegister();
                if (resItem instanceof SPDeviceRegRes) {
                    SPDeviceRegRes item = (SPDeviceRegRes) resItem;
                    String result = item.getResult();

                    // Result "0" counts as success; any other code, null included, counts as
                    // failure.
                    manager.setSucceed("0".equals(result));

					DeviceInfoData endDeviceModule = new DeviceInfoData();
					endDeviceModule.action = ACTION.END;
					endDeviceModule.message = item.getMessage();
					endDeviceModule.popup = manager.getPopupType(item.getPoptype());
					manager.addDeviceInfo(endDeviceModule);
                }

                // The register request cleared the queue, so this returns the END step just added.
                // It returns null when the response was of another type.
                deviceInfoData = DeviceRegisterManager.getInstace().getNextDeviceInfoData();
            } catch (MelonException e) {
                // On failure a generic server error toast is shown and the result stays null.
                LogU.e(TAG, e.toString());
                Context context = MelonAppBase.getContext();
                if (context != null) {
					HerbToastManager.getInstance(context).Show(R.string.generic_server_error_toast, Toast.LENGTH_LONG);
                }
            }
            return deviceInfoData;
        }

        @Override
        protected void onPostExecute(DeviceInfoData result) {
            if (mSPDeviceResultReceiver != null) {
				// The receiver gets null when the request failed or gave an unexpected response.
				mSPDeviceResultReceiver.onResult(result);
            }
        }
    }

    /**
     * Runs the registration possibility check and turns its answer into queued steps, returning
     * the first one.
     */
    private class SPDeviceRequestPossibleTask extends AsyncTask<ACTION, Void, DeviceInfoData> {

        @Override
        protected DeviceInfoData doInBackground(ACTION... params) {

            try {
            	DeviceRegisterManager manager = DeviceRegisterManager.getInstace();
            	// an earlier flow's success must not stand for this check
            	manager.setSucceed(false);
                // This request also clears the queue and its cursor.
                ProtocolBaseItem resItem = manager.requestSPDeviceInfo();
                if (resItem instanceof SPDeviceRequestPossibleRegRes) {
                    SPDeviceRequestPossibleRegRes item = (SPDeviceRequestPossibleRegRes) resItem;
                    String result = item.getResult();

                    if ("0".equals(result)) {
                        
                        // A successful check queues one step per content entry, in server order.
                        manager.setSucceed(true);
                        
                        ArrayList<CONTENTS> listContents = item.getContents();
                        // An empty content list leaves the queue empty. The null returned below
                        // then makes onPostExecute register right away.
                        for (CONTENTS contents : listContents) {
                            DeviceInfoData deviceInfo = new DeviceInfoData();
                            String actionId = contents.getActionid();

                            deviceInfo.action = manager.getAction(actionId);
                            deviceInfo.message = contents.getMessage();
                            deviceInfo.popup = manager.getPopupType(contents.getPoptype());
                            
                            DeviceRegisterManager.getInstace().addDeviceInfo(deviceInfo);
                        }
                    } else {
                        
                        // A failed check queues one DEFAULT step, so confirming its message simply
                        // resumes playback.
                        manager.setSucceed(false);
                        
                        DeviceInfoData deviceInfo = new DeviceInfoData();
                        deviceInfo.action = ACTION.DEFAULT;
                        deviceInfo.popup = manager.getPopupType(item.getPoptype());
                        deviceInfo.message = item.getMessage();
                        DeviceRegisterManager.getInstace().addDeviceInfo(deviceInfo);
                    }
                    
                    // Returns the first queued step and moves the cursor past it.
                    return DeviceRegisterManager.getInstace().getNextDeviceInfoData();
                }

            } catch (MelonException e) {
                LogU.e(TAG, e.toString());
                Context context = MelonAppBase.getContext();
                if (context != null) {
                    HerbToastManager.getInstance(context).Show(R.string.generic_server_error_toast, Toast.LENGTH_LONG);
                }
            }
            // Reached on an unexpected response type or an exception. Success is still false, so
            // onPostExecute passes null to the receiver.
            return null;
        }

        @Override
        protected void onPostExecute(DeviceInfoData result) {
        	// Example: result "0" with no contents gives success and a null step, so registration
        	// starts without any popup. A failure with null goes to the receiver instead.
        	if(DeviceRegisterManager.getInstace().isSucceed() && result == null) {
                SPDeviceRegisterStartTask smpDeviceTask = new SPDeviceRegisterStartTask();
                smpDeviceTask.execute();
        	} else if (mSPDeviceResultReceiver != null) {
				mSPDeviceResultReceiver.onResult(result);
            }
        }
    }
}
