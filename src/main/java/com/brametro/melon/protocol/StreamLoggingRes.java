/*
 * Reply to the logging request. It adds no fields, toString prints only the inherited result, and
 * the three setter overrides just delegate to the base class.
 */
package com.brametro.melon.protocol;

public class StreamLoggingRes extends ProtocolBaseRes{
    @Override
    public String toString(){
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("result:" + result).append("\n");
        
        return strBuffer.toString();
    }
    
    @Override
    public void setAction(String action) {
    	super.setAction(action);
    }

	@Override
	public void setMessage(String msg) {
		super.setMessage(msg);
	}

	@Override
	public void setResult(String result) {
		super.setResult(result);
	}
    
}
