/*
 * Supplies ShadowMediaPlayer with media info by measuring each source's duration itself. install
 * registers a provider that pulls the source string out of DataSource by reflection, loads its
 * bytes over HTTP or from a file, and passes them to durationMs. durationMs picks the format from
 * its leading bytes: RIFF goes to the WAV chunk walk, 'ftyp' at offset 4 goes to the MP4 box walk,
 * and anything else goes to the MPEG frame walk. A duration of 0 or any IOException gives no media
 * info.
 */
package melonstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the device's media decoder, which Robolectric's MediaPlayer lacks: a source's
 * duration, read from the file or stream itself (MP3 frames after an ID3v2 tag, WAV, or an MP4
 * mvhd box). install() hands it to ShadowMediaPlayer; the start and the tests call it. A source
 * it cannot read gets no media info, so MediaPlayer.setDataSource fails as on a device.
 */
public final class MediaPlayerHost {

    /**
     * Only static members; no instances.
     */
    private MediaPlayerHost() {}

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                long ms = durationMs(read(path(source)));
                // A positive duration becomes a MediaInfo with that many milliseconds and no
                // preparation delay.
                return ms > 0 ? new ShadowMediaPlayer.MediaInfo((int) ms, 0) : null;
            } catch (IOException e) {
                return null;
            }
        });
    }

    private static String path(DataSource source) throws IOException {
        try {
            // The source string is kept in a private field of DataSource; reflection failures
            // become IOException so the provider returns null.
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            try {
                // Any status other than 200 is an error, so a missing file on the server also
                // yields no media info.
                if (conn.getResponseCode() != 200)
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
                return out.toByteArray();
            } finally {
                conn.disconnect();
            }
        }
        if (path.startsWith("file://"))
            path = path.substring(7);
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Duration in ms of an MP3, WAV or MP4 file's bytes; 0 when unknown. */
    static long durationMs(byte[] b) {
        // 12 bytes cover RIFF, its size and the form type, which is why the WAV walk starts at
        // offset 12.
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F')
            return wav(b);
        if (b.length >= 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p')
            return mp4(b);
        return mpeg(b);
    }

    /**
     * Rows are chosen in mpeg by version and layer; columns are the 4-bit bitrate index, where
     * index 0 and index 15 are rejected before lookup.
     */
    private static final int[][] BITRATES = {
            // MPEG-1 layer I, II, III; MPEG-2/2.5 layer I, II/III (kbps)
            { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
            { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
            { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
            { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
    /**
     * MPEG-1 sample rates by the 2-bit index; mpeg halves them for MPEG-2 and quarters them for
     * MPEG-2.5.
     */
    private static final int[] RATES = { 44100, 48000, 32000 };

    /** Walks the MPEG audio frames after any ID3v2 tag and adds up their samples. */
    private static long mpeg(byte[] b) {
        int p = 0;
        if (b.length >= 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            // The tag size is stored as four 7-bit bytes; bytes 00 00 02 01 give (2 << 7) | 1 =
            // 257, so frames start at 10 + 257 = 267.
            p = 10 + (((b[6] & 0x7f) << 21) | ((b[7] & 0x7f) << 14) | ((b[8] & 0x7f) << 7) | (b[9] & 0x7f));
        }
        double seconds = 0;
        // A frame header needs 4 bytes; the walk ends when fewer remain.
        while (p + 4 <= b.length) {
            int h1 = b[p + 1] & 0xff, h2 = b[p + 2] & 0xff;
            // A header starts with 11 set bits; anything else moves one byte on and looks again.
            if ((b[p] & 0xff) != 0xff || (h1 & 0xe0) != 0xe0) {
                p++;                                    // resync
                continue;
            }
            int version = (h1 >> 3) & 3;                // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int layer = 4 - ((h1 >> 1) & 3);            // 1..3
            int bri = h2 >> 4, sri = (h2 >> 2) & 3, pad = (h2 >> 1) & 1;
            // Reserved version, reserved layer, free or invalid bitrate and reserved sample rate
            // are not frames, so the walk moves one byte on.
            if (version == 1 || layer == 4 || bri == 0 || bri == 15 || sri == 3) {
                p++;
                continue;
            }
            boolean v1 = version == 3;
            int table = v1 ? layer - 1 : (layer == 1 ? 3 : 4);
            int bitrate = BITRATES[table][bri] * 1000;
            // The shift is 0 for version 3, 1 for version 2 and 2 for version 0.
            int rate = RATES[sri] >> (v1 ? 0 : version == 2 ? 1 : 2);
            int samples = layer == 1 ? 384 : (layer == 3 && !v1) ? 576 : 1152;
            // MPEG-1 layer III at 128 kbps and 44100 Hz without padding gives 144 * 128000 / 44100
            // = 417 bytes per frame, each adding 1152 / 44100 s, about 26 ms.
            int length = layer == 1 ? (12 * bitrate / rate + pad) * 4 : (samples / 8) * bitrate / rate + pad;
            // A frame length of 0 or less would leave p in place, so the walk stops there.
            if (length <= 0)
                break;
            seconds += (double) samples / rate;
            p += length;
        }
        // Summed frame time in seconds, rounded to whole milliseconds.
        return Math.round(seconds * 1000);
    }

    private static int le32(byte[] b, int p) {
        // Little-endian 32-bit read; a set top bit makes it negative, so callers mask with
        // 0xffffffffL where they need it unsigned.
        return (b[p] & 0xff) | ((b[p + 1] & 0xff) << 8) | ((b[p + 2] & 0xff) << 16) | ((b[p + 3] & 0xff) << 24);
    }

    private static long be32(byte[] b, int p) {
        // Big-endian 32-bit read widened to long, so it is never negative.
        return ((long) (b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }

    /** data chunk size over the fmt chunk's byte rate. */
    private static long wav(byte[] b) {
        int p = 12;
        long byteRate = 0;
        while (p + 8 <= b.length) {
            String id = new String(b, p, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int size = le32(b, p + 4);
            // The fmt body holds format, channels and sample rate before the byte rate, 8 bytes
            // in, hence p + 16 from the chunk header.
            if ("fmt ".equals(id) && p + 16 <= b.length)
                byteRate = le32(b, p + 16) & 0xffffffffL;
            if ("data".equals(id))
                return byteRate > 0 ? (size & 0xffffffffL) * 1000 / byteRate : 0;
            // Chunks are padded to an even length, so an odd size skips one extra byte.
            p += 8 + size + (size & 1);
        }
        return 0;
    }

    /** moov/mvhd duration over its time scale. */
    private static long mp4(byte[] b) {
        return box(b, 0, b.length);
    }

    private static long box(byte[] b, int from, int to) {
        // Walks boxes from from to to; each box's header gives its size and type, and boxes of
        // other types are skipped by their size.
        int p = from;
        while (p + 8 <= to) {
            long size = be32(b, p);
            String type = new String(b, p + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            // Sizes under 8 and boxes running past their parent end the search with 0.
            if (size < 8 || p + size > to)
                return 0;
            // Only moov is entered; the search goes on inside its body and returns whatever is
            // found there.
            if ("moov".equals(type))
                return box(b, p + 8, (int) (p + size));
            if ("mvhd".equals(type)) {
                int v = b[p + 8];
                // Version 0 has 4-byte creation and modification times, so the time scale sits at
                // p + 20; version 1 has 8-byte times, moving it to p + 28 and widening the
                // duration to 64 bits.
                long scale = v == 1 ? be32(b, p + 28) : be32(b, p + 20);
                long duration = v == 1 ? (be32(b, p + 32) << 32) | be32(b, p + 36) : be32(b, p + 24);
                // A time scale of 1000 and a duration of 215000 give 215000 ms; a zero scale gives
                // 0.
                return scale > 0 ? duration * 1000 / scale : 0;
            }
            p += (int) size;
        }
        return 0;
    }
}
