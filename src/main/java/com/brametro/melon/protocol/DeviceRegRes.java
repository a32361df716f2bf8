package com.brametro.melon.protocol;

/**
 * DeviceRegRes<br>
 * <pre>
    {
	     result:"0000",
	     message:"정상적으로 처리되었습니다.",
	     min:"...",
	     regdate:"yyyyMMdd",
	     poptype:"1=Toast로 띄울 메시지,2=1개의 버튼을 가지는 팝업창에 노출할 메시지,3=2개의 버튼을 가지는 팝업창에 노출할 메시지,4=3개의 버튼을 가지는 팝업창에 노출할 메시지",
	  }
  * </pre>
 */
public class DeviceRegRes extends ProtocolBaseDeviceRes {

    /**
     * min and regdate belong only to the registration response. In the sample, regdate is yyyyMMdd
     * text and is never parsed here.
     */
    protected String min;
    protected String regdate;

    /**
     * Logs result, regdate and min. Message and poptype are not included.
     */
    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("result:" + getResult()).append("\n");
        strBuffer.append("regdate:" + getRegdate()).append("\n");
        strBuffer.append("min:" + getMin()).append("\n");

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

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
}
