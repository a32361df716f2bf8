package com.brametro.melon.protocol;

/**
 * Base of the device replies: result and message plus the kind of popup to show
 * (1=error, 2=confirm, 3=notice, 4=warning).
 */
public abstract class ProtocolBaseDeviceRes extends ProtocolBaseRes {
	protected String poptype = "";

	public String getPoptype() {
		return poptype;
	}
}
