package com.brametro.melon.protocol;

/**
 * Codes are strings and are compared as text, so "3000" and "03000" do not match.
 */
public interface ErrorCode {

    /** 최근 들은 MUSIC에 대해 비공개 처리 된 곡이거나 19세 미만 고객일 경우 */
    public static final String LATELY_LISTEN_TO_MUSIC_PRIVATE = "10703";

    /** 많이 들은 MUSIC에 대해 비공개 처리 된 곡이거나 19세 미만 고객일 경우 */
    public static final String MANY_LISTEN_TO_MUSIC_PRIVATE = "10704";

    /** 해당하는 컨텐츠가 없을 경우 */
    public static final String NO_CONTENTS = "3000";
}
