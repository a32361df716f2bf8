package melonstub;

import static melonstub.MelonApi.put;
import static melonstub.MelonApi.st;
import static melonstub.StubServer.obj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Friend, feed and like endpoints of the stand-in for the app's server (see StubServer), kept in
 * the Store: friend list (all, or the changes since the currDate the app was last given, removed
 * friends flagged DELETEYN "Y"), users who added me, invitations, the feed of my friends' acts and
 * of acts aimed at me (newest first; ACTTYPE as the app's news_* strings name them: AU0101 added a
 * friend, AU0102 liked a song, AU0105 recommended a song, AU0109 recommended one to me, AU0111
 * added me), the feed banner, recommended songs and song likes.
 */
final class FriendApi {

    private interface Fn {
        Object answer(StubServer.Call c, Store s, Store.Account me) throws IOException;
    }

    private static final String F = "/cds/friend/smartapp/", P = "/cds/personal/smartapp/";

    private FriendApi() {}

    /** A path answered for a known account (ukey); any other key gets status -1. */
    private static void on(String path, final Fn fn) {
        StubServer.register(path, c -> {
            Store s = StubServer.store;
            synchronized (s) {
                Store.Account me = s.byKey(c.p("ukey"));
                return me == null ? st("-1", "Log in first.") : fn.answer(c, s, me);
            }
        });
    }

    static void install() {
        on(F + "friend_listFriend.json", (c, s, me) -> {
            long since = c.p("searchDate").matches("\\d+") ? Long.parseLong(c.p("searchDate")) : -1;
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Long> e : me.friends.entrySet()) {
                if (e.getValue() > since) list.add(put(member(s, s.byKey(e.getKey())), "FRENDADDORIGIN", me.origin.get(e.getKey()), "DELETEYN", "N"));
            }
            for (Map.Entry<String, Long> e : me.dropped.entrySet()) {
                if (since >= 0 && e.getValue() > since) list.add(put(member(s, s.byKey(e.getKey())), "DELETEYN", "Y"));
            }
            return put(st("0", ""), "size", list.size(), "hasmore", false, "currDate", String.valueOf(s.stamp), "contents", list);
        });
        on(F + "friend_listAddedUser.json", (c, s, me) -> {
            List<Object> all = new ArrayList<Object>();
            for (Store.Account o : s.accounts.values()) {
                if (o.friends.containsKey(me.key) && !me.friends.containsKey(o.key)) {
                    all.add(put(member(s, o), "FRENDADDORIGIN", o.origin.get(me.key)));
                }
            }
            return page(c, all);
        });
        on(F + "friend_listInviteUser.json", (c, s, me) -> {
            List<Object> all = new ArrayList<Object>();
            for (Store.Invite i : me.invites) {
                all.add(obj("INVTSEQ", i.seq, "MEMBERKEY", me.key, "FRENDINVTORIGIN", i.origin, "INVITEUSERID", i.userId,
                        "INVITEUSERNAME", i.name, "REGDATE", i.regdate, "FBIMAGEURL", ""));
            }
            return page(c, all);
        });
        on(F + "friend_listFeed.json", FriendApi::feed);
        StubServer.register(F + "friend_listFeedBanner.json", c -> {
            Store s = StubServer.store;
            synchronized (s) {
                String today = Store.day(0);
                for (Store.Promo b : s.banners) {
                    if (b.start.compareTo(today) <= 0 && today.compareTo(b.end) <= 0) {
                        return put(st("0", ""), "size", 1, "bannerseq", b.id, "title", b.message,
                                "linkurl", StubServer.base() + b.link, "linktype", b.linkType, "imgurl", "/cm/banner/" + b.id + "_194.jpg");
                    }
                }
                return put(st("0", ""), "size", 0);
            }
        });
        on(F + "friend_updateAddFriend.json", (c, s, me) -> {
            Store.Account o = s.byKey(c.p("oUkey"));
            if (o == null || o == me) return st("-1", "This member does not exist.");
            if (me.friends.containsKey(o.key)) return st("-1", o.nick + " is already your friend.");
            s.befriend(me, o.key, "M");
            s.addFeed(me.key, "ADDFRIEND", o.key, "", "");
            return st("0", "");
        });
        // The inviter is whichever of ukey and oUkey holds the invitation; the other joined and becomes a friend.
        StubServer.register(F + "friend_updateAddInviteFriend.json", c -> {
            Store s = StubServer.store;
            synchronized (s) {
                Store.Account a = s.byKey(c.p("ukey")), b = s.byKey(c.p("oUkey"));
                for (Store.Account[] pair : new Store.Account[][] { { a, b }, { b, a } }) {
                    if (pair[0] == null || pair[1] == null) continue;
                    for (Store.Invite i : pair[0].invites) {
                        if (i.userId.equals(c.p("inviteUserId"))) {
                            pair[0].invites.remove(i);
                            s.befriend(pair[0], pair[1].key, c.p("friendOrigin").isEmpty() ? i.origin : c.p("friendOrigin"));
                            s.addFeed(pair[0].key, "ADDFRIEND", pair[1].key, "", "");
                            return st("0", "");
                        }
                    }
                }
                return st("-1", "There is no such invitation.");
            }
        });
        on(F + "friend_updatePhoneAddrInvite.json", (c, s, me) -> {
            String[] keys = c.p("friendKey").split(","), names = c.p("friendName").split(","), phones = c.p("phoneNumber").split(",");
            if (c.p("friendKey").isEmpty()) return st("-1", "Choose a contact to invite.");
            for (int i = 0; i < keys.length; i++) {
                s.invite(me, "P", keys[i], i < names.length ? names[i] : "", i < phones.length ? phones[i] : "");
            }
            return st("0", "");
        });
        on(F + "friend_updateReinvite.json", (c, s, me) -> {
            for (Store.Invite i : me.invites) {
                if (i.userId.equals(c.p("inviteUserId")) && i.origin.equals(c.p("frendInvtOrigin"))) {
                    s.invite(me, i.origin, i.userId, i.name, c.p("phoneNumber").isEmpty() ? i.phone : c.p("phoneNumber"));
                    return st("0", "");
                }
            }
            return st("-1", "There is no such invitation.");
        });
        on(F + "friend_deleteFriends.json", (c, s, me) -> {
            for (String key : c.p("oUkeys").split(",")) s.unfriend(me, key.trim());
            return st("0", "");
        });
        on(F + "friend_deleteFriend.json", (c, s, me) -> {
            s.unfriend(me, c.p("oUkey"));
            return st("0", "");
        });
        on(F + "friend_deleteInviteUser.json", (c, s, me) -> {
            List<String> ids = java.util.Arrays.asList(c.p("inviteUserIds").split(","));
            me.invites.removeIf(i -> ids.contains(i.userId) && i.origin.equals(c.p("frendInvtOrigin")));
            return st("0", "");
        });
        StubServer.register(P + "mymusic_informRecmSong.json", c -> {
            Store s = StubServer.store;
            synchronized (s) {
                Store.Recm r = s.recms.get(c.p("recmSeq"));
                if (r == null) return st("-1", "The recommendation does not exist.");
                Store.Account from = s.byKey(r.from);
                Store.Song so = s.songs.get(r.songId);
                return put(st("0", ""), "recmseq", r.seq, "memberkey", r.from, "targtmemberkey", r.to, "songid", so.id,
                        "recmcmt", r.comment, "regdate", r.regdate, "membernickname", from.nick, "memberid", from.id,
                        "mypageimg", img(from), "songname", so.title, "artistname", so.artist);
            }
        });
        StubServer.register(P + "personallike_informLikeSong.json", c -> like(c, null));
        StubServer.register(P + "personallike_updateLikeSong.json", c -> like(c, c.p("likeYN")));
        on(P + "personallike_listSameSongLikeUser.json", (c, s, me) -> {
            List<Object> all = new ArrayList<Object>();
            for (Map.Entry<String, String> e : s.likers(c.p("songId")).entrySet()) {
                Store.Account o = s.byKey(e.getKey());
                all.add(0, obj("MEMBERKEY", o.key, "MEMBERNICNAME", o.nick, "MYPAGEIMG", img(o), "REGDATE", e.getValue()));
            }
            return page(c, all);
        });
    }

    /** Like info, or with likeYN "Y"/"N" a like or unlike first. */
    private static Object like(StubServer.Call c, String likeYN) {
        Store s = StubServer.store;
        synchronized (s) {
            String song = c.p("songId");
            if (!s.songs.containsKey(song)) return st("-1", "This song is not in service.");
            Store.Account me = s.byKey(c.p("ukey"));
            if (likeYN != null) {
                if (me == null) return st("-1", "Log in to like songs.");
                if ("Y".equals(likeYN)) s.like(me.key, song);
                else s.likers(song).remove(me.key);
            }
            boolean mine = me != null && s.likers(song).containsKey(me.key);
            return put(st("0", ""), "likecount", String.valueOf(s.likeCount(song)), "existuserlike", mine ? "Y" : "N");
        }
    }

    /** The feed of my friends, newest first; with actSeq, as it stood up to that item. */
    private static Object feed(StubServer.Call c, Store s, Store.Account me) {
        int upTo = c.p("actSeq").matches("\\d+") ? Integer.parseInt(c.p("actSeq")) : Integer.MAX_VALUE;
        List<Object> all = new ArrayList<Object>();
        for (Store.Feed f : s.feed) {
            boolean toMe = f.target.equals(me.key);
            if (f.seq > upTo || !me.friends.containsKey(f.member) && !toMe) continue;
            Store.Account who = s.byKey(f.member);
            Map<String, Object> e = obj("ACTSEQ", String.valueOf(f.seq), "MENUID", "friendfeed");
            e.putAll(member(s, who));
            String type = "LIKESONG".equals(f.type) ? "AU0102" : "ADDFRIEND".equals(f.type) ? (toMe ? "AU0111" : "AU0101")
                    : toMe ? "AU0109" : "AU0105";
            put(e, "ACTTYPE", type, "MIN30LIKECNT", "0", "REGDATE", f.regdate, "RECMSEQ", f.recm);
            Store.Song so = s.songs.get("LIKESONG".equals(f.type) ? f.target : f.second);
            Store.Account target = s.byKey(f.target);
            if (target != null) put(e, "ACTTARGTID", target.key, "ACTTARGTNAME", target.nick, "ACTTARGTIMG", img(target));
            if (so != null) {
                put(e, "ARTISTID", so.artistId, "ARTISTNAME", so.artist, "REPNTSONGID", so.id, "REPNTSONGNAME", so.title,
                        "PKAGEID", so.albumId, "PKAGENAME", so.album);
                put(e, target == null ? "ACTTARGTID" : "ACTSNDTARGTID", so.id, target == null ? "ACTTARGTNAME" : "ACTSNDTARGTNAME", so.title,
                        target == null ? "ACTTARGTIMG" : "ACTSNDTARGTIMG", MelonApi.image(so.albumId));
            }
            all.add(e);
        }
        Collections.reverse(all);
        return page(c, all);
    }

    /** Rows startRow.. (1-based) of rowCount, with size and hasmore. */
    private static Object page(StubServer.Call c, List<Object> all) {
        int start = c.p("startRow").matches("\\d+") ? Math.max(1, Integer.parseInt(c.p("startRow"))) : 1;
        int count = c.p("rowCount").matches("\\d+") ? Integer.parseInt(c.p("rowCount")) : all.size();
        List<Object> rows = all.subList(Math.min(all.size(), start - 1), Math.min(all.size(), start - 1 + count));
        return put(st("0", ""), "size", rows.size(), "hasmore", start - 1 + rows.size() < all.size(),
                "contents", new ArrayList<Object>(rows));
    }

    private static Map<String, Object> member(Store s, Store.Account a) {
        int lists = 0;
        for (Store.Playlist p : s.playlists.values()) if (p.owner.equals(a.key)) lists++;
        return obj("MEMBERKEY", a.key, "MEMBERNICKNAME", a.nick, "MEMBERNICNAME", a.nick, "FBNICKNAME", "",
                "MYPAGEIMG", img(a), "FBIMAGEURL", "", "PLAYLISTCNT", String.valueOf(lists));
    }

    private static String img(Store.Account a) {
        return "/cm/mypage/images/" + a.key + "_194.jpg";
    }
}
