package com.brametro.melon.protocol;

/**
 * Base of the my music information replies; same status fields as the my album replies.
 */
public abstract class ProtocolBaseMyMusicInfoRes extends ProtocolBaseMyAlbumRes {
}
