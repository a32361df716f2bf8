/*
 * Keeps three in-memory tables (songs, playlists, playlist members) behind content URIs. It loads
 * them once in onCreate and serializes the whole set back to the store file after each write that
 * changes rows. Each operation matches the URI, narrows the caller's selection with the ids from
 * the path through and() and plus(), runs it on one table, then saves and notifies observers.
 * Deletes cascade by hand: removing songs or playlists first removes the member rows that point at
 * them. Inserted songs get sort keys, and artist and album ids, from keys().
 */
package com.brametro.melon.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brametro.melon.utils.LogU;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The provider behind MelonMediaStore (authority "melondcf"): the scanned DCF songs
 * (audio/media), the playlists and their members. Its tables are kept in a file of the app's
 * files directory, written after every change.
 */
public class MelonMediaProvider extends ContentProvider {
    private static final String TAG = MelonMediaProvider.class.getSimpleName();

    /**
     * Name of the file inside the app's files directory that holds the serialized Tables; load and
     * save both resolve it the same way.
     */
    private static final String STORE_FILE = "melondcf.store";

    /**
     * List and item forms are told apart so the item forms can add the id from the path to the
     * selection.
     */
    private static final int AUDIO_MEDIA = 1;
    private static final int AUDIO_MEDIA_ID = 2;
    private static final int PLAYLISTS = 3;
    private static final int PLAYLISTS_ID = 4;
    private static final int PLAYLIST_MEMBERS = 5;
    private static final int PLAYLIST_MEMBERS_ID = 6;

    /**
     * The leading "*" matches the volume name, so path segment 3 is the song or playlist id and
     * segment 5 the member id; "external/audio/playlists/4/members/9" gives segment 3 = "4" and
     * segment 5 = "9".
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(MelonMediaStore.AUTHORITY, "*/audio/media", AUDIO_MEDIA);
        URI_MATCHER.addURI(MelonMediaStore.AUTHORITY, "*/audio/media/#", AUDIO_MEDIA_ID);
        URI_MATCHER.addURI(MelonMediaStore.AUTHORITY, "*/audio/playlists", PLAYLISTS);
        URI_MATCHER.addURI(MelonMediaStore.AUTHORITY, "*/audio/playlists/#", PLAYLISTS_ID);
        URI_MATCHER.addURI(MelonMediaStore.AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
        URI_MATCHER.addURI(MelonMediaStore.AUTHORITY, "*/audio/playlists/#/members/#", PLAYLIST_MEMBERS_ID);
    }

    /**
     * Everything persisted, written and read whole by Java serialization; the fixed
     * serialVersionUID keeps the class id stable so a stored file stays readable while the fields
     * stay compatible. The names given to each MediaTable are its columns.
     */
    private static final class Tables implements Serializable {
        private static final long serialVersionUID = 1L;

        final MediaTable audio = new MediaTable("_id", "_data", "_display_name", "mime_type", "size",
                "date_added", "date_modified", "title", "title_key", "artist", "artist_id", "artist_key",
                "album", "album_id", "album_key", "duration", "track", "year", "is_music");
        final MediaTable playlists = new MediaTable("_id", "name", "_data", "date_added", "date_modified");
        final MediaTable members = new MediaTable("_id", "playlist_id", "audio_id", "play_order", "_data",
                "title", "artist", "artist_id", "album", "album_id", "duration", "mime_type");
    }

    /**
     * Set only in onCreate; every operation reads and changes this one instance, and save writes
     * it out.
     */
    private Tables mTables;

    @Override
    public boolean onCreate() {
        mTables = load(getContext());
        return true;
    }

    /**
     * Any failure to read or cast the stored object is logged and yields empty tables; the next
     * save then overwrites the old file.
     */
    private static Tables load(Context context) {
        File file = new File(context.getFilesDir(), STORE_FILE);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (Tables) in.readObject();
            } catch (Exception e) {
                LogU.w(TAG, "store unreadable, starting empty: " + e);
            }
        }
        return new Tables();
    }

    /**
     * Rewrites the whole file on each call; a failed write is only logged, so memory and file can
     * differ until the next successful save.
     */
    private synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(getContext().getFilesDir(), STORE_FILE)))) {
            out.writeObject(mTables);
        } catch (Exception e) {
            LogU.w(TAG, "store not written: " + e);
        }
    }

    /** Lists register their playlist cursors under the "media" form (AppUtils.changeNotifyUrl). */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(
                Uri.parse(uri.toString().replaceAll(MelonMediaStore.AUTHORITY, "media")), null);
    }

    /**
     * Returns extra alone when where is null or blank; otherwise it wraps the caller's clause so
     * an OR inside cannot escape the added condition, e.g. "a = ? OR b = ?" with "_id = ?" becomes
     * "(a = ? OR b = ?) AND _id = ?".
     */
    private static String and(String where, String extra) {
        return where == null || where.trim().length() == 0 ? extra : "(" + where + ") AND " + extra;
    }

    /**
     * Puts the path values after the caller's arguments, matching and(), which puts the new
     * placeholders after the caller's clause; null args count as empty, so plus(null, "7") gives
     * {"7"}.
     */
    private static String[] plus(String[] args, String... more) {
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + more.length];
        for (int i = 0; i < n; i++) {
            all[i] = args[i];
        }
        System.arraycopy(more, 0, all, n, more.length);
        return all;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
            case PLAYLIST_MEMBERS:
                return "vnd.android.cursor.dir/audio";
            case AUDIO_MEDIA_ID:
            case PLAYLIST_MEMBERS_ID:
                return "vnd.android.cursor.item/audio";
            case PLAYLISTS:
                return "vnd.android.cursor.dir/playlist";
            case PLAYLISTS_ID:
                return "vnd.android.cursor.item/playlist";
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        List<String> seg = uri.getPathSegments();
        // Only the list forms get a default platform sort order; item forms pass sortOrder through
        // as given, null included.
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                c = mTables.audio.query(projection, selection, selectionArgs,
                        sortOrder != null ? sortOrder : MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                break;
            case AUDIO_MEDIA_ID:
                // For "external/audio/media/12" this runs the caller's clause AND "_id = ?" with
                // the caller's args followed by "12".
                c = mTables.audio.query(projection, and(selection, "_id = ?"), plus(selectionArgs, seg.get(3)), sortOrder);
                break;
            case PLAYLISTS:
                c = mTables.playlists.query(projection, selection, selectionArgs,
                        sortOrder != null ? sortOrder : MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
                break;
            case PLAYLISTS_ID:
                c = mTables.playlists.query(projection, and(selection, "_id = ?"), plus(selectionArgs, seg.get(3)), sortOrder);
                break;
            case PLAYLIST_MEMBERS:
                c = mTables.members.query(projection, and(selection, "playlist_id = ?"), plus(selectionArgs, seg.get(3)),
                        sortOrder != null ? sortOrder : MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
                break;
            case PLAYLIST_MEMBERS_ID:
                c = mTables.members.query(projection, and(selection, "playlist_id = ? AND _id = ?"),
                        plus(selectionArgs, seg.get(3), seg.get(5)), sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
        // Lets observers of this URI hear the notifyChange calls made by later writes.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the defaults and keys added below stay out of the caller's
        // ContentValues; now is in seconds, like the other date columns.
        ContentValues v = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        long id;
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                String path = v.getAsString("_data");
                // A song needs a path: without _data nothing is stored, saved or notified, and
                // null is returned.
                if (path == null) {
                    return null;
                }
                if (!v.containsKey("_display_name")) {
                    v.put("_display_name", new File(path).getName());
                }
                if (!v.containsKey("date_added")) {
                    v.put("date_added", now);
                }
                keys(v);
                id = mTables.audio.insert(v);
                break;
            case PLAYLISTS:
                if (v.getAsString("name") == null) {
                    return null;
                }
                // Playlist dates are always set here, overriding any given by the caller.
                v.put("date_added", now);
                v.put("date_modified", now);
                id = mTables.playlists.insert(v);
                break;
            case PLAYLIST_MEMBERS:
                // The playlist id always comes from the path, replacing any playlist_id in the
                // values.
                v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                if (!v.containsKey("play_order")) {
                    // With no play_order given, the member goes after the current last one: this
                    // playlist's rows are read highest play_order first, so orders 0, 1, 2 give 3,
                    // and an empty playlist starts at 0.
                    List<HashMap<String, Object>> last = mTables.members.select("playlist_id = ?",
                            new String[] { uri.getPathSegments().get(3) }, "play_order DESC");
                    v.put("play_order", last.isEmpty() ? 0 : ((Number) last.get(0).get("play_order")).longValue() + 1);
                }
                id = mTables.members.insert(v);
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        // Saves and notifies the collection URI, while the caller gets back the new row's URI with
        // the id appended.
        save();
        Uri newUri = ContentUris.withAppendedId(uri, id);
        notifyChange(uri);
        return newUri;
    }

    /** The sort keys, and artist and album ids shared by the rows with the same name. */
    private void keys(ContentValues v) {
        // Titles get only a sort key; artist and album also get an id unless the caller gave one.
        // The id of the first stored row with the same name is reused; otherwise the new id is one
        // past the highest seen, and rows without a numeric id are ignored. With "A" = 1 and "B" =
        // 2 stored, "B" gets 2, "C" gets 3, and an empty table gives 1.
        for (String col : new String[] { "title", "artist", "album" }) {
            String name = v.getAsString(col);
            if (name == null) {
                continue;
            }
            v.put(col + "_key", MediaStore.Audio.keyFor(name));
            if (!col.equals("title") && !v.containsKey(col + "_id")) {
                long id = 0;
                for (HashMap<String, Object> row : mTables.audio.select(null, null, null)) {
                    Object known = row.get(col + "_id");
                    if (known instanceof Number) {
                        if (name.equals(row.get(col))) {
                            // Subtracting one cancels the + 1 below, so a match keeps its id
                            // unchanged.
                            id = ((Number) known).longValue() - 1;
                            break;
                        }
                        id = Math.max(id, ((Number) known).longValue());
                    }
                }
                v.put(col + "_id", id + 1);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        List<String> seg = uri.getPathSegments();
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                count = mTables.audio.update(values, selection, selectionArgs);
                break;
            case AUDIO_MEDIA_ID:
                count = mTables.audio.update(values, and(selection, "_id = ?"), plus(selectionArgs, seg.get(3)));
                break;
            case PLAYLISTS:
                count = mTables.playlists.update(values, selection, selectionArgs);
                break;
            case PLAYLISTS_ID:
                count = mTables.playlists.update(values, and(selection, "_id = ?"), plus(selectionArgs, seg.get(3)));
                break;
            case PLAYLIST_MEMBERS:
                count = mTables.members.update(values, and(selection, "playlist_id = ?"), plus(selectionArgs, seg.get(3)));
                break;
            case PLAYLIST_MEMBERS_ID:
                count = mTables.members.update(values, and(selection, "playlist_id = ? AND _id = ?"),
                        plus(selectionArgs, seg.get(3), seg.get(5)));
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        // Saves and notifies only when a row changed, so a miss leaves the file and observers
        // untouched.
        if (count > 0) {
            save();
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        List<String> seg = uri.getPathSegments();
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
            case AUDIO_MEDIA_ID:
                // List and item forms share this branch; the item form narrows to the path id the
                // same way query does.
                String where = URI_MATCHER.match(uri) == AUDIO_MEDIA ? selection : and(selection, "_id = ?");
                String[] args = URI_MATCHER.match(uri) == AUDIO_MEDIA ? selectionArgs : plus(selectionArgs, seg.get(3));
                // Member rows are matched by path and removed before the songs, because the song
                // rows are needed to find those paths; these removals are not in the returned
                // count.
                for (HashMap<String, Object> row : mTables.audio.select(where, args, null)) {
                    mTables.members.delete("_data = ?", new String[] { String.valueOf(row.get("_data")) });
                }
                count = mTables.audio.delete(where, args);
                break;
            case PLAYLISTS:
            case PLAYLISTS_ID:
                where = URI_MATCHER.match(uri) == PLAYLISTS ? selection : and(selection, "_id = ?");
                args = URI_MATCHER.match(uri) == PLAYLISTS ? selectionArgs : plus(selectionArgs, seg.get(3));
                // Each matched playlist's members are removed by its id before the playlist rows
                // go.
                for (HashMap<String, Object> row : mTables.playlists.select(where, args, null)) {
                    mTables.members.delete("playlist_id = ?", new String[] { String.valueOf(row.get("_id")) });
                }
                count = mTables.playlists.delete(where, args);
                break;
            case PLAYLIST_MEMBERS:
                count = mTables.members.delete(and(selection, "playlist_id = ?"), plus(selectionArgs, seg.get(3)));
                break;
            case PLAYLIST_MEMBERS_ID:
                count = mTables.members.delete(and(selection, "playlist_id = ? AND _id = ?"),
                        plus(selectionArgs, seg.get(3), seg.get(5)));
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        if (count > 0) {
            save();
            notifyChange(uri);
        }
        return count;
    }
}
