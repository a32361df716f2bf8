package melonstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Media files of the stand-in for the app's server (see StubServer), made from the catalogue:
 * songs as MP3 (ID3v2.3 tag with title, artist, album, length and the lyrics code, a TXXX frame
 * "LCODE" holding the song id; then silent 32 kbps frames for the song's length), music videos as
 * a small MP4 (ftyp, moov/mvhd with the length, mdat), album/artist/member images as a PNG of one colour, and lyric files
 * (.slf): UTF-8 lines "[mm:ss.cc]text", the first line "[00:00.00]title - artist".
 */
final class Media {

    private Media() {}

    static byte[] mp3(Store.Song s) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frame(frames, "TIT2", text(s.title));
        frame(frames, "TPE1", text(s.artist));
        frame(frames, "TALB", text(s.album));
        frame(frames, "TLEN", text(String.valueOf(s.playtime * 1000L)));
        byte[] lcode = ("\0LCODE\0" + s.id).getBytes(StandardCharsets.ISO_8859_1);  // latin-1 TXXX
        frame(frames, "TXXX", lcode);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = frames.size();
        out.write('I'); out.write('D'); out.write('3'); out.write(3); out.write(0); out.write(0);
        out.write((n >> 21) & 0x7f); out.write((n >> 14) & 0x7f); out.write((n >> 7) & 0x7f); out.write(n & 0x7f);
        out.write(frames.toByteArray(), 0, n);
        byte[] mpeg = new byte[104];                    // MPEG-1 layer III, 32 kbps, 44.1 kHz, mono
        mpeg[0] = (byte) 0xFF; mpeg[1] = (byte) 0xFB; mpeg[2] = (byte) 0x10; mpeg[3] = (byte) 0xC4;
        long count = s.playtime * 44100L / 1152;
        for (long i = 0; i < count; i++) out.write(mpeg, 0, mpeg.length);
        return out.toByteArray();
    }

    /** The lyric file of a song: its title line, then the song's timed lines. */
    static String slf(Store.Song s) {
        return "[00:00.00]" + s.title + " - " + s.artist + "\n" + s.lyrics;
    }

    static byte[] mp4(Store.Song v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int32(out, 24);
        ascii(out, "ftypisom");
        int32(out, 0x200);
        ascii(out, "isommp41");
        int32(out, 40);   // moov / mvhd: time scale 1000, the video's length
        ascii(out, "moov");
        int32(out, 32);
        ascii(out, "mvhd");
        for (int f : new int[] { 0, 0, 0, 1000, v.playtime * 1000, 0x10000 }) int32(out, f);
        int size = 8 + v.playtime * 1024;
        int32(out, size);
        ascii(out, "mdat");
        for (int i = 8; i < size; i++) out.write((i * 31 + v.id.hashCode()) & 0xff);
        return out.toByteArray();
    }

    /** A square PNG of one colour taken from the name. */
    static byte[] png(String name, int side) {
        int rgb = name.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            raw.write(0);
            for (int x = 0; x < side; x++) { raw.write(rgb >> 16); raw.write((rgb >> 8) & 0xff); raw.write(rgb & 0xff); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89); ascii(out, "PNG\r\n\u001a\n");
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, side); int32(ihdr, side);
        ihdr.write(8); ihdr.write(2); ihdr.write(0); ihdr.write(0); ihdr.write(0);  // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static byte[] text(String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_16);
        byte[] b = new byte[t.length + 1];
        b[0] = 1;
        System.arraycopy(t, 0, b, 1, t.length);
        return b;
    }

    private static void frame(ByteArrayOutputStream out, String id, byte[] data) {
        ascii(out, id);
        int32(out, data.length);
        out.write(0); out.write(0);
        out.write(data, 0, data.length);
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write((v >> 16) & 0xff); out.write((v >> 8) & 0xff); out.write(v & 0xff);
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
