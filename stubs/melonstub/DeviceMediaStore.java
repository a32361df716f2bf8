package melonstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;

import com.brametro.melon.mediastore.MediaTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's own MediaStore provider (authority "media"), which the Robolectric
 * host lacks: audio media, albums, artists, genres with members, playlists with members, video
 * and album art. On creation it scans the device's shared storage
 * (Environment.getExternalStorageDirectory) the way the system scanner does: ID3v2 / ID3v1 tags
 * of audio files (title, artist, album, genre, track, year, length, picture), the file name for
 * untagged files and videos. The "scan_file" call of
 * MediaStore.scanFile / MediaScannerConnection scans one more file or folder. Installed by the
 * start and the tests (test sources: melonstub.SystemMediaHost.install()).
 */
public class DeviceMediaStore extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUMS_ID = 4, ARTISTS = 5, ARTISTS_ID = 6,
            GENRES = 7, GENRES_ID = 8, GENRE_MEMBERS = 9, PLAYLISTS = 10, PLAYLISTS_ID = 11,
            PLAYLIST_MEMBERS = 12, PLAYLIST_MEMBERS_ID = 13, VIDEO = 14, VIDEO_ID = 15;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String[] paths = { "*/audio/media", "*/audio/media/#", "*/audio/albums", "*/audio/albums/#",
                "*/audio/artists", "*/audio/artists/#", "*/audio/genres", "*/audio/genres/#",
                "*/audio/genres/#/members", "*/audio/playlists", "*/audio/playlists/#",
                "*/audio/playlists/#/members", "*/audio/playlists/#/members/#", "*/video/media", "*/video/media/#" };
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(AUTHORITY, paths[i], i + 1);
        }
    }

    private static final String[] AUDIO_COLUMNS = { "_id", "_data", "_display_name", "mime_type", "size",
            "date_added", "date_modified", "title", "title_key", "artist", "artist_id", "artist_key", "album",
            "album_id", "album_key", "duration", "track", "year", "is_music" };

    private final MediaTable mAudio = new MediaTable(AUDIO_COLUMNS);
    private final MediaTable mVideo = new MediaTable("_id", "_data", "_display_name", "mime_type", "size",
            "date_added", "date_modified", "title", "artist", "album", "duration");
    private final MediaTable mGenres = new MediaTable("_id", "name");
    private final MediaTable mGenreMap = new MediaTable("_id", "genre_id", "audio_id");
    private final MediaTable mPlaylists = new MediaTable("_id", "name", "_data", "date_added", "date_modified");
    private final MediaTable mPlaylistMap = new MediaTable("_id", "playlist_id", "audio_id", "play_order");
    private final HashMap<String, Long> mArtistIds = new HashMap<String, Long>();
    private final HashMap<String, Long> mAlbumIds = new HashMap<String, Long>();

    @Override
    public boolean onCreate() {
        // The whole of external storage is read here, synchronously, before onCreate returns,
        // whereas Android's media provider does not scan in onCreate and leaves filling its tables
        // to the separate media scanner.
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    // ---- scanning ----

    /** Scans a file, or every file under a folder; returns the row of a single media file. */
    public synchronized Uri scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = audioMime(ext);
        // Only the audio extensions of audioMime and these video extensions are taken, so files
        // such as amr or mid, which Android's scanner also lists, get no row here.
        if (!file.isFile() || (mime == null && !ext.matches("mp4|3gp|k3g|avi|mkv|webm"))) {
            return null;
        }
        String path = file.getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("size", file.length());
        v.put("date_modified", file.lastModified() / 1000);
        v.put("title", dot > 0 ? name.substring(0, dot) : name);
        v.put("artist", MediaStore.UNKNOWN_STRING);
        v.put("album", MediaStore.UNKNOWN_STRING);
        v.put("duration", 0L);
        String genre = null;
        boolean audio = mime != null;
        MediaTable table = audio ? mAudio : mVideo;
        Uri base = audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (audio) {
            v.put("mime_type", mime);
            v.put("is_music", 1);
            HashMap<String, Object> tags = tags(file);
            putTag(v, "title", (String) tags.get("TIT2"));
            putTag(v, "artist", (String) tags.get("TPE1"));
            putTag(v, "album", (String) tags.get("TALB"));
            // Duration comes only from a TLEN tag frame, so untagged audio and every video keep 0,
            // while Android's scanner measures the length from the media itself.
            putNumber(v, "duration", (String) tags.get("TLEN"));
            putNumber(v, "track", (String) tags.get("TRCK"));
            putNumber(v, "year", (String) (tags.get("TYER") != null ? tags.get("TYER") : tags.get("TDRC")));
            genre = (String) tags.get("TCON");
            if (genre != null) {
                // A numeric ID3v1 genre code such as "(13)Rock" only loses its prefix when text
                // follows it, so a bare "(13)" is stored as the genre name as it stands, where
                // Android's scanner turns the code into the genre's name.
                genre = genre.replaceFirst("^\\(\\d+\\)(?=.)", "");
            }
            keys(v);
        } else {
            v.put("mime_type", "video/" + (ext.equals("k3g") ? "3gpp" : ext));
        }
        List<HashMap<String, Object>> known = table.select("_data = ?", new String[] { path }, null);
        long id;
        if (known.isEmpty()) {
            v.put("date_added", System.currentTimeMillis() / 1000);
            id = table.insert(v);
        } else {
            id = (Long) known.get(0).get("_id");
            table.update(v, "_id = ?", new String[] { String.valueOf(id) });
        }
        if (genre != null && genre.length() > 0) {
            List<HashMap<String, Object>> g = mGenres.select("name = ?", new String[] { genre }, null);
            ContentValues gv = new ContentValues();
            gv.put("name", genre);
            long genreId = g.isEmpty() ? mGenres.insert(gv) : (Long) g.get(0).get("_id");
            mGenreMap.delete("audio_id = ?", new String[] { String.valueOf(id) });
            ContentValues m = new ContentValues();
            m.put("genre_id", genreId);
            m.put("audio_id", id);
            mGenreMap.insert(m);
        }
        changed(audio ? AUDIO : VIDEO);
        return ContentUris.withAppendedId(base, id);
    }

    private static String audioMime(String ext) {
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "ogg": return "audio/ogg";
            case "wav": return "audio/x-wav";
            case "flac": return "audio/flac";
            case "wma": return "audio/x-ms-wma";
        }
        return null;
    }

    private static void putTag(ContentValues v, String column, String value) {
        if (value != null && value.length() > 0) {
            v.put(column, value);
        }
    }

    private static void putNumber(ContentValues v, String column, String value) {
        if (value != null && value.matches("\\d+.*")) {
            v.put(column, Long.parseLong(value.replaceFirst("^(\\d+).*$", "$1")));
        }
    }

    /** Sort keys, and one artist id per artist name and one album id per album name. */
    private void keys(ContentValues v) {
        v.put("title_key", MediaStore.Audio.keyFor(v.getAsString("title")));
        v.put("artist_key", MediaStore.Audio.keyFor(v.getAsString("artist")));
        v.put("album_key", MediaStore.Audio.keyFor(v.getAsString("album")));
        v.put("artist_id", idFor(mArtistIds, v.getAsString("artist")));
        v.put("album_id", idFor(mAlbumIds, v.getAsString("album")));
    }

    private static long idFor(HashMap<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    /**
     * The T-frames of an ID3v2.2-2.4 tag at the start (text) and its picture (APIC, bytes), then
     * ID3v1 fields for what is still missing.
     */
    private static HashMap<String, Object> tags(File file) {
        HashMap<String, Object> t = new HashMap<String, Object>();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            byte[] h = new byte[10];
            if (length >= 10) {
                in.readFully(h);
            }
            if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
                int version = h[3];
                byte[] body = new byte[(int) Math.min(syncsafe(h, 6), length - 10)];
                in.readFully(body);
                int idLen = version == 2 ? 3 : 4, headLen = version == 2 ? 6 : 10;
                int p = (h[5] & 0x40) != 0 && version >= 3 ? 4 + (version == 4 ? syncsafe(body, 0) - 4 : int32(body, 0)) : 0;
                while (p + headLen <= body.length && body[p] != 0) {
                    String id = new String(body, p, idLen, StandardCharsets.ISO_8859_1);
                    int size = version == 2 ? ((body[p + 3] & 0xff) << 16) | ((body[p + 4] & 0xff) << 8) | (body[p + 5] & 0xff)
                            : version == 4 ? syncsafe(body, p + 4) : int32(body, p + 4);
                    if (size <= 0 || p + headLen + size > body.length) {
                        break;
                    }
                    if (id.startsWith("T")) {
                        String key = version == 2 ? (id.equals("TT2") ? "TIT2" : id.equals("TP1") ? "TPE1"
                                : id.equals("TAL") ? "TALB" : id.equals("TCO") ? "TCON" : id.equals("TRK") ? "TRCK"
                                : id.equals("TYE") ? "TYER" : id.equals("TLE") ? "TLEN" : id) : id;
                        t.put(key, text(body, p + headLen, size));
                    } else if (id.equals("APIC") || id.equals("PIC")) {
                        int q = p + headLen, end = q + size, enc = body[q++];
                        if (version == 2) {
                            q += 3;
                        } else {
                            while (q < end && body[q] != 0) {
                                q++;
                            }
                            q++;
                        }
                        q++;
                        int step = enc == 1 || enc == 2 ? 2 : 1;
                        while (q + step - 1 < end && (body[q] != 0 || body[q + step - 1] != 0)) {
                            q += step;
                        }
                        q += step;
                        if (q < end) {
                            t.put("APIC", Arrays.copyOfRange(body, q, end));
                        }
                    }
                    p += headLen + size;
                }
            }
            if (length >= 128) {
                byte[] v1 = new byte[128];
                in.seek(length - 128);
                in.readFully(v1);
                if (v1[0] == 'T' && v1[1] == 'A' && v1[2] == 'G') {
                    String[][] fields = { { "TIT2", "3", "30" }, { "TPE1", "33", "30" }, { "TALB", "63", "30" },
                            { "TYER", "93", "4" } };
                    for (String[] f : fields) {
                        String value = new String(v1, Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                                StandardCharsets.ISO_8859_1).replace("\0", "").trim();
                        if (!t.containsKey(f[0]) && value.length() > 0) {
                            t.put(f[0], value);
                        }
                    }
                    if (!t.containsKey("TRCK") && v1[125] == 0 && v1[126] != 0) {
                        t.put("TRCK", String.valueOf(v1[126] & 0xff));
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable file is listed by its name
        }
        return t;
    }

    private static int syncsafe(byte[] b, int i) {
        return ((b[i] & 0x7f) << 21) | ((b[i + 1] & 0x7f) << 14) | ((b[i + 2] & 0x7f) << 7) | (b[i + 3] & 0x7f);
    }

    private static int int32(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }

    private static String text(byte[] b, int off, int len) {
        Charset cs = b[off] == 1 ? StandardCharsets.UTF_16 : b[off] == 2 ? StandardCharsets.UTF_16BE
                : b[off] == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
        return new String(b, off + 1, len - 1, cs).replace("\0", "").trim();
    }

    // ---- the provider ----

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (MediaStore.SCAN_FILE_CALL.equals(method) && arg != null) {
            Bundle out = new Bundle();
            out.putParcelable("android.intent.extra.STREAM", scan(new File(arg)));
            return out;
        }
        return null;
    }

    /** content://media/external/audio/albumart/ID: the picture in the tag of one of the album's songs. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> seg = uri.getPathSegments();
        if (seg.size() == 4 && seg.get(1).equals("audio") && seg.get(2).equals("albumart")) {
            for (HashMap<String, Object> song : mAudio.select("album_id = ?", new String[] { seg(uri, 3) }, "track")) {
                byte[] art = (byte[]) tags(new File((String) song.get("_data"))).get("APIC");
                if (art != null) {
                    File out = new File(getContext().getCacheDir(), "albumart-" + seg(uri, 3));
                    try (FileOutputStream o = new FileOutputStream(out)) {
                        o.write(art);
                    } catch (IOException e) {
                        throw new FileNotFoundException(e.toString());
                    }
                    return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException("No picture for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while Android's media provider answers with the MIME type of the list
        // or row, such as vnd.android.cursor.dir/audio for the audio list.
        return null;
    }

    private static String and(String where, String extra) {
        return where == null || where.trim().length() == 0 ? extra : "(" + where + ") AND " + extra;
    }

    private static String[] plus(String[] args, String more) {
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + 1];
        if (n > 0) System.arraycopy(args, 0, all, 0, n);
        all[n] = more;
        return all;
    }

    private static String seg(Uri uri, int i) {
        return String.valueOf(Long.parseLong(uri.getPathSegments().get(i)));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        final int match = MATCHER.match(uri);
        if (match == AUDIO_ID || match == VIDEO_ID || match == GENRES_ID || match == PLAYLISTS_ID || match == ALBUMS_ID
                || match == ARTISTS_ID || match == PLAYLIST_MEMBERS_ID) {
            selection = and(selection, "_id = ?");
            args = plus(args, seg(uri, match == PLAYLIST_MEMBERS_ID ? 5 : 3));
        }
        Cursor c;
        switch (match) {
            case AUDIO: case AUDIO_ID:
                c = mAudio.query(projection, selection, args,
                        order != null ? order : MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                break;
            case VIDEO: case VIDEO_ID:
                c = mVideo.query(projection, selection, args,
                        order != null ? order : MediaStore.Video.Media.DEFAULT_SORT_ORDER);
                break;
            case GENRES: case GENRES_ID:
                c = mGenres.query(projection, selection, args,
                        order != null ? order : MediaStore.Audio.Genres.DEFAULT_SORT_ORDER);
                break;
            case PLAYLISTS: case PLAYLISTS_ID:
                c = mPlaylists.query(projection, selection, args,
                        order != null ? order : MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
                break;
            case ALBUMS: case ALBUMS_ID: case ARTISTS: case ARTISTS_ID:
                final boolean albums = match == ALBUMS || match == ALBUMS_ID;
                c = MediaTable.query(new MediaTable.Source() {
                    public MediaTable table() {
                        return albums ? albums() : artists();
                    }
                }, projection, selection, args,
                        order != null ? order : albums ? MediaStore.Audio.Albums.DEFAULT_SORT_ORDER
                                : MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
                break;
            case GENRE_MEMBERS: case PLAYLIST_MEMBERS: case PLAYLIST_MEMBERS_ID:
                final String listId = seg(uri, 3);
                final boolean genre = match == GENRE_MEMBERS;
                c = MediaTable.query(new MediaTable.Source() {
                    public MediaTable table() {
                        return members(genre, listId);
                    }
                }, projection, selection, args,
                        order != null ? order : genre ? MediaStore.Audio.Media.DEFAULT_SORT_ORDER
                                : MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Albums and artists as the audio rows give them now. */
    private synchronized MediaTable albums() {
        MediaTable t = new MediaTable("_id", "album", "album_key", "artist", "minyear", "maxyear", "numsongs", "album_art");
        LinkedHashMap<Object, ContentValues> byId = new LinkedHashMap<Object, ContentValues>();
        for (HashMap<String, Object> song : mAudio.select(null, null, null)) {
            ContentValues v = byId.get(song.get("album_id"));
            if (v == null) {
                v = new ContentValues();
                v.put("_id", (Long) song.get("album_id"));
                v.put("album", (String) song.get("album"));
                v.put("album_key", (String) song.get("album_key"));
                v.put("artist", (String) song.get("artist"));
                v.put("numsongs", 0L);
                byId.put(song.get("album_id"), v);
            }
            v.put("numsongs", v.getAsLong("numsongs") + 1);
            Long year = (Long) song.get("year");
            if (year != null) {
                v.put("minyear", v.getAsLong("minyear") == null ? year : Math.min(year, v.getAsLong("minyear")));
                v.put("maxyear", v.getAsLong("maxyear") == null ? year : Math.max(year, v.getAsLong("maxyear")));
            }
        }
        for (ContentValues v : byId.values()) {
            t.insert(v);
        }
        return t;
    }

    private synchronized MediaTable artists() {
        MediaTable t = new MediaTable("_id", "artist", "artist_key", "number_of_albums", "number_of_tracks");
        LinkedHashMap<Object, ContentValues> byId = new LinkedHashMap<Object, ContentValues>();
        HashMap<Object, HashSet<Object>> albumsOf = new HashMap<Object, HashSet<Object>>();
        for (HashMap<String, Object> song : mAudio.select(null, null, null)) {
            Object id = song.get("artist_id");
            ContentValues v = byId.get(id);
            if (v == null) {
                v = new ContentValues();
                v.put("_id", (Long) id);
                v.put("artist", (String) song.get("artist"));
                v.put("artist_key", (String) song.get("artist_key"));
                v.put("number_of_tracks", 0L);
                byId.put(id, v);
                albumsOf.put(id, new HashSet<Object>());
            }
            v.put("number_of_tracks", v.getAsLong("number_of_tracks") + 1);
            albumsOf.get(id).add(song.get("album_id"));
            v.put("number_of_albums", albumsOf.get(id).size());
        }
        for (ContentValues v : byId.values()) {
            t.insert(v);
        }
        return t;
    }

    /** The songs of a genre (rows keyed by the song) or of a playlist (keyed by the member row). */
    private synchronized MediaTable members(boolean genre, String listId) {
        String[] cols = new String[AUDIO_COLUMNS.length + 3];
        System.arraycopy(AUDIO_COLUMNS, 0, cols, 0, AUDIO_COLUMNS.length);
        cols[AUDIO_COLUMNS.length] = "audio_id";
        cols[AUDIO_COLUMNS.length + 1] = genre ? "genre_id" : "playlist_id";
        cols[AUDIO_COLUMNS.length + 2] = genre ? "genre_key" : "play_order";
        MediaTable t = new MediaTable(cols);
        MediaTable map = genre ? mGenreMap : mPlaylistMap;
        for (HashMap<String, Object> m : map.select(genre ? "genre_id = ?" : "playlist_id = ?", new String[] { listId }, null)) {
            List<HashMap<String, Object>> song = mAudio.select("_id = ?", new String[] { String.valueOf(m.get("audio_id")) }, null);
            if (song.isEmpty()) {
                continue;
            }
            ContentValues v = new ContentValues();
            for (String col : AUDIO_COLUMNS) {
                Object value = song.get(0).get(col);
                if (value instanceof Long) {
                    v.put(col, (Long) value);
                } else {
                    v.put(col, (String) value);
                }
            }
            v.put("audio_id", (Long) m.get("audio_id"));
            v.put(cols[AUDIO_COLUMNS.length + 1], Long.parseLong(listId));
            if (!genre) {
                v.put("_id", (Long) m.get("_id"));
                v.put("play_order", (Long) m.get("play_order"));
            }
            t.insert(v);
        }
        return t;
    }

    private void changed(int what) {
        Uri[] uris = what == VIDEO ? new Uri[] { MediaStore.Video.Media.EXTERNAL_CONTENT_URI }
                : new Uri[] { MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI };
        if (getContext() != null) {
            for (Uri uri : uris) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        int match = MATCHER.match(uri);
        long id;
        switch (match) {
            case AUDIO:
                if (v.getAsString("_data") != null && !v.containsKey("title")) {
                    return scan(new File(v.getAsString("_data")));
                }
                v.put("date_added", System.currentTimeMillis() / 1000);
                for (String col : new String[] { "artist", "album" }) {
                    if (v.getAsString(col) == null) {
                        v.put(col, MediaStore.UNKNOWN_STRING);
                    }
                }
                keys(v);
                id = mAudio.insert(v);
                break;
            case VIDEO:
                id = mVideo.insert(v);
                break;
            case GENRES:
                id = mGenres.insert(v);
                break;
            case GENRE_MEMBERS:
                v.put("genre_id", Long.parseLong(seg(uri, 3)));
                id = mGenreMap.insert(v);
                break;
            case PLAYLISTS:
                v.put("date_added", System.currentTimeMillis() / 1000);
                id = mPlaylists.insert(v);
                break;
            case PLAYLIST_MEMBERS:
                v.put("playlist_id", Long.parseLong(seg(uri, 3)));
                if (!v.containsKey("play_order")) {
                    v.put("play_order", mPlaylistMap.select("playlist_id = ?", new String[] { seg(uri, 3) }, null).size());
                }
                id = mPlaylistMap.insert(v);
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        changed(match == VIDEO ? VIDEO : AUDIO);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The table and the rows that a URI names (where and its arguments), for update and delete. */
    private Object[] target(Uri uri, String selection, String[] args) {
        switch (MATCHER.match(uri)) {
            case AUDIO: return new Object[] { mAudio, selection, args };
            case AUDIO_ID: return new Object[] { mAudio, and(selection, "_id = ?"), plus(args, seg(uri, 3)) };
            case VIDEO: return new Object[] { mVideo, selection, args };
            case VIDEO_ID: return new Object[] { mVideo, and(selection, "_id = ?"), plus(args, seg(uri, 3)) };
            case GENRES: return new Object[] { mGenres, selection, args };
            case GENRES_ID: return new Object[] { mGenres, and(selection, "_id = ?"), plus(args, seg(uri, 3)) };
            case GENRE_MEMBERS: return new Object[] { mGenreMap, and(selection, "genre_id = ?"), plus(args, seg(uri, 3)) };
            case PLAYLISTS: return new Object[] { mPlaylists, selection, args };
            case PLAYLISTS_ID: return new Object[] { mPlaylists, and(selection, "_id = ?"), plus(args, seg(uri, 3)) };
            case PLAYLIST_MEMBERS: return new Object[] { mPlaylistMap, and(selection, "playlist_id = ?"), plus(args, seg(uri, 3)) };
            case PLAYLIST_MEMBERS_ID: return new Object[] { mPlaylistMap,
                    and(selection, "playlist_id = ? AND _id = ?"), plus(plus(args, seg(uri, 3)), seg(uri, 5)) };
        }
        throw new UnsupportedOperationException("Invalid URI " + uri);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        Object[] t = target(uri, selection, args);
        int count = ((MediaTable) t[0]).update(values, (String) t[1], (String[]) t[2]);
        changed(t[0] == mVideo ? VIDEO : AUDIO);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        Object[] t = target(uri, selection, args);
        MediaTable table = (MediaTable) t[0];
        for (HashMap<String, Object> row : table.select((String) t[1], (String[]) t[2], null)) {
            String[] id = { String.valueOf(row.get("_id")) };
            if (table == mAudio) {
                mGenreMap.delete("audio_id = ?", id);
                mPlaylistMap.delete("audio_id = ?", id);
            } else if (table == mGenres) {
                mGenreMap.delete("genre_id = ?", id);
            } else if (table == mPlaylists) {
                mPlaylistMap.delete("playlist_id = ?", id);
            }
        }
        int count = table.delete((String) t[1], (String[]) t[2]);
        changed(table == mVideo ? VIDEO : AUDIO);
        return count;
    }
}
