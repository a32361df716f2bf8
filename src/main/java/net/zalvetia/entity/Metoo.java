/*
 * Serializable record of an author and a publish date. It compares and hashes on those two fields
 * null-safely and converts to the client-side Metoo type.
 */
package net.zalvetia.entity;

import java.io.Serializable;
import java.util.Date;

public class Metoo implements Serializable, GWTFriendly {

	private static final long serialVersionUID = 4495373535109985874L;
	
	private Date pubDate;
	private Person author;
	public Metoo() {
		super();
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (obj == null)
			return false;

		// An exact class match is required, so subclasses never count as equal.
		if (obj.getClass() != this.getClass())
			return false;

		Metoo o = (Metoo)obj;
		return
			((this.pubDate == null) ? (o.pubDate == null) : (this.pubDate.equals(o.pubDate)))
			&& ((this.author == null) ? (o.author == null) : (this.author.equals(o.author)));
	}

	public Person getAuthor() {
		return author;
	}

	public Date getPubDate() {
		return pubDate;
	}

	@Override
	public int hashCode() {
		// With both fields null the hash is 31 then 31*31 = 961.
		int hashCode = 31 + (pubDate == null ? 0 : pubDate.hashCode());
		hashCode = hashCode * 31 + (author != null ? author.hashCode() : 0);
		return hashCode;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public String toString() {
		return "Metoo(pubDate=" + pubDate + ", author=" + author + ")";
	}
	/**
	 * Returns the concrete client type, not Object; the author must be non-null or the toGWT call
	 * on it throws NullPointerException.
	 */
	public net.zalvetia.gwt.client.Metoo toGWT() {
		net.zalvetia.gwt.client.Metoo ret = new net.zalvetia.gwt.client.Metoo();
		ret.setAuthor((net.zalvetia.gwt.client.Person)author.toGWT());
		ret.setPubDate(pubDate);
		return ret;
	}

}
