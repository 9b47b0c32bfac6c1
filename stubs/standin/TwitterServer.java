/*
 * Stand-in for Twitter, which can't be reached here: one HTTP server on this machine that answers
 * the requests twitter4j 2.2.6 makes for the calls the app uses, in the JSON it parses. Its users,
 * followers and first messages come from a data file; what the app sends is kept and shows up
 * where Twitter shows it. The sign-in page always lets the user in. start() points twitter4j at it
 * through its twitter4j.* system properties.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TwitterServer {
    /** The data file's shape. */
    static class Data {
        long me;
        List<User> users;
        /** user id to the ids of the users who follow them */
        Map<Long, List<Long>> followers;
        List<Message> direct_messages;
        List<Message> statuses;
    }

    static class User {
        long id;
        String screen_name;
        String name;
    }

    static class Message {
        long id;
        long sender;
        long recipient;
        long user;
        String text;
        Date created;
    }

    private static final Pattern OAUTH_PARAM = Pattern.compile("(oauth_[a-z_]+)=\"([^\"]*)\"");
    private final Data mData;
    private final HttpServer mServer;
    private final String mBase;
    private long mNextId = 1000;
    /** the ids of the fans are FAN + 1 to FAN + mFans */
    private static final long FAN = 1000000;
    private int mFans;
    /** request token to verifier, and access tokens */
    private final Map<String, String> mRequestTokens = new HashMap<String, String>();
    private final Map<String, String> mCallbacks = new HashMap<String, String>();
    private final List<String> mAccessTokens = new ArrayList<String>();

    public static TwitterServer start(String dataFile) throws IOException {
        Reader in = new FileReader(dataFile);
        TwitterServer s = new TwitterServer(new Gson().fromJson(in, Data.class));
        in.close();
        System.setProperty("twitter4j.http.useSSL", "false");
        System.setProperty("twitter4j.restBaseURL", s.mBase + "/1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", s.mBase + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", s.mBase + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", s.mBase + "/oauth/access_token");
        return s;
    }

    private TwitterServer(Data data) throws IOException {
        mData = data;
        for (List<Message> list : List.of(data.direct_messages, data.statuses)) {
            for (Message m : list) {
                m.id = mNextId++;
                m.created = new Date();
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        InputStream body = ex.getRequestBody();
        Map<String, String> p = Http.query(ex.getRequestURI().getRawQuery());
        p.putAll(Http.query(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        Map<String, String> oauth = new HashMap<String, String>();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            Matcher m = OAUTH_PARAM.matcher(auth);
            while (m.find()) {
                oauth.put(m.group(1), Http.query("v=" + m.group(2)).get("v"));
            }
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("oauth_")) {
                oauth.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        if (path.equals("/oauth/request_token")) {
            String token = UUID.randomUUID().toString();
            mRequestTokens.put(token, UUID.randomUUID().toString());
            mCallbacks.put(token, oauth.getOrDefault("oauth_callback", "oob"));
            Http.send(ex, 200, "text/plain", "oauth_token=" + token
                    + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize")) {
            String token = p.get("oauth_token");
            if (!mRequestTokens.containsKey(token)) {
                Http.send(ex, 401, "text/plain", "Invalid request token");
                return;
            }
            ex.getResponseHeaders().set("Location", mCallbacks.get(token) + "?oauth_token=" + token
                    + "&oauth_verifier=" + mRequestTokens.get(token));
            Http.send(ex, 302, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/access_token")) {
            String verifier = mRequestTokens.remove(oauth.get("oauth_token"));
            if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
                Http.send(ex, 401, "text/plain", "Invalid verifier");
                return;
            }
            String token = mData.me + "-" + UUID.randomUUID();
            mAccessTokens.add(token);
            Http.send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret="
                    + UUID.randomUUID() + "&user_id=" + mData.me + "&screen_name=" + user(mData.me).screen_name);
        } else if (path.startsWith("/img/")) {
            Http.send(ex, 200, "image/png", image(path));
        } else if (!mAccessTokens.contains(oauth.get("oauth_token"))) {
            error(ex, 401, "Could not authenticate you.");
        } else {
            api(ex, path.replaceFirst("^/1/", "").replaceFirst("\\.json$", ""), p);
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        JsonArray list = new JsonArray();
        switch (call) {
        case "account/verify_credentials":
            json(ex, user(user(mData.me)));
            return;
        case "direct_messages":
        case "direct_messages/sent":
            boolean sent = call.endsWith("sent");
            for (Message m : mData.direct_messages) {
                if ((sent ? m.sender : m.recipient) == mData.me) {
                    list.add(directMessage(m));
                }
            }
            break;
        case "direct_messages/new":
            User to = null;
            for (User u : mData.users) {
                if (u.screen_name.equals(p.get("screen_name"))) {
                    to = u;
                }
            }
            if (to == null) {
                error(ex, 404, "No user with screen name " + p.get("screen_name"));
            } else if (!followers(mData.me).contains(to.id)) {
                error(ex, 403, "You cannot send messages to users who are not following you.");
            } else {
                json(ex, directMessage(add(mData.direct_messages, mData.me, to.id, p.get("text"))));
            }
            return;
        case "statuses/update":
            json(ex, status(add(mData.statuses, mData.me, 0, p.get("status"))));
            return;
        case "statuses/mentions":
            for (Message m : mData.statuses) {
                if (m.text.contains("@" + user(mData.me).screen_name)) {
                    list.add(status(m));
                }
            }
            break;
        case "followers/ids":
            JsonObject ids = new JsonObject();
            ids.add("ids", new Gson().toJsonTree(followers(mData.me)));
            ids.addProperty("next_cursor", 0);
            ids.addProperty("previous_cursor", 0);
            json(ex, ids);
            return;
        case "users/lookup":
            // Twitter looks up at most 100 users a call
            if (p.getOrDefault("user_id", "").split(",").length > 100) {
                error(ex, 403, "Too many terms specified in query.");
                return;
            }
            for (String id : p.getOrDefault("user_id", "").split(",")) {
                if (!id.isEmpty() && user(Long.parseLong(id)) != null) {
                    list.add(user(user(Long.parseLong(id))));
                }
            }
            break;
        default:
            error(ex, 404, "Sorry, that page does not exist");
            return;
        }
        json(ex, list);
    }

    private Message add(List<Message> list, long from, long to, String text) {
        Message m = new Message();
        m.id = mNextId++;
        m.sender = from;
        m.user = from;
        m.recipient = to;
        m.text = text;
        m.created = new Date();
        list.add(m);
        return m;
    }

    /** Gives the signed-in user n more followers, "fan1" and on; 0 takes them away again. */
    public synchronized void fans(int n) {
        mFans = n;
    }

    private List<Long> followers(long id) {
        List<Long> f = new ArrayList<Long>();
        if (mData.followers.get(id) != null) {
            f.addAll(mData.followers.get(id));
        }
        for (int i = 1; id == mData.me && i <= mFans; i++) {
            f.add(FAN + i);
        }
        return f;
    }

    private User user(long id) {
        for (User u : mData.users) {
            if (u.id == id) {
                return u;
            }
        }
        if (id > FAN && id <= FAN + mFans) {
            User fan = new User();
            fan.id = id;
            fan.screen_name = "fan" + (id - FAN);
            fan.name = "Fan " + (id - FAN);
            return fan;
        }
        return null;
    }

    private static String date(Date d) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(d);
    }

    private JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("screen_name", u.screen_name);
        o.addProperty("name", u.name);
        o.addProperty("profile_image_url", mBase + "/img/" + u.id + ".png");
        o.addProperty("followers_count", followers(u.id).size());
        return o;
    }

    private JsonObject directMessage(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("text", m.text);
        o.addProperty("created_at", date(m.created));
        o.addProperty("sender_id", m.sender);
        o.addProperty("recipient_id", m.recipient);
        o.addProperty("sender_screen_name", user(m.sender).screen_name);
        o.addProperty("recipient_screen_name", user(m.recipient).screen_name);
        o.add("sender", user(user(m.sender)));
        o.add("recipient", user(user(m.recipient)));
        return o;
    }

    private JsonObject status(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("text", m.text);
        o.addProperty("created_at", date(m.created));
        o.add("user", user(user(m.user)));
        return o;
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        Http.send(ex, 200, "application/json", o.toString());
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        Http.send(ex, status, "application/json", o.toString());
    }

    /** A square in a colour of the user's own. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
