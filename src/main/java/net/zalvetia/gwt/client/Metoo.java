/*
 * Client-side copy of a metoo: a serializable holder of a publication date and an author, filled
 * through setters.
 */
package net.zalvetia.gwt.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The GWT client's copy of a metoo (entity.Metoo.toGWT).
 */
public class Metoo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date pubDate;
	/**
	 * This package's Person copy.
	 */
	private Person author;

	public Metoo() {
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}
}
