package net.zalvetia.entity;

import java.io.Serializable;

/**
 * One entry of the comments-to-me list: the comment left on one of the user's posts.
 */
public class TrackComment implements Serializable {

	private static final long serialVersionUID = -5031178265023145587L;

	private Comment comment;

	public TrackComment() {
		super();
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "TrackComment(comment=" + comment + ")";
	}
}
