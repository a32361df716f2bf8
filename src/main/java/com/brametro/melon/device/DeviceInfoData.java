/*
 * Mutable record of one registration step: the action taken when the user confirms it, and the
 * message and popup style to show.
 */
package com.brametro.melon.device;

import com.brametro.melon.device.DeviceConstants.ACTION;
import com.brametro.melon.device.DeviceConstants.POPUP;

import java.io.Serializable;

public class DeviceInfoData implements Serializable {
	private static final long serialVersionUID = -1827013789289103660L;

	public ACTION action;
	public String message;
	public POPUP popup;
	
}
