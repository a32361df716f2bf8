/*
 * Serializable comment with id, body, publish date and author. Equality and hashing cover all four
 * fields and treat two nulls as equal. toGWT copies the fields into the client-side Comment type
 * and converts the author by its own toGWT.
 */
package net.zalvetia.entity;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable, GWTFriendly {

	private static final long serialVersionUID = -1461352834498546885L;
	
	private String id;
	private String body;
	private Date pubDate;
	private Person author;
	
	public Comment() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (obj == null)
			return false;

		// An exact class match is required, so a subclass instance never equals a Comment.
		if (obj.getClass() != this.getClass())
			return false;

		Comment o = (Comment)obj;
		return
			((this.id == null) ? (o.id == null) : (this.id.equals(o.id)))
			&& ((this.body == null) ? (o.body == null) : (this.body.equals(o.body)))
			&& ((this.pubDate == null) ? (o.pubDate == null) : (this.pubDate.equals(o.pubDate)))
			&& ((this.author == null) ? (o.author == null) : (this.author.equals(o.author)));
	}

	public Person getAuthor() {
		return author;
	}

	public String getBody() {
		return body;
	}

	public String getId() {
		return id;
	}

	public Date getPubDate() {
		return pubDate;
	}

	@Override
	public int hashCode() {
		// A 31-based hash over the same fields equals compares, with null counting as 0; all
		// fields null gives 31, 961, 29791, then 923521.
		int hashCode = 31 + (id == null ? 0 : id.hashCode());
		hashCode = hashCode * 31 + (body == null ? 0 : body.hashCode());
		hashCode = hashCode * 31 + (pubDate == null ? 0 : pubDate.hashCode());
		hashCode = hashCode * 31 + (author != null ? author.hashCode() : 0);
		return hashCode;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public String toString() {
		return "Comment(id=" + id + ", body=" + body + ", pubDate=" + pubDate + ", author=" + author + ")";
	}

	/**
	 * The author must be set; a null author makes this throw NullPointerException before any field
	 * is copied.
	 */
	public Object toGWT() {
		net.zalvetia.gwt.client.Comment ret = new net.zalvetia.gwt.client.Comment();
		ret.setAuthor((net.zalvetia.gwt.client.Person)author.toGWT());
		ret.setBody(body);
		ret.setId(id);
		ret.setPubDate(pubDate);
		return ret;
	}


}
