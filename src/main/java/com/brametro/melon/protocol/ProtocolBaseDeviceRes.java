package com.brametro.melon.protocol;

/**
 * Base of the device replies: result and message plus the kind of popup to show ("CONFIRM" for
 * a confirm popup, anything else an alert; DeviceRegisterManager.getPopupType).
 */
public abstract class ProtocolBaseDeviceRes extends ProtocolBaseRes {
	protected String poptype = "";

	public String getPoptype() {
		return poptype;
	}
}
