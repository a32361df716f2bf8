/*
 * Fetches up to ten comments addressed to a sample user and prints each comment's author nickname
 * and body.
 */
package net.zalvetia;

import java.util.List;

import net.zalvetia.entity.TrackComment;

public class Test {
	
	public static void main(String[] args) throws Exception {
		List<TrackComment> cmts = new Me2API().getCommentsToMe("sampleuser", 10);
		for (TrackComment cmt : cmts) {
			
			System.out.println(String.format("%s님이 '%s'라고 남기셨습니다.", cmt.getComment().getAuthor().getNickname(), cmt.getComment().getBody()));
		}
	}

}
