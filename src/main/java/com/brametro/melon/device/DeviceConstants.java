/*
 * Groups the enums that name each step of the device registration flow and the style of popup
 * shown for it.
 */
package com.brametro.melon.device;

import java.io.Serializable;

public class DeviceConstants implements Serializable {
	private static final long serialVersionUID = 4220266327852322375L;


	
	public static enum ACTION {
		DEFAULT,
		START,
		NUMLIMIT,
		ALREADYUSE,
		END
	}
	
	
	public enum POPUP {
		ALERT,
		CONFIRM
	}
	
}
