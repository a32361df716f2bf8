package melonstub;

import static melonstub.StubServer.obj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's endpoints on the stand-in for its server (see StubServer): login, version check,
 * streaming (auth, song info, getPath, logging, lyrics), downloads, music videos, SP devices,
 * friends and feed, likes, album and playlist song lists, DRM collecting rules and DCF logging,
 * promotions, the out-posting report and the media files. Each answer is worked out from the
 * Store under its lock. Result codes follow what the app's callers test: R "result" "0" = ok,
 * S "status" "0" = ok.
 */
final class MelonApi {

    private interface Fn {
        Object answer(StubServer.Call c, Store s) throws IOException;
    }

    private static final String DELIVERY = "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
    private static final String P = "/cds/personal/smartapp/", DCF = "/cds/support/smartapp/";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private MelonApi() {}

    private static void on(String path, final Fn fn) {
        StubServer.register(path, c -> {
            Store s = StubServer.store;
            synchronized (s) {
                return fn.answer(c, s);
            }
        });
    }

    static void install() {
        on("/members/login/android/login_inform.json", MelonApi::login);
        on("/cds/device/smartapp/device_androidAppCheck.json", MelonApi::version);
        on(DELIVERY, MelonApi::delivery);
        on("/cds/musicvideo/android2/musicvideofwd_streamInApp.json", (c, s) -> {
            String id = c.p("songId").isEmpty() ? c.p("songid") : c.p("songId");
            Store.Song v = s.songs.get(id);
            if (v == null || !"21".equals(v.ctype)) return r("-1007", "101", "This video is not in service.");
            return put(r("0", "", ""), "mimetype", "video/mp4", "cid", v.id, "ctype", "21",
                    "menuid", c.p("menuId") + c.p("menuid"));
        });
        on("/cds/info/smartapp/info_install3rdParty.json", (c, s) -> r("0", "", ""));
        on("/cds/device/smartapp/spdevice_valid.json", MelonApi::deviceValid);
        on("/cds/device/smartapp/spdevice_reg.json", MelonApi::deviceReg);
        on("/cds/album/smartapp/album_listSong.json", (c, s) -> {
            Store.Album al = s.albums.get(c.p("albumid"));
            return al == null ? st("-1", "The album is not in service.") : tracks(s, al.songs, c.p("menuid"));
        });
        on(P + "personalmyalbum_listSong.json", (c, s) -> playlistSongs(s, c.p("ukey"), c.p("myalbumid")));
        on(P + "personalmyalbum_listOuserSong.json", (c, s) -> playlistSongs(s, c.p("oUkey"), c.p("myalbumid")));
        on(P + "personalmyalbum_listAlbum.json", (c, s) -> {
            List<Object> list = new ArrayList<Object>();
            for (Store.Playlist p : s.playlists.values()) {
                if (p.owner.equals(c.p("ukey"))) {
                    list.add(obj("MYALBUMTITLE", p.title, "MYALBUMID", p.id, "SONGCNT", String.valueOf(p.songs.size()),
                            "MYALBUMIMG", image(s.songs.get(p.songs.get(0)).albumId), "LIKECOUNT", "0"));
                }
            }
            return put(st("0", ""), "size", list.size(), "contents", list);
        });
        on("/cds/delivery/smartapp/lyric_androidNoDcfdd.json", MelonApi::lyricFile);
        on("/cds/delivery/smartapp/lyric_androiddd.json", MelonApi::lyricFile);
        on(DCF + "dcfupdate_dcfUpdateBasInfo.json", MelonApi::dcfRules);
        on(DCF + "dcfupdate_dcfUpdateLogging.json", MelonApi::dcfLogging);
        on(DCF + "dcfupdate_dcfUpdateExpireDate.json", MelonApi::dcfExtend);
        on(DCF + "dcfupdate_dcfUpdatePlayLogging.json", (c, s) -> {
            Store.Account a = s.byKey(c.p("ukey"));
            if (a == null) return obj("result", "-1", "errormsg", "Log in first.");
            for (String cid : c.p("cid").split(",")) if (!cid.isEmpty()) a.dcfLog.add("play:" + cid);
            return obj("result", "0", "errormsg", "");
        });
        FriendApi.install();
        on("/cds/main/androidtab/main_promotion.json", (c, s) -> {
            List<Object> list = new ArrayList<Object>();
            String today = Store.day(0);
            for (Store.Promo p : s.promos) {
                if (p.start.compareTo(today) <= 0 && today.compareTo(p.end) <= 0) {
                    list.add(obj("MANAGEID", p.id, "MESSAGE", p.message, "LINKURL", StubServer.base() + p.link,
                            "LINKTYPE", p.linkType, "DPUSERTYPE", p.userType, "STARTDAY", p.start, "ENDDAY", p.end));
                }
            }
            return put(r("0", "", ""), "promolist", list);
        });
        on("/cds/event/promotion.htm", (c, s) -> {
            c.contentType = "text/html; charset=UTF-8";
            for (Store.Promo p : s.promos) if (p.id.equals(c.p("manageId"))) return "<html><body><h1>" + p.message + "</h1></body></html>";
            return "<html><body>This event has ended.</body></html>";
        });
        on("/cds/sns/smartapp/sns_outPosting.json", (c, s) -> {
            String key = s.sessions.get(c.cookie("MSID"));
            Store.Account a = key == null ? null : s.byKey(key);
            s.outPostings.add((a == null ? "" : a.id) + ":" + c.p("sns") + ":" + c.p("contentId"));
            return r("0", "", "");
        });
        StubServer.register("/media/", MelonApi::media);
        StubServer.register("/lyrics/", MelonApi::media);
        StubServer.register("/cm/", MelonApi::media);
    }

    // ---- account ----

    private static Object login(StubServer.Call c, Store s) {
        Store.Account a = s.accounts.get(c.p("id"));
        if (a == null || !a.pwd.equals(c.p("pwd"))) {
            return obj("result", false, "error_code", a == null ? "-1001" : "-1002",
                    "error_msg", a == null ? "The ID is not registered." : "The password does not match.");
        }
        String sid = "S" + a.key + "-" + (s.sessions.size() + 1);
        s.sessions.put(sid, a.key);
        c.exchange.getResponseHeaders().add("Set-Cookie", "MSID=" + sid + "; Path=/");
        return obj("result", true, "member_key", Integer.parseInt(a.key), "session_id", sid,
                "mac_ok", a.devices.contains(c.p("mac")) ? "Y" : "N",   // this device registered to the account
                "min", c.p("min"), "isadult", a.adult ? "Y" : "N", "real_name", "Y", "event", false, "event_msg", "",
                "error_code", "", "error_msg", "");
    }

    private static Object version(StubServer.Call c, Store s) {
        int v;
        try {
            v = Integer.parseInt(c.p("version"));
        } catch (NumberFormatException e) {
            return r("-1", "", "Unknown version.");
        }
        boolean old = v < s.appVersion;
        String base = StubServer.base();
        return put(r("0", "", old ? "Version " + s.appVersionName + " is available." : ""),
                "chkflag", !old ? "0" : s.forcedUpgrade ? "2" : "1", "notiflag", old ? "2" : "0",
                "dpversion", s.appVersionName, "url1", "market://details?id=com.brametro.melon.tablet",
                "url2", "", "url3", base + "/app/melon-" + s.appVersionName + ".apk");
    }

    // ---- streaming and downloads (dispatched on command/act) ----

    private static Object delivery(StubServer.Call c, Store s) {
        String what = c.p("command") + "/" + c.p("act");
        Store.Account a = s.byKey(c.p("ukey"));
        switch (what) {
            case "stream/auth": {
                String token = "T" + c.p("ukey") + "-" + (s.authTokens.size() + 1);
                s.authTokens.add(token);
                return put(r("0", "", ""), "auth", token);
            }
            case "stream/getSongInfo": {
                List<Object> list = new ArrayList<Object>();
                for (String cid : c.p("cid").split(",")) {
                    Store.Song so = s.songs.get(cid.trim());
                    if (so == null) continue;
                    list.add(obj("CONTENTID", so.id, "CTYPE", so.ctype, "TITLE", so.title, "ARTIST", so.artist,
                            "ARTISTID", so.artistId, "ALBUM", so.album, "ALBUMID", so.albumId,
                            "PLAYTIME", String.valueOf(so.playtime), "ISMV", so.mvId.isEmpty() ? "false" : "true"));
                }
                if (list.isEmpty()) return r("-1007", "101", "This song is not in service.");
                return put(r("0", "", ""), "count", String.valueOf(list.size()), "contentlist", list);
            }
            case "stream/getPath":
                return getPath(c, s, a);
            case "stream/Logging": {
                Store.Song so = s.songs.get(c.p("cid"));
                if (so == null) return r("-1007", "", "");
                if (a != null) a.plays.add(so.id);
                return r("0", "", "");
            }
            case "stream/getSongLiric": {
                Store.Song so = s.songs.get(c.p("cid"));
                if (so == null) return r("-1007", "101", "This song is not in service.");
                return put(r("0", "", ""), "contentid", so.id, "ctype", so.ctype, "title", so.title,
                        "artist", so.artist, "album", so.album, "lyricdata", so.lyrics == null ? "" : Media.slf(so));
            }
            case "download/getPath":
                return downloadPath(c, s, a);
            default:
                return r("-1", "", "Unknown command " + what);
        }
    }

    private static Object getPath(StubServer.Call c, Store s, Store.Account a) {
        Store.Song so = s.songs.get(c.p("cid"));
        if (so == null) return r("-1007", "101", "This song is not in service.");
        String hw = c.p("hwkey"), action = "", message = "";
        if (a != null) {
            if (!a.streamingOn.isEmpty() && !a.streamingOn.equals(hw) && !"Y".equals(c.p("changeST"))) {
                return r("-2002", "106", "This account is streaming on another device. Stream on this tablet instead?");
            }
            a.streamingOn = hw;
        }
        boolean full = a != null && a.entitled;
        if (a != null && a.needDevice && !a.devices.contains(hw)) {
            full = false;
            action = "112";
            message = "Register this tablet as a streaming device to listen to full songs.";
        } else if (!full) {
            message = "You are listening to a 1 minute preview. A streaming pass plays full songs.";
        }
        return put(r("0", action, message), "period", full ? "-1" : "60", "cid", so.id, "path", fileUrl(so),
                "lyricspath", so.lyrics == null ? "" : StubServer.base() + "/lyrics/" + so.id + ".slf", "ldbpath", "",
                "pageurl", "", "linktype", "");
    }

    private static Object downloadPath(StubServer.Call c, Store s, Store.Account a) {
        if (a == null) return r("-1", "109", "Log in to download.");
        List<Object> list = new ArrayList<Object>();
        for (String cid : c.p("cid").split(",")) {
            Store.Song so = s.songs.get(cid.trim());
            if (so == null) return r("-1007", "101", "This song is not in service.");
            if (!a.downloads.contains(so.id)) {   // a song the pass already paid for downloads again free
                if (a.dlUsed >= a.dlLimit) return r("-1", "101", "No downloads are left on your pass.");
                a.dlUsed++;
                a.downloads.add(so.id);
            }
            String size = String.valueOf(file(so.id + ("21".equals(so.ctype) ? ".mp4" : ".mp3"), s).length);
            list.add(obj("CONTENTID", so.id, "FILENAME", so.artist + " - " + so.title + ("21".equals(so.ctype) ? ".mp4" : ".mp3"),
                    "PATH", fileUrl(so), "FILESIZE", size, "MAXFILESIZE", size,
                    "LYRICSPATH", so.lyrics == null ? "" : StubServer.base() + "/lyrics/" + so.id + ".slf", "LDBPATH", ""));
        }
        return put(r("0", "", ""), "count", String.valueOf(list.size()), "contentlist", list);
    }

    private static Object lyricFile(StubServer.Call c, Store s) {
        Store.Song so = s.songs.get(c.p("songId").isEmpty() ? c.p("lcode") : c.p("songId"));
        String uri = so == null || so.lyrics == null ? "" : StubServer.base() + "/lyrics/" + so.id + ".slf";
        return put(r("0", "", ""), "objectURI", uri);
    }

    // ---- SP devices ----

    private static final int DEVICE_LIMIT = 3;

    private static Object deviceValid(StubServer.Call c, Store s) {
        Store.Account a = s.byKey(c.p("ukey"));
        if (a == null) return obj("result", "-1", "message", "Log in first.", "poptype", "ALERT");
        List<Object> steps = new ArrayList<Object>();
        if (a.devices.contains(c.p("hwkey"))) {
            steps.add(obj("ACTIONID", "ALREADYUSE", "MESSAGE", "This tablet is already registered.", "POPTYPE", "ALERT"));
        } else if (a.devices.size() >= DEVICE_LIMIT) {
            steps.add(obj("ACTIONID", "NUMLIMIT", "MESSAGE", "Up to " + DEVICE_LIMIT
                    + " devices can be registered. Replace the oldest one with this tablet?", "POPTYPE", "CONFIRM"));
        }
        return obj("result", "0", "message", "", "poptype", "", "contents", steps);
    }

    private static Object deviceReg(StubServer.Call c, Store s) {
        Store.Account a = s.byKey(c.p("ukey"));
        String hw = c.p("hwkey");
        if (a == null || hw.isEmpty()) return obj("result", "-1", "message", "Log in first.", "poptype", "ALERT");
        if (!a.devices.contains(hw)) {
            if (a.devices.size() >= DEVICE_LIMIT) a.devices.remove(0);
            a.devices.add(hw);
        }
        return obj("result", "0", "message", "This tablet is registered for streaming.", "poptype", "ALERT");
    }

    // ---- song lists ----

    private static Object playlistSongs(Store s, String owner, String id) {
        Store.Playlist p = s.playlists.get(id);
        if (p == null || !p.owner.equals(owner)) return st("-1", "The playlist does not exist.");
        return put(tracks(s, p.songs, ""), "likecount", "0", "existuserlike", "N");
    }

    static Map<String, Object> tracks(Store s, List<String> ids, String menuid) {
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) {
            Store.Song so = s.songs.get(id);
            list.add(obj("SONGID", so.id, "SONGTITLE", so.title, "ALBUMID", so.albumId, "ALBUMNAME", so.album,
                    "ARTISTID", so.artistId, "ARTISTNAME", so.artist, "CTYPE", so.ctype, "PLAYTIME", String.valueOf(so.playtime),
                    "MENUID", menuid, "ISADULT", "N", "ISSERVICE", "Y", "ISFREE", "N", "ISHOLDBACK", "N",
                    "ISMV", so.mvId.isEmpty() ? "N" : "Y"));
        }
        return put(st("0", ""), "size", list.size(), "contents", list);
    }

    // ---- DRM collecting rules and DCF logging ----

    private static Object dcfRules(StubServer.Call c, Store s) {
        Store.Account a = s.byKey(c.p("ukey"));
        if (a == null) return obj("result", "-1", "errormsg", "Log in first.");
        Map<String, Object> rules = obj("result", "0", "errormsg", "", "notice",
                Arrays.asList(obj("ORDER", "1", "CONTENT", "Each file extended uses one download of your pass.")));
        if (a.dlLimit > 0) {   // with no download product the answer has no contents at all
            String month = Store.day(0).substring(0, 6);
            int last = java.util.Calendar.getInstance().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            rules.put("contents", Arrays.asList(obj("PRODID", "DCF" + a.dlLimit, "PRODNAME", "MP3 " + a.dlLimit + " downloads a month",
                    "DLLIMITYN", "Y", "STARTDT", month + "01", "ENDDT", month + last, "DLLIMITCNT", String.valueOf(a.dlLimit),
                    "DLCO", String.valueOf(a.dlUsed), "RMDCNT", String.valueOf(a.dlLimit - a.dlUsed))));
        }
        return rules;
    }

    /** Licence extension of DCF files (LCODE, MUSIC_CODE lists): a usage header for each while the pass has downloads left. */
    private static Object dcfExtend(StubServer.Call c, Store s) {
        Store.Account a = s.byKey(c.p("M_KEY"));
        if (a == null) return obj("result", "-1", "errorcode", "100", "errormsg", "Log in first.");
        String[] lcodes = c.p("LCODE").split(",", -1), mcodes = c.p("MUSIC_CODE").split(",", -1);
        String until = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000L));
        List<Object> accept = new ArrayList<Object>(), fail = new ArrayList<Object>(), headers = new ArrayList<Object>();
        for (int i = 0; i < lcodes.length; i++) {
            String mcode = i < mcodes.length ? mcodes[i] : "";
            if (lcodes[i].isEmpty() || a.dlUsed + accept.size() >= a.dlLimit) {
                fail.add(obj("MUSICCODE", mcode, "LCODE", lcodes[i], "REJECTCD", lcodes[i].isEmpty() ? "101" : "100",
                        "REJECTMSG", lcodes[i].isEmpty() ? "The file has no licence code." : "No downloads are left on your pass."));
            } else {
                accept.add(obj("MUSICCODE", mcode, "LCODE", lcodes[i]));
                headers.add(obj("USAGE", "lcode=" + lcodes[i] + ";until=" + until));
            }
        }
        return obj("result", "0", "errorcode", "", "errormsg", "", "methodname", "updateexpiredate",
                "totalcount", lcodes.length, "acceptcount", accept.size(), "rejectcount", fail.size(), "expiredate", until,
                "acceptList", accept, "failList", fail, "headers", headers);
    }

    private static Object dcfLogging(StubServer.Call c, Store s) {
        Store.Account a = s.byKey(c.p("ukey"));
        if (a == null) return obj("result", "-1", "errormsg", "Log in first.");
        int total = 0, ok = 0;
        for (String cid : c.p("cid").split(",")) {
            if (cid.isEmpty()) continue;
            total++;
            if (s.songs.containsKey(cid) && a.dlUsed < a.dlLimit) {
                a.dlUsed++;
                ok++;
                a.dcfLog.add("deduct:" + cid);
            }
        }
        return obj("result", "0", "deducttotcnt", String.valueOf(total), "deductsuccnt", String.valueOf(ok),
                "deductfailcnt", String.valueOf(total - ok), "dlco", String.valueOf(a.dlUsed),
                "rmdcnt", String.valueOf(a.dlLimit - a.dlUsed));
    }

    // ---- files ----

    private static String fileUrl(Store.Song so) {
        return StubServer.base() + "/media/" + so.id + ("21".equals(so.ctype) ? ".mp4" : ".mp3");
    }

    static String image(String albumId) {
        String padded = ("00000000" + albumId).substring(albumId.length());
        return "/cm/album/images/" + padded.substring(0, 3) + "/" + padded.substring(3, 5) + "/" + padded.substring(5, 8)
                + "/" + albumId + "_194.jpg";
    }

    /** The bytes of a served file, made once; null if there is no such file. */
    private static byte[] file(String name, Store s) {
        byte[] b = files.get(name);
        if (b != null) return b;
        int dot = name.lastIndexOf('.');
        Store.Song so = dot < 0 ? null : s.songs.get(name.substring(0, dot));
        if (so == null) return null;
        if (name.endsWith(".mp3") && "1".equals(so.ctype)) b = Media.mp3(so);
        else if (name.endsWith(".mp4") && "21".equals(so.ctype)) b = Media.mp4(so);
        else if (name.endsWith(".slf") && so.lyrics != null) b = Media.slf(so).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (b != null) files.put(name, b);
        return b;
    }

    private static Object media(StubServer.Call c) throws IOException {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        byte[] b;
        String type;
        if (c.path.startsWith("/cm/")) {
            String size = name.replaceAll(".*_(\\d+)\\..*", "$1");
            b = Media.png(name.replaceAll("_.*", ""), size.matches("\\d+") ? Math.max(16, Math.min(600, Integer.parseInt(size))) : 300);
            type = "image/png";
        } else {
            Store s = StubServer.store;
            synchronized (s) {
                b = file(name, s);
            }
            type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "text/plain; charset=UTF-8";
        }
        if (b == null) {
            StubServer.send(c.exchange, 404, "text/plain; charset=UTF-8", ("no such file: " + c.path).getBytes("UTF-8"));
        } else {
            StubServer.sendFile(c.exchange, type, b);
        }
        return null;
    }

    // ---- answers ----

    static Map<String, Object> r(String result, String action, String message) {
        return obj("result", result, "action", action, "message", message);
    }

    static Map<String, Object> st(String status, String errormsg) {
        return obj("status", status, "errorcode", "0".equals(status) ? "" : status, "errormsg", errormsg, "result", status);
    }

    static Map<String, Object> put(Map<String, Object> m, Object... kv) {
        m.putAll(obj(kv));
        return m;
    }
}
