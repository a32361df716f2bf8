/*
 * Holds the registration reply: a registration date string beside the inherited result, and
 * toString prints both. The action, message and result setters only pass their values to
 * ProtocolBaseRes.
 */
package com.brametro.melon.protocol;

public class MacAddressRegRes extends ProtocolBaseRes {

	public String getRegdate() {
		return this.regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	/**
	 * Declared after its accessors and kept as raw text, with no date parsing.
	 */
	protected String regdate;

	@Override
	public String toString() {
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("result:" + this.result).append("\n");
		strBuffer.append("regdate:" + this.regdate).append("\n");
		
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
