package melonstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the stand-in for the app's server (see StubServer), with its small seed data.
 *
 * Seed accounts (id / password / member key): melonuser / melon1234 / 10001 (streaming pass,
 * 40 downloads a month, 2 used), freeuser / free1234 / 10002 (no pass: previews only),
 * spuser / sp1234 / 10003 (pass, streams only on a registered device; one other device
 * registered), jazzcat / jazz1234 / 10004, rocker / rock1234 / 10005.
 * Friends: melonuser and jazzcat are friends both ways; rocker added melonuser. melonuser invited
 * a contact (01012345678, "Dana") and a Facebook friend (fb1001, "Eli").
 * Catalogue: albums 100001 (songs 300001-300003), 100002 (300004, 300005), 100003 (300006, Korean
 * title); music videos 500001 (of 300001) and 500002 (of 300004); lyrics for 300001, 300002 and
 * 300006; playlists 700001 (melonuser) and 700002 (jazzcat). jazzcat liked 300001 and recommended
 * 300004 to melonuser (recommendation 1). One running promotion, one expired; one feed banner.
 */
final class Store {

    static final class Account {
        String id, pwd, key, nick;
        boolean entitled, needDevice, adult = true;
        int dlLimit, dlUsed;
        String streamingOn = "";                                           // hwkey streaming now
        final List<String> devices = new ArrayList<String>();              // registered hwkeys, oldest first
        final Map<String, Long> friends = new LinkedHashMap<String, Long>(); // key -> stamp
        final Map<String, String> origin = new HashMap<String, String>();  // key -> how added
        final Map<String, Long> dropped = new HashMap<String, Long>();     // key -> stamp
        final List<Invite> invites = new ArrayList<Invite>();
        final List<String> plays = new ArrayList<String>(), downloads = new ArrayList<String>(),
                dcfLog = new ArrayList<String>();
    }

    static final class Song {
        String id, ctype, title, artistId, artist, albumId, album, mvId = "", lyrics;
        int playtime;
    }

    static final class Album { String id, title, artistId, artist; final List<String> songs = new ArrayList<String>(); }

    static final class Playlist { String id, owner, title; final List<String> songs = new ArrayList<String>(); }

    static final class Invite { String seq, origin, userId, name, phone, regdate; int sent = 1; }

    static final class Feed { int seq; String member, type, target, second = "", recm = "", regdate; }

    static final class Recm { String seq, from, to, songId, comment, regdate; }

    static final class Promo { String id, message, linkType, link, userType, start, end; }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // by id
    final Map<String, Song> songs = new LinkedHashMap<String, Song>();          // songs and MVs by id
    final Map<String, Album> albums = new LinkedHashMap<String, Album>();
    final Map<String, Playlist> playlists = new LinkedHashMap<String, Playlist>();
    final Map<String, LinkedHashMap<String, String>> likes = new HashMap<String, LinkedHashMap<String, String>>(); // song -> key -> date
    final Map<String, Integer> likesElsewhere = new HashMap<String, Integer>(); // likes of members not kept here
    final List<Feed> feed = new ArrayList<Feed>();
    final Map<String, Recm> recms = new LinkedHashMap<String, Recm>();
    final List<Promo> promos = new ArrayList<Promo>(), banners = new ArrayList<Promo>();
    final List<String> authTokens = new ArrayList<String>(), outPostings = new ArrayList<String>();
    final Map<String, String> sessions = new HashMap<String, String>();       // session id -> member key
    int appVersion = 1;
    String appVersionName = "1.0";
    boolean forcedUpgrade;
    long stamp = 1000;       // change counter, handed out as the friend list's currDate
    int seq = 1;             // feed, invitation and recommendation numbers

    Store() {
        account("melonuser", "melon1234", "10001", "Mel", true, 40, 2);
        account("freeuser", "free1234", "10002", "Freddie", false, 0, 0);
        account("spuser", "sp1234", "10003", "Sophie", true, 40, 0).needDevice = true;
        accounts.get("spuser").devices.add("OLD-PHONE-0001");
        account("jazzcat", "jazz1234", "10004", "JazzCat", true, 0, 0);
        account("rocker", "rock1234", "10005", "Rocker", false, 0, 0);

        album("100001", "First Light", "200001", "Aurora Lane");
        song("300001", "Morning Comes Slow", 214, "[00:12.00]Morning comes slow\n[00:18.50]over the quiet town\n[00:25.00]and I wake to the light\n");
        song("300002", "Paper Boats", 187, "[00:09.00]We folded our paper boats\n[00:15.20]and let the river choose\n");
        song("300003", "Harbour Lights", 241, null);
        album("100002", "Night Transit", "200002", "The Quiet Hours");
        song("300004", "Last Train Home", 198, null);
        song("300005", "Neon Rain", 176, null);
        album("100003", "\uD558\uB298\uC0C9", "200003", "\uD558\uB298\uC0C9 \uBC34\uB4DC");
        song("300006", "\uBD04\uBC14\uB78C", 203, "[00:10.00]\uBD04\uBC14\uB78C\uC774 \uBD88\uC5B4\uC624\uBA74\n[00:16.00]\uB108\uB97C \uC0DD\uAC01\uD574\n");
        mv("500001", "300001");
        mv("500002", "300004");

        playlist("700001", "10001", "Morning", "300001", "300004", "300006");
        playlist("700002", "10004", "Late night", "300004", "300005");

        befriend(accounts.get("melonuser"), "10004", "M");
        befriend(accounts.get("jazzcat"), "10001", "M");
        befriend(accounts.get("rocker"), "10001", "M");
        invite(accounts.get("melonuser"), "P", "01012345678", "Dana", "01012345678");
        invite(accounts.get("melonuser"), "F", "fb1001", "Eli", "");

        likesElsewhere.put("300001", 120);
        likesElsewhere.put("300004", 45);
        like("10004", "300001");
        recommend("10004", "10001", "300004", "This one is for your commute.");

        promo(promos, "Streaming pass: half price this month", "IA", 0, 30);
        promo(promos, "Winter sale", "OA", -60, -30);
        promo(banners, "Share your playlists with friends", "IA", -1, 14);
    }

    Account account(String id, String pwd, String key, String nick, boolean entitled, int dlLimit, int dlUsed) {
        Account a = new Account();
        a.id = id; a.pwd = pwd; a.key = key; a.nick = nick; a.entitled = entitled; a.dlLimit = dlLimit; a.dlUsed = dlUsed;
        accounts.put(id, a);
        return a;
    }

    private Album lastAlbum;

    private void album(String id, String title, String artistId, String artist) {
        lastAlbum = new Album();
        lastAlbum.id = id; lastAlbum.title = title; lastAlbum.artistId = artistId; lastAlbum.artist = artist;
        albums.put(id, lastAlbum);
    }

    private void song(String id, String title, int playtime, String lyrics) {
        Song s = new Song();
        s.id = id; s.ctype = "1"; s.title = title; s.playtime = playtime; s.lyrics = lyrics;
        s.albumId = lastAlbum.id; s.album = lastAlbum.title; s.artistId = lastAlbum.artistId; s.artist = lastAlbum.artist;
        lastAlbum.songs.add(id);
        songs.put(id, s);
    }

    private void mv(String id, String songId) {
        Song of = songs.get(songId), v = new Song();
        v.id = id; v.ctype = "21"; v.title = of.title + " (MV)"; v.playtime = of.playtime;
        v.albumId = of.albumId; v.album = of.album; v.artistId = of.artistId; v.artist = of.artist;
        of.mvId = id;
        songs.put(id, v);
    }

    private void playlist(String id, String owner, String title, String... songIds) {
        Playlist p = new Playlist();
        p.id = id; p.owner = owner; p.title = title; p.songs.addAll(Arrays.asList(songIds));
        playlists.put(id, p);
    }

    Account byKey(String key) {
        for (Account a : accounts.values()) if (a.key.equals(key)) return a;
        return null;
    }

    void befriend(Account a, String key, String how) {
        a.friends.put(key, ++stamp);
        a.origin.put(key, how);
        a.dropped.remove(key);
    }

    void unfriend(Account a, String key) {
        if (a.friends.remove(key) != null) a.dropped.put(key, ++stamp);
    }

    Invite invite(Account a, String origin, String userId, String name, String phone) {
        for (Invite i : a.invites) {
            if (i.userId.equals(userId) && i.origin.equals(origin)) {
                i.sent++;
                i.regdate = now("yyyyMMdd");
                return i;
            }
        }
        Invite i = new Invite();
        i.seq = String.valueOf(seq++); i.origin = origin; i.userId = userId; i.name = name; i.phone = phone;
        i.regdate = now("yyyyMMdd");
        a.invites.add(i);
        return i;
    }

    LinkedHashMap<String, String> likers(String songId) {
        LinkedHashMap<String, String> m = likes.get(songId);
        if (m == null) likes.put(songId, m = new LinkedHashMap<String, String>());
        return m;
    }

    int likeCount(String songId) {
        Integer others = likesElsewhere.get(songId);
        return likers(songId).size() + (others == null ? 0 : others);
    }

    void like(String key, String songId) {
        if (likers(songId).put(key, now("yyyy-MM-dd HH:mm:ss")) == null) addFeed(key, "LIKESONG", songId, "", "");
    }

    void recommend(String from, String to, String songId, String comment) {
        Recm r = new Recm();
        r.seq = String.valueOf(recms.size() + 1); r.from = from; r.to = to; r.songId = songId; r.comment = comment;
        r.regdate = now("yyyy-MM-dd HH:mm:ss");
        recms.put(r.seq, r);
        addFeed(from, "RECMSONG", to, songId, r.seq);
    }

    void addFeed(String member, String type, String target, String second, String recm) {
        Feed f = new Feed();
        f.seq = seq++; f.member = member; f.type = type; f.target = target; f.second = second; f.recm = recm;
        f.regdate = now("yyyy-MM-dd HH:mm:ss");
        feed.add(f);
    }

    private void promo(List<Promo> to, String message, String linkType, int fromDay, int toDay) {
        Promo p = new Promo();
        p.id = String.valueOf(900001 + promos.size() + banners.size());
        p.message = message; p.linkType = linkType; p.userType = "A";
        p.link = "/cds/event/promotion.htm?manageId=" + p.id;    // under the server's base
        p.start = day(fromDay); p.end = day(toDay);
        to.add(p);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
