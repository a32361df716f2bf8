package melonstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the microblog service that net.zalvetia.Me2API and the app's microblog sharing
 * (sns.zalvetia) talk to, served by StubServer under /api/. XML answers; an error is
 * &lt;error&gt;&lt;code/&gt;&lt;message/&gt;&lt;/error&gt; with 401 (wrong id or user key), 404 (unknown user or post)
 * or 400 (a bad post).
 *   GET  /api/get_comments_to_me/USER.xml?count=N  comments left on USER's posts, newest first
 *   POST /api/noop.xml              uid, ukey: checks the user key
 *   POST /api/create_post/USER.xml  ukey, body (1-150 chars), content, attachment (base64 picture)
 *   POST /api/create_comment.xml    uid, ukey, post_id, body
 * Seed users (id / user key / nickname): sampleuser / sample-key-0001 / Sample,
 * mintleaf / mint-key-0002 / Mint, riverstone / river-key-0003 / River. sampleuser has two posts
 * with three comments from the others.
 */
public final class MicroblogApi {

    public static final class Post {
        public final String id, author, body, content;
        public final int pictureBytes;
        final Date date;

        Post(String id, String author, String body, String content, int pictureBytes, Date date) {
            this.id = id; this.author = author; this.body = body; this.content = content;
            this.pictureBytes = pictureBytes; this.date = date;
        }
    }

    private static final class User { String key, nick; }

    private static final class Cmt { String id, postId, author, body; Date date; }

    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final List<Post> posts = new ArrayList<Post>();
    private static final List<Cmt> comments = new ArrayList<Cmt>();
    private static int seq;

    private MicroblogApi() {}

    static synchronized void install() {
        reset();
        StubServer.register("/api/get_comments_to_me/", c -> { synchronized (MicroblogApi.class) { return commentsToMe(c); } });
        StubServer.register("/api/noop.xml", c -> { synchronized (MicroblogApi.class) { return noop(c); } });
        StubServer.register("/api/create_post/", c -> { synchronized (MicroblogApi.class) { return createPost(c); } });
        StubServer.register("/api/create_comment.xml", c -> { synchronized (MicroblogApi.class) { return createComment(c); } });
    }

    /** Back to the seed state. */
    public static synchronized void reset() {
        users.clear();
        posts.clear();
        comments.clear();
        seq = 0;
        user("sampleuser", "sample-key-0001", "Sample");
        user("mintleaf", "mint-key-0002", "Mint");
        user("riverstone", "river-key-0003", "River");
        long t = 1796000000000L;
        Post p1 = post("sampleuser", "First snow today.", "", 0, new Date(t));
        Post p2 = post("sampleuser", "Listening to this on repeat.", "", 0, new Date(t + 3600000));
        comment(p1.id, "mintleaf", "Stay warm!", new Date(t + 600000));
        comment(p2.id, "riverstone", "Great song.", new Date(t + 4200000));
        comment(p1.id, "riverstone", "It snowed here too.", new Date(t + 7200000));
    }

    /** The user's posts, oldest first. */
    public static synchronized List<Post> posts(String userId) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : posts) if (p.author.equals(userId)) list.add(p);
        return list;
    }

    private static void user(String id, String key, String nick) {
        User u = new User();
        u.key = key;
        u.nick = nick;
        users.put(id, u);
    }

    private static Post post(String author, String body, String content, int pictureBytes, Date date) {
        Post p = new Post("p" + (++seq), author, body, content, pictureBytes, date);
        posts.add(p);
        return p;
    }

    private static void comment(String postId, String author, String body, Date date) {
        Cmt c = new Cmt();
        c.id = "c" + (++seq);
        c.postId = postId;
        c.author = author;
        c.body = body;
        c.date = date;
        comments.add(c);
    }

    private static Object commentsToMe(StubServer.Call c) throws IOException {
        String user = idFromPath(c.path);
        if (!users.containsKey(user)) return error(c, 404, "1003", "No such user: " + user);
        int count;
        try {
            count = c.p("count").isEmpty() ? 20 : Integer.parseInt(c.p("count"));
        } catch (NumberFormatException e) {
            return error(c, 400, "1001", "Bad count.");
        }
        List<Cmt> mine = new ArrayList<Cmt>();
        for (Cmt m : comments) {
            Post p = find(m.postId);
            if (p != null && p.author.equals(user)) mine.add(m);
        }
        mine.sort((a, b) -> b.date.compareTo(a.date));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<comments>");
        for (int i = 0; i < mine.size() && i < count; i++) {
            Cmt m = mine.get(i);
            b.append("<comment><commentId>").append(m.id).append("</commentId><postId>").append(m.postId)
             .append("</postId><body>").append(esc(m.body)).append("</body><pubDate>").append(date(m.date))
             .append("</pubDate><author><id>").append(m.author).append("</id><nickname>")
             .append(esc(users.get(m.author).nick)).append("</nickname></author></comment>");
        }
        return xml(c, b.append("</comments>"));
    }

    private static Object noop(StubServer.Call c) throws IOException {
        if (!signedIn(c.p("uid"), c.p("ukey"))) return error(c, 401, "1002", "Wrong user id or user key.");
        return xml(c, new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><code>0</code></result>"));
    }

    private static Object createPost(StubServer.Call c) throws IOException {
        String user = idFromPath(c.path);
        if (!signedIn(user, c.p("ukey"))) return error(c, 401, "1002", "Wrong user id or user key.");
        String body = c.p("body");
        if (body.trim().isEmpty() || body.codePointCount(0, body.length()) > 150) {
            return error(c, 400, "1004", "A post is 1 to 150 characters.");
        }
        int picture = c.p("attachment").isEmpty() ? 0 : Base64.getDecoder().decode(c.p("attachment")).length;
        Post p = post(user, body, c.p("content"), picture, new Date());
        return xml(c, new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<post><postId>")
                .append(p.id).append("</postId></post>"));
    }

    private static Object createComment(StubServer.Call c) throws IOException {
        if (!signedIn(c.p("uid"), c.p("ukey"))) return error(c, 401, "1002", "Wrong user id or user key.");
        if (find(c.p("post_id")) == null) return error(c, 404, "1005", "No such post.");
        if (c.p("body").trim().isEmpty()) return error(c, 400, "1004", "Empty comment.");
        comment(c.p("post_id"), c.p("uid"), c.p("body"), new Date());
        return xml(c, new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><code>0</code></result>"));
    }

    private static boolean signedIn(String id, String key) {
        User u = users.get(id);
        return u != null && u.key.equals(key);
    }

    private static Post find(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    /** "USER" from /api/.../USER.xml */
    private static String idFromPath(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.endsWith(".xml") ? last.substring(0, last.length() - 4) : last;
    }

    private static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(d);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object xml(StubServer.Call c, StringBuilder b) {
        c.contentType = "application/xml; charset=UTF-8";
        return b.toString();
    }

    private static Object error(StubServer.Call c, int code, String errCode, String message) throws IOException {
        StubServer.send(c.exchange, code, "application/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error><code>" + errCode + "</code><message>"
                        + esc(message) + "</message></error>").getBytes(StandardCharsets.UTF_8));
        return null;
    }
}
