package com.brametro.melon.protocol;

/**
 * Base of the liked-song list replies; same status fields as the my album replies.
 */
public abstract class ProtocolBaseLikeSongRes extends ProtocolBaseMyAlbumRes {
}
