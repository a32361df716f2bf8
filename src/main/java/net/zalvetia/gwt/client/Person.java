package net.zalvetia.gwt.client;

import java.io.Serializable;

/**
 * The GWT client's copy of a user (entity.Person.toGWT).
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nickname;

	public Person() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
