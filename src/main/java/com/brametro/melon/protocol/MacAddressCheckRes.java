/*
 * Holds the MAC-check reply, which carries only the inherited result. toString prints that result
 * through getResult, and the three setters pass their values straight to ProtocolBaseRes.
 */
package com.brametro.melon.protocol;

public class MacAddressCheckRes extends ProtocolBaseRes {

	@Override
	public String toString() {
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("result:" + this.getResult()).append("\n");
		
		
		return strBuffer.toString();
	}

    public void setAction(String action) {
        super.setAction(action);
    }


    public void setMessage(String message) {
        super.setMessage(message);
    }


    public void setResult(String result) {
        super.setResult(result);
    }
}
