package com.brametro.melon.protocol;

/**
 * Same fields as LikeSongInfoRes; the album like update request names this type.
 */
public class LikeAlbumCancelRes extends LikeSongInfoRes {
}
