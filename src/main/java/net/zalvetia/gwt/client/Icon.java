package net.zalvetia.gwt.client;

import java.io.Serializable;

/**
 * The GWT client's copy of an icon (entity.Icon.toGWT); the URL is kept as text.
 */
public class Icon implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private int type;
	private String url;
	private boolean isDefault;
	private String description;

	public Icon() {
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
