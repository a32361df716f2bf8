/*
 * Background task run through MainTaskService that asks the server whether this device may be
 * registered. It turns the answer into steps queued in DeviceRegisterManager. A "0" result sets
 * success and queues one step per content entry, with actions mapped by getAction. Any other
 * result clears success and queues one DEFAULT step with the server's message. Nothing is
 * returned: callers read the queue from the manager afterwards, and a MelonException is logged and
 * stored with setError.
 */
package com.brametro.melon.device;

import com.brametro.melon.device.DeviceConstants.ACTION;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.SPDeviceRequestPossibleRegRes;
import com.brametro.melon.protocol.SPDeviceRequestPossibleRegRes.CONTENTS;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

import java.util.ArrayList;

public class TaskSPDeviceInfo extends MelonTask {

	private static final long serialVersionUID = -2231231900685045794L;

	public TaskSPDeviceInfo() {
        super(0, MainTaskService.class);
    }

    @Override
    public void processTask(TaskService taskService) {
    	
    	try {
    		DeviceRegisterManager manager = DeviceRegisterManager.getInstace();
            // The request clears the queue first, so only this response's steps remain.
            ProtocolBaseItem resItem = manager.requestSPDeviceInfo();
            
            if (resItem instanceof SPDeviceRequestPossibleRegRes) {
                SPDeviceRequestPossibleRegRes item = (SPDeviceRequestPossibleRegRes) resItem;
                String result = item.getResult();

                if ("0".equals(result)) {
                	
                	// Success is not reset before the request. When the response is of another
                	// type, neither the flag nor the queue is set here, and the flag keeps its
                	// earlier value.
                	manager.setSucceed(true);
                    
                    ArrayList<CONTENTS> listContents = item.getContents();
                    // Entries are queued in server order, so getNextDeviceInfoData returns them in
                    // that order.
                    for (CONTENTS contents : listContents) {
                        DeviceInfoData deviceInfo = new DeviceInfoData();
                        String actionId = contents.getActionid();

                        deviceInfo.action = manager.getAction(actionId);
                        deviceInfo.message = contents.getMessage();
                        deviceInfo.popup = manager.getPopupType(contents.getPoptype());
                        
                        DeviceRegisterManager.getInstace().addDeviceInfo(deviceInfo);
                    }
                } else {
                	
                	manager.setSucceed(false);
                	
                    DeviceInfoData deviceInfo = new DeviceInfoData();
                    deviceInfo.action = ACTION.DEFAULT;
                    deviceInfo.popup = manager.getPopupType(item.getPoptype());
                    deviceInfo.message = item.getMessage();
                    // The single DEFAULT step carries the server's message and popup style.
                    DeviceRegisterManager.getInstace().addDeviceInfo(deviceInfo);
                }
            }
            
		} catch (MelonException e) {
			LogU.e(TAG, e.toString());
			setError(e);
		}

    }

}
