// Part of the web-API stand-in (stands in for the QQ open instant-messaging API and the QQ user
// profile API).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The open IM calls under /v4/openqq/ (POST, JSON body; openid, access_token and
 * oauth_consumer_key in the query): login, logout, longpolling, getmsg, getrecentcontact, sendmsg,
 * msgreaded; the voice files of voice messages under /v4/openqq/voice/; and GET
 * /user/get_simple_userinfo. Each openid gets a mailbox holding the data file's messages to it;
 * messages go to the data file's contacts, and contacts marked autoReply answer every message.
 */
final class QQ implements WebStub.Service {

    private static final String IM = "/v4/openqq/";
    private static final String VOICE = IM + "voice/";
    private static final String VOICE_HOST = "https://opensdk.mobile.qq.com";
    private static final int MAX_POLL_SECONDS = 60;
    private static final int ERROR_AUTH = 100016;
    private static final int ERROR_TIMEOUT = 60008;
    private static final int ERROR_PARAM = 60003;
    /** One AMR-NB frame without speech data; 50 make a second. */
    private static final byte AMR_NO_DATA = 0x7C;
    private static final int AMR_FRAMES_PER_SECOND = 50;
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final JsonObject mMe;
    private final Map<String, JsonObject> mContacts = new LinkedHashMap<String, JsonObject>();
    private final JsonArray mMessages;
    private final Map<String, Mailbox> mMailboxes = new HashMap<String, Mailbox>();
    private final Map<String, byte[]> mVoices = new HashMap<String, byte[]>();
    private final AtomicLong mSeq = new AtomicLong(System.currentTimeMillis());
    private volatile boolean mShutdown;

    /** The messages, contacts and state of one openid. */
    private static final class Mailbox {
        final List<JsonObject> inbox = new ArrayList<JsonObject>();
        final List<JsonObject> history = new ArrayList<JsonObject>();
        final Map<String, Integer> lastContact = new HashMap<String, Integer>();
        int cookie;
    }

    QQ(JsonObject data) {
        JsonObject qq = data.getAsJsonObject("qq");
        mMe = qq.getAsJsonObject("me");
        for (JsonElement c : qq.getAsJsonArray("contacts")) {
            mContacts.put(c.getAsJsonObject().get("openid").getAsString(), c.getAsJsonObject());
        }
        mMessages = qq.getAsJsonArray("messages");
    }

    /** Ends the waiting long polls. */
    void shutdown() {
        mShutdown = true;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public Http.Response handle(Http.Request r) throws InterruptedException {
        if (r.path.startsWith(VOICE)) {
            byte[] voice;
            synchronized (this) {
                voice = mVoices.get(r.path.substring(VOICE.length()));
            }
            return voice == null ? Http.Response.notFound() : new Http.Response(200, "audio/amr", voice);
        }
        String openid = r.param("openid", null);
        // Unlike the real QQ service, no token is checked. Any openid, access_token and
        // oauth_consumer_key that are present and non-empty count as signed in, whatever their
        // values.
        boolean signedIn = openid != null && r.param("access_token", null) != null
                && r.param("oauth_consumer_key", null) != null;
        if ("/user/get_simple_userinfo".equals(r.path)) {
            return userInfo(signedIn);
        }
        if (!r.path.startsWith(IM)) {
            return Http.Response.notFound();
        }
        if (!signedIn) {
            return fail(ERROR_AUTH, "access token check failed");
        }
        JsonObject body;
        try {
            String text = r.bodyText().trim();
            body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return fail(ERROR_PARAM, "body is no JSON object");
        }
        String call = r.path.substring(IM.length());
        if ("login".equals(call) || "logout".equals(call)) {
            synchronized (this) {
                mailbox(openid);
            }
            return ok(new JsonObject());
        }
        if ("longpolling".equals(call)) {
            return longPoll(openid, body);
        }
        if ("getmsg".equals(call)) {
            return getMsg(openid);
        }
        if ("getrecentcontact".equals(call)) {
            return recentContacts(openid);
        }
        if ("sendmsg".equals(call)) {
            return sendMsg(openid, body);
        }
        if ("msgreaded".equals(call)) {
            return msgReaded(openid, body);
        }
        return Http.Response.notFound();
    }

    private Http.Response userInfo(boolean signedIn) {
        JsonObject res = new JsonObject();
        if (!signedIn) {
            res.addProperty("ret", ERROR_AUTH);
            res.addProperty("msg", "access token check failed");
            return Http.Response.json(res.toString());
        }
        res.addProperty("ret", 0);
        res.addProperty("msg", "");
        res.addProperty("nickname", mMe.get("nickname").getAsString());
        res.addProperty("figureurl_qq_2", mMe.get("image").getAsString());
        return Http.Response.json(res.toString());
    }

    private synchronized Http.Response longPoll(String openid, JsonObject body) throws InterruptedException {
        int seconds = body.has("Timeout") ? body.get("Timeout").getAsInt() : MAX_POLL_SECONDS;
        long end = System.currentTimeMillis() + Math.max(0, Math.min(MAX_POLL_SECONDS, seconds)) * 1000L;
        Mailbox box = mailbox(openid);
        long left;
        while (box.inbox.isEmpty() && !mShutdown && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        if (box.inbox.isEmpty()) {
            return fail(ERROR_TIMEOUT, "long polling timeout");
        }
        JsonObject res = new JsonObject();
        res.addProperty("Event", 1);
        return ok(res);
    }

    private synchronized Http.Response getMsg(String openid) {
        Mailbox box = mailbox(openid);
        JsonArray msgs = new JsonArray();
        Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
        for (JsonObject m : box.inbox) {
            msgs.add(m);
            String from = m.get("FromOpenid").getAsString();
            users.put(from, userInfo(from));
        }
        box.inbox.clear();
        JsonArray userInfos = new JsonArray();
        for (JsonObject u : users.values()) {
            userInfos.add(u);
        }
        JsonObject res = new JsonObject();
        res.addProperty("Cookie", Integer.toHexString(openid.hashCode()) + "-" + (++box.cookie));
        res.add("UserInfos", userInfos);
        res.add("MsgInfos", msgs);
        return ok(res);
    }

    private synchronized Http.Response recentContacts(String openid) {
        final Mailbox box = mailbox(openid);
        List<String> ids = new ArrayList<String>(box.lastContact.keySet());
        for (String c : mContacts.keySet()) {
            if (!ids.contains(c)) {
                ids.add(c);
            }
        }
        java.util.Collections.sort(ids, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Integer ta = box.lastContact.get(a);
                Integer tb = box.lastContact.get(b);
                return Integer.compare(tb == null ? 0 : tb, ta == null ? 0 : ta);
            }
        });
        JsonArray userInfos = new JsonArray();
        for (String id : ids) {
            userInfos.add(userInfo(id));
        }
        JsonObject res = new JsonObject();
        res.add("UserInfos", userInfos);
        return ok(res);
    }

    private synchronized Http.Response sendMsg(String openid, JsonObject body) {
        JsonArray infos = body.has("MsgInfos") && body.get("MsgInfos").isJsonArray()
                ? body.getAsJsonArray("MsgInfos") : null;
        if (infos == null || infos.size() == 0) {
            return fail(ERROR_PARAM, "MsgInfos required");
        }
        for (JsonElement e : infos) {
            JsonObject info = e.getAsJsonObject();
            if (!info.has("FromOpenid") || !openid.equals(info.get("FromOpenid").getAsString())) {
                return fail(ERROR_PARAM, "FromOpenid is not the signed-in user");
            }
            if (!info.has("ToOpenid") || !info.has("Msg") || !info.get("Msg").isJsonArray()
                    || info.getAsJsonArray("Msg").size() == 0) {
                return fail(ERROR_PARAM, "ToOpenid and Msg required");
            }
        }
        for (JsonElement e : infos) {
            JsonObject info = e.getAsJsonObject();
            String to = info.get("ToOpenid").getAsString();
            if (!mContacts.containsKey(to)) {
                return fail(ERROR_PARAM, "unknown ToOpenid " + to);
            }
            int time = info.has("MsgTimestamp") ? info.get("MsgTimestamp").getAsInt() : now();
            mailbox(openid).lastContact.put(to, time);
            // A contact flagged autoReply answers at once with a text quoting what was sent, timed
            // no earlier than the sent message. The reply is made here and never comes from a
            // person, as it would on the real service.
            if (mContacts.get(to).get("autoReply").getAsBoolean()) {
                JsonArray reply = new JsonArray();
                reply.add(text("收到：" + describe(info.getAsJsonArray("Msg"))));
                deliver(message(to, openid, Math.max(time, now()), reply));
            }
        }
        return ok(new JsonObject());
    }

    private synchronized Http.Response msgReaded(String openid, JsonObject body) {
        if (!"C2C".equals(body.has("Type") ? body.get("Type").getAsString() : "")
                || !body.has("C2CMsgReaded")) {
            return fail(ERROR_PARAM, "C2C read receipt required");
        }
        JsonObject readed = body.getAsJsonObject("C2CMsgReaded");
        JsonArray items = readed.has("C2CMsgReadedItem") ? readed.getAsJsonArray("C2CMsgReadedItem") : new JsonArray();
        Mailbox box = mailbox(openid);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String from = item.get("Openid").getAsString();
            int until = item.get("LastedMsgTime").getAsInt();
            for (JsonObject m : box.history) {
                if (m.get("FromOpenid").getAsString().equals(from) && m.get("MsgTimestamp").getAsInt() <= until) {
                    m.addProperty("MsgReaded", 1);
                }
            }
        }
        return ok(new JsonObject());
    }

    /** @return the mailbox of the openid, made with the data file's messages on first use */
    private Mailbox mailbox(String openid) {
        // Unlike a real account, every openid gets its own copy of the same data-file messages
        // when its mailbox is first made, with times counted back from that moment.
        Mailbox box = mMailboxes.get(openid);
        if (box == null) {
            box = new Mailbox();
            mMailboxes.put(openid, box);
            for (JsonElement e : mMessages) {
                JsonObject d = e.getAsJsonObject();
                int time = now() - (int) (d.get("minutesAgo").getAsLong() * MILLIS_PER_MINUTE / 1000);
                JsonArray parts = new JsonArray();
                String type = d.get("type").getAsString();
                if ("Location".equals(type)) {
                    JsonObject loc = new JsonObject();
                    loc.addProperty("Address", d.get("address").getAsString());
                    loc.addProperty("Latitude", d.get("lat").getAsDouble());
                    loc.addProperty("Longtitude", d.get("lng").getAsDouble());
                    loc.addProperty("Summary", d.get("summary").getAsString());
                    JsonObject p = new JsonObject();
                    p.addProperty("MsgType", "Location");
                    p.add("Location", loc);
                    parts.add(p);
                } else if ("PTT".equals(type)) {
                    parts.add(voice(silence(d.get("seconds").getAsInt())));
                } else {
                    JsonObject p = new JsonObject();
                    p.addProperty("MsgType", type);
                    p.addProperty("MsgContent", d.get("content").getAsString());
                    parts.add(p);
                }
                JsonObject msg = message(d.get("from").getAsString(), openid, time, parts);
                box.inbox.add(msg);
                box.history.add(msg);
                box.lastContact.put(d.get("from").getAsString(), time);
            }
        }
        return box;
    }

    private void deliver(JsonObject msg) {
        Mailbox box = mailbox(msg.get("ToOpenid").getAsString());
        box.inbox.add(msg);
        box.history.add(msg);
        box.lastContact.put(msg.get("FromOpenid").getAsString(), msg.get("MsgTimestamp").getAsInt());
        notifyAll();
    }

    private JsonObject message(String from, String to, int time, JsonArray parts) {
        JsonObject m = new JsonObject();
        m.addProperty("FromOpenid", from);
        m.addProperty("ToOpenid", to);
        m.addProperty("MsgTimestamp", time);
        m.addProperty("MsgSeqId", mSeq.incrementAndGet());
        m.addProperty("MsgReaded", 0);
        m.add("Msg", parts);
        return m;
    }

    private JsonObject voice(byte[] amr) {
        String name = mSeq.incrementAndGet() + ".amr";
        mVoices.put(name, amr);
        JsonObject p = new JsonObject();
        p.addProperty("MsgType", "PTT");
        // The URL names the public voice host, but the file is kept and served only by this stub
        // under the VOICE path, which handle matches without looking at the host.
        p.addProperty("MsgContent", VOICE_HOST + VOICE + name);
        return p;
    }

    private static JsonObject text(String content) {
        JsonObject p = new JsonObject();
        p.addProperty("MsgType", "TEXT");
        p.addProperty("MsgContent", content);
        return p;
    }

    private static String describe(JsonArray parts) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : parts) {
            JsonObject p = e.getAsJsonObject();
            String type = p.has("MsgType") ? p.get("MsgType").getAsString() : "";
            if ("TEXT".equals(type)) {
                sb.append(p.get("MsgContent").getAsString());
            } else if ("Location".equals(type)) {
                sb.append("位置 ").append(p.getAsJsonObject("Location").get("Address").getAsString());
            } else if ("PTTBin".equals(type)) {
                sb.append("语音");
            } else {
                sb.append(type);
            }
        }
        return sb.toString();
    }

    private JsonObject userInfo(String openid) {
        JsonObject u = new JsonObject();
        u.addProperty("Openid", openid);
        JsonObject c = mContacts.get(openid);
        u.addProperty("NickName", c != null ? c.get("nickname").getAsString() : mMe.get("nickname").getAsString());
        u.addProperty("Remark", c != null ? c.get("remark").getAsString() : "");
        u.addProperty("HeadURL", c != null ? c.get("image").getAsString() : mMe.get("image").getAsString());
        return u;
    }

    private static byte[] silence(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(header, 0, header.length);
        for (int i = 0; i < seconds * AMR_FRAMES_PER_SECOND; i++) {
            out.write(AMR_NO_DATA);
        }
        return out.toByteArray();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static Http.Response ok(JsonObject res) {
        JsonObject o = new JsonObject();
        o.addProperty("ActionStatus", "OK");
        o.addProperty("ErrorCode", 0);
        o.addProperty("ErrorInfo", "");
        for (Map.Entry<String, JsonElement> e : res.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return Http.Response.json(o.toString());
    }

    private static Http.Response fail(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("ActionStatus", "FAIL");
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorInfo", info);
        return Http.Response.json(o.toString());
    }
}
