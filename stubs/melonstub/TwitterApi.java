/*
 * Imitates Twitter's xAuth token exchange and status update endpoints on StubServer, with
 * accounts, issued tokens and tweets kept in static maps that install() seeds and reset()
 * restores, and each route locked on the class so the handler threads share them one at a time.
 */
package melonstub;

import static melonstub.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Twitter API that the app's TwitterSharedHelper uses, served by StubServer:
 *   POST /oauth/access_token        xAuth (x_auth_username, x_auth_password, x_auth_mode=client_auth)
 *                                   gives oauth_token=..&oauth_token_secret=..&user_id=..&screen_name=..
 *   POST /1.1/statuses/update.json  status (1-140 characters), with the token in the OAuth header
 * Errors are Twitter's {"errors":[{"code":..,"message":..}]}: 401 for a wrong password (code 32)
 * or an unknown token (89), 403 for a missing (170), too long (186) or repeated (187) status.
 * Seed accounts (screen name / password / id): melontweets / tweet1234 / 9001,
 * nightowl / owl5678 / 9002.
 */
public final class TwitterApi {

    private static final class Account { String password, id; final List<String> tweets = new ArrayList<String>(); }

    private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private static final Map<String, String> tokens = new LinkedHashMap<String, String>();   // token -> screen name
    private static long nextId;

    private TwitterApi() {}

    static synchronized void install() {
        reset();
        StubServer.register("/oauth/access_token", c -> { synchronized (TwitterApi.class) { return accessToken(c); } });
        StubServer.register("/1.1/statuses/update.json", c -> { synchronized (TwitterApi.class) { return update(c); } });
    }

    /** Back to the seed state (no tokens, no tweets). */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        nextId = 1000;
        account("melontweets", "tweet1234", "9001");
        account("nightowl", "owl5678", "9002");
    }

    /** The account's tweets, oldest first. */
    public static synchronized List<String> tweets(String screenName) {
        Account a = accounts.get(screenName);
        return a == null ? new ArrayList<String>() : new ArrayList<String>(a.tweets);
    }

    private static void account(String name, String password, String id) {
        Account a = new Account();
        a.password = password;
        a.id = id;
        accounts.put(name, a);
    }

    private static Object accessToken(StubServer.Call c) throws IOException {
        Account a = accounts.get(c.p("x_auth_username"));
        // Only the presence of an oauth_consumer_key is checked here and no OAuth signature is
        // verified, unlike Twitter, which rejects a request whose signature does not match.
        if (oauth(c, "oauth_consumer_key").isEmpty() || !"client_auth".equals(c.p("x_auth_mode"))) {
            return error(c, 401, 32, "Could not authenticate you.");
        }
        if (a == null || !a.password.equals(c.p("x_auth_password"))) {
            return error(c, 401, 32, "Invalid user name or password.");
        }
        String token = a.id + "-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c.p("x_auth_username"));
        c.contentType = "text/plain; charset=UTF-8";
        return "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                + "&user_id=" + a.id + "&screen_name=" + c.p("x_auth_username");
    }

    private static Object update(StubServer.Call c) throws IOException {
        String name = tokens.get(oauth(c, "oauth_token"));
        if (name == null) return error(c, 401, 89, "Invalid or expired token.");
        Account a = accounts.get(name);
        String status = c.p("status");
        if (status.trim().isEmpty()) return error(c, 403, 170, "Missing required parameter: status.");
        if (status.codePointCount(0, status.length()) > 140) return error(c, 403, 186, "Status is over 140 characters.");
        if (!a.tweets.isEmpty() && a.tweets.get(a.tweets.size() - 1).equals(status)) {
            return error(c, 403, 187, "Status is a duplicate.");
        }
        a.tweets.add(status);
        long id = ++nextId;
        return obj("id", id, "id_str", String.valueOf(id), "text", status,
                "user", obj("id", Long.parseLong(a.id), "screen_name", name));
    }

    /** One value of the request's "Authorization: OAuth k="v", ..." header, "" when absent. */
    private static String oauth(StubServer.Call c, String key) {
        String h = c.exchange.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("OAuth ")) return "";
        for (String part : h.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) return java.net.URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static Object error(StubServer.Call c, int http, int code, String message) throws IOException {
        StubServer.send(c.exchange, http, "application/json; charset=UTF-8",
                StubServer.json(obj("errors", Arrays.asList(obj("code", code, "message", message)))).getBytes(StandardCharsets.UTF_8));
        return null;
    }
}
