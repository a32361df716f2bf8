/*
 * Holds a contact's display name and phone number, set and read through plain accessors with no
 * checks.
 */
package com.brametro.melon.utils.contacts;

public class ContactInfo {
	private String mDisplayName;
	private String mPhoneNumber;
	
	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
}
