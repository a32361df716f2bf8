package com.brametro.melon.protocol;

/**
 * Reply to the SP device registration: result ("0" = registered), message and poptype.
 */
public class SPDeviceRegRes extends ProtocolBaseDeviceRes {

	public void setPoptype(String poptype) {
		this.poptype = poptype;
	}
}
