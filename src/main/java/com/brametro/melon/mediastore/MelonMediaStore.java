package com.brametro.melon.mediastore;

import android.net.Uri;

/**
 * The app's own media store, laid out like android.provider.MediaStore under the authority
 * "melondcf" (MelonMediaProvider). It keeps the tablet's playlists and the DCF files scanned by
 * MelonMediaScanner; its columns are the MediaStore ones.
 */
public final class MelonMediaStore {

    public static final String AUTHORITY = "melondcf";

    private static final String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";

    public static final class Audio {

        public static final class Media {
            /** content://melondcf/external/audio/media */
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri("external");

            public static Uri getContentUri(String volumeName) {
                return Uri.parse(CONTENT_AUTHORITY_SLASH + volumeName + "/audio/media");
            }
        }

        public static final class Playlists {
            /** content://melondcf/external/audio/playlists */
            public static final Uri EXTERNAL_CONTENT_URI = getContentUri("external");

            public static Uri getContentUri(String volumeName) {
                return Uri.parse(CONTENT_AUTHORITY_SLASH + volumeName + "/audio/playlists");
            }

            /**
             * The songs of one playlist: _id (member row), playlist_id, audio_id, play_order and
             * the song's own columns (_data, title, artist, artist_id, album, album_id, duration,
             * mime_type), copied when the song is added. Default order: play_order.
             */
            public static final class Members {
                public static Uri getContentUri(String volumeName, long playlistId) {
                    return Uri.parse(CONTENT_AUTHORITY_SLASH + volumeName + "/audio/playlists/"
                            + playlistId + "/members");
                }
            }
        }
    }
}
