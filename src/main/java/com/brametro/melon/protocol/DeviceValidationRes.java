/*
 * Holds the reply to DeviceValidationReq: the inherited result, message and poptype, plus a list
 * of actions. Each action carries an id, a popup type, a message and its own list of devices, each
 * with a name, an hwkey and a registration date. The nested DeviceValidationACTION and DEVICE
 * classes are plain holders whose String fields start empty, while both lists start null until a
 * setter fills them. toString is a debug dump of the result and each action.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * DeviceValidationRes<br>
 * <pre>
	{
		result:"1111",
		message:"메시지 팝업창에 노출할 메시지",
		actionList:[
		  {
			 actionid:"1",
			 poptype:"팝업창 종류",
			 message:"메시지 팝업창에 노출할 메시지",
			 deviceList:[
				 {
					 name:"디바이스명",
					 hwkey:"디바이스키값(40자리 암호화키)",
					 regdate:"등록일(yyyyMMdd)"
				 }
			 ]
		  }
		]
	}
 * </pre>
 */
public class DeviceValidationRes extends ProtocolBaseDeviceRes {
	/**
	 * Null until setActionList is called. toString checks for that, but getActionList returns the
	 * field as is, so callers must handle null.
	 */
	private ArrayList<DeviceValidationACTION> actionList;

	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("result:" + getResult()).append("\n");

		// When the list is null, only the result line is printed, and the devices inside each
		// action are never printed.
		if (actionList != null) {
			for (DeviceValidationACTION c : actionList) {
				strBuffer.append("actionList start \n");
				
				strBuffer.append("actionid=").append(c.getActionid()).append("\n");
				strBuffer.append("poptype=").append(c.getPoptype()).append("\n");
				strBuffer.append("message=").append(c.getMessage()).append("\n");
				
				strBuffer.append("actionList end \n");
			}
		}

		return strBuffer.toString();
	}
	
	public static class DeviceValidationACTION {
		protected String actionid = "";
		protected String poptype = "";
		protected String message = "";
		
		public String getPoptype() {
			return poptype;
		}

		public void setPoptype(String poptype) {
			this.poptype = poptype;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getActionid() {
			return actionid;
		}

		public void setActionid(String actionid) {
			this.actionid = actionid;
		}
		
		/**
		 * Null until setDeviceList is called, unlike the String fields beside it, which default to
		 * empty.
		 */
		private ArrayList<DEVICE> deviceList;

		public ArrayList<DEVICE> getDeviceList() {
			return deviceList;
		}

		public void setDeviceList(ArrayList<DEVICE> deviceList) {
			this.deviceList = deviceList;
		}
	}
	
	public static class DEVICE {
		protected String name = "";
		protected String hwkey = "";
		protected String regdate = "";
		
		public String getRegdate() {
			return regdate;
		}

		public void setRegdate(String regdate) {
			this.regdate = regdate;
		}
		public String getHwkey() {
			return hwkey;
		}

		public void setHwkey(String hwkey) {
			this.hwkey = hwkey;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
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

	public ArrayList<DeviceValidationACTION> getActionList() {
		return actionList;
	}

	public void setActionList(ArrayList<DeviceValidationACTION> actionList) {
		this.actionList = actionList;
	}
}
