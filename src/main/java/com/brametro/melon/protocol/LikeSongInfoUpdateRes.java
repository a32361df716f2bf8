/*
 * Reuses LikeSongInfoRes unchanged as the reply type for like updates.
 */
package com.brametro.melon.protocol;

public class LikeSongInfoUpdateRes extends LikeSongInfoRes {
}
