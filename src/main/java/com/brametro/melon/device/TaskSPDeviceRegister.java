/*
 * Background task run through MainTaskService that sends the device registration request and
 * records success when the result is "0". It queues a single END step with the server's message
 * and popup style in DeviceRegisterManager. A MelonException is logged and stored with setError,
 * and the queue is left empty because the request cleared it first.
 */
package com.brametro.melon.device;

import com.brametro.melon.device.DeviceConstants.ACTION;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.SPDeviceRegRes;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskSPDeviceRegister extends MelonTask {

	private static final long serialVersionUID = -8542835840838352137L;

	public TaskSPDeviceRegister() {
		super(0, MainTaskService.class);
	}

	@Override
	public void processTask(TaskService taskService) {

		try {
			DeviceRegisterManager manager = DeviceRegisterManager.getInstace();

			ProtocolBaseItem resItem = manager.requestSPDeviceRegister();

			if (resItem instanceof SPDeviceRegRes) {
				SPDeviceRegRes item = (SPDeviceRegRes) resItem;
				String result = item.getResult();

				manager.setSucceed("0".equals(result));
				
				DeviceInfoData deviceInfo = new DeviceInfoData();
				deviceInfo.action = ACTION.END;
				deviceInfo.message = item.getMessage();
				deviceInfo.popup = manager.getPopupType(item.getPoptype());
				
				// The request cleared the queue, so this END step sits at index 0. The next
				// getNextDeviceInfoData returns it.
				manager.addDeviceInfo(deviceInfo);

			}

		} catch (MelonException e) {
			LogU.e(TAG, e.toString());
			setError(e);
		}

	}
}
