/*
 * Reply to DeviceCheckReq, adding no fields to ProtocolBaseDeviceRes. Its setters forward result
 * and message to the superclass and write the inherited poptype field directly, and toString
 * prints only the result.
 */
package com.brametro.melon.protocol;

/**
 * DeviceCheckRes<br>
 * <pre>
	{
	   result:"0000",
	   message:"메시지 팝업창에 노출할 메시지",
	   poptype:"팝업창 종류 (1=에러,2=확인,3=알림,4=경고)"
	}
 * </pre>
 */
public class DeviceCheckRes extends ProtocolBaseDeviceRes {

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("result:" + getResult()).append("\n");

        return strBuffer.toString();
    }
    
    public void setPoptype(String poptype) {
        this.poptype = poptype;
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }
    
    public void setResult(String result) {
        super.setResult(result);
    }
}
