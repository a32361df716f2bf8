/*
 * Holds the MIN-info reply: a MIN type and a MIN value beside the inherited result, and toString
 * prints all three. The setters for action, message and result only hand their values to
 * ProtocolBaseRes.
 */
package com.brametro.melon.protocol;

public class MacAddressMinInfoRes extends ProtocolBaseRes {
	
	protected String mintype;
	protected String min;

	public String getMintype() {
		return this.mintype;
	}

	public void setMintype(String min_type) {
		this.mintype = min_type;
	}

	public String getMin() {
		return this.min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	@Override
	public String toString() {
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("result:" + this.result).append("\n");
		// The label printed is min_type, although the field is named mintype.
		strBuffer.append("min_type:" + this.mintype).append("\n");
		strBuffer.append("min:" + this.min).append("\n");
		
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
