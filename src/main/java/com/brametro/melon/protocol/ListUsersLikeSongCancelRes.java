package com.brametro.melon.protocol;

/**
 * Same fields as LikeSongInfoRes; the playlist like update request names this type.
 */
public class ListUsersLikeSongCancelRes extends LikeSongInfoRes {
}
