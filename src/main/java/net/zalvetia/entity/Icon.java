/*
 * Serializable icon holding an index, type, URL, default flag and description. equals compares all
 * five fields, treating two nulls as equal, and hashCode mixes the same five. toGWT copies them
 * into the client Icon type, passing the URL as a string.
 */
package net.zalvetia.entity;

import java.io.Serializable;
import java.net.URL;

public class Icon implements Serializable, GWTFriendly {

	private static final long serialVersionUID = -767861645667681261L;
	
	private int index;
	private int type;
	private URL uRL;
	private boolean isDefault;
	private String description;

	public Icon() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (obj == null)
			return false;

		// An exact class match is required, so subclass instances never count as equal.
		if (obj.getClass() != this.getClass())
			return false;

		Icon o = (Icon)obj;
		return
			((this.index == o.index)
			&& (this.type == o.type)
			&& ((this.uRL == null) ? (o.uRL == null) : (this.uRL.equals(o.uRL)))
			&& ((this.isDefault == o.isDefault))
			&& ((this.description == null) ? (o.description == null) : (this.description.equals(o.description))));
	}

	public String getDescription() {
		return description;
	}

	public int getIndex() {
		return index;
	}

	public int getType() {
		return type;
	}

	public URL getURL() {
		return uRL;
	}

	@Override
	public int hashCode() {
		// Same fields as equals. For example index 2 and type 1 give 31+2=33, then 33*31+1=1024
		// before the URL step.
		int hashCode = 31 + index;
		hashCode = hashCode * 31 + type;
		hashCode = hashCode * 31 + (uRL == null ? 0 : uRL.hashCode());
		// True adds 1231 and false adds 1237, the same constants Boolean.hashCode uses.
		hashCode = hashCode * 31 + (isDefault ? 1231 : 1237);
		hashCode = hashCode * 31 + (description != null ? description.hashCode() : 0);
		return hashCode;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Writes the same field as setDefault; both setters exist side by side.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setURL(URL uRL) {
		this.uRL = uRL;
	}

	@Override
	public String toString() {
		return "Icon(index=" + index + ", type=" + type + ", uRL=" + uRL + ", isDefault=" + isDefault + ", description=" + description + ")";
	}

	public void setDefault(boolean isDefaultIcon) {
		this.isDefault = isDefaultIcon;
	}

	public Object toGWT() {
		net.zalvetia.gwt.client.Icon ret = new net.zalvetia.gwt.client.Icon();
		ret.setDefault(isDefault);
		ret.setDescription(description);
		ret.setIndex(index);
		ret.setType(type);
		// uRL must be non-null, since toString is called on it directly.
		ret.setURL(uRL.toString());
		return ret;
	}


}
