/*
 * Client-side copy of a comment: a serializable holder of id, body, publication date and author,
 * filled only through its setters.
 */
package net.zalvetia.gwt.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The GWT client's copy of a comment (entity.Comment.toGWT).
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String body;
	private Date pubDate;
	/**
	 * The author is this package's Person copy, not the entity.
	 */
	private Person author;

	public Comment() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}
}
