/*
 * Holds the answer to the device registration check: a result, message and popup type, plus a list
 * of CONTENTS entries, each with an action id, message and popup type. As a ProtocolBaseItem it
 * can be filled by key through the reflective setters; for example, setString with key "result"
 * calls setResult.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class SPDeviceRequestPossibleRegRes extends ProtocolBaseItem
{
	private String result;	
	private String message;
	private String poptype;
	
	private ArrayList<CONTENTS> contents;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getPoptype() {
		return poptype;
	}

	public void setPoptype(String poptype) {
		this.poptype = poptype;
	}
		
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	/**
	 * setObject reaches this setter for an upper-case key ending in "CONTENTS", such as "CONTENTS"
	 * itself, under the "contents" rule.
	 */
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}

	public static class CONTENTS
	{
		private String actionid;
		private String message;
		private String poptype;
		
		public String getActionid() {
			return actionid;
		}
		public void setActionid(String actionid) {
			this.actionid = actionid;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getPoptype() {
			return poptype;
		}
		public void setPoptype(String poptype) {
			this.poptype = poptype;
		}		
	}
}
