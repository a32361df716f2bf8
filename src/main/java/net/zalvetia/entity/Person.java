package net.zalvetia.entity;

import java.io.Serializable;

/**
 * A user of the microblog: the author of a comment, a post or a metoo.
 */
public class Person implements Serializable, GWTFriendly {

	private static final long serialVersionUID = 2390870361385405472L;

	private String id;
	private String nickname;

	public Person() {
		super();
	}

	/**
	 * The classes must match exactly; a null field matches only a null field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (obj == null)
			return false;

		if (obj.getClass() != this.getClass())
			return false;

		Person o = (Person)obj;
		return
			((this.id == null) ? (o.id == null) : (this.id.equals(o.id)))
			&& ((this.nickname == null) ? (o.nickname == null) : (this.nickname.equals(o.nickname)));
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public int hashCode() {
		int hashCode = 31 + (id == null ? 0 : id.hashCode());
		hashCode = hashCode * 31 + (nickname == null ? 0 : nickname.hashCode());
		return hashCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toString() {
		return "Person(id=" + id + ", nickname=" + nickname + ")";
	}

	public Object toGWT() {
		net.zalvetia.gwt.client.Person ret = new net.zalvetia.gwt.client.Person();
		ret.setId(id);
		ret.setNickname(nickname);
		return ret;
	}
}
