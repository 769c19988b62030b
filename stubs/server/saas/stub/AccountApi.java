// Stand-in server area: accounts, login (J-MLOGI-01), profile (J-SERTL-01, J-MUSER-01),
// certificate upload (J-ULOAD-01), message polling (J-DSERV-02) and the update package; seeded
// from users.json and messages.json.
package saas.stub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户
 * Each user record keeps id, un (login name), pw, ut ("1" forwarder, "2" peer), p (contact
 * name), t (phone) and co (company). Records are mutable maps, reloaded from the seed on reset().
 */
class AccountApi {

    /**
     * Held in memory only; load() rebuilds it from the seed on every reset, so profile edits made
     * by saveProfile last until the next reset.
     */
    private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();

    /** Messages for J-DSERV-02, in ascending id order; "to" is the user id, "" for everyone. */
    private static final List<Map<String, Object>> messages = new ArrayList<>();
    private static int lastMessageId;

    /** The app's current version and the file name of its package (messages.json). */
    private static String version, apk;

    /** Uploaded certificate pictures by user id. */
    private static final Map<String, byte[]> certificates = new HashMap<>();

    static void register(ReplacementServer server) {
        server.onReset(AccountApi::load);
        server.register("J-MLOGI-01", AccountApi::login);
        server.register("J-SERTL-01", AccountApi::profile);
        server.register("J-MUSER-01", AccountApi::saveProfile);
        server.register("J-ULOAD-01", AccountApi::upload);
        server.register("J-DSERV-02", AccountApi::poll);
    }

    /**
     * Files a message (cf, m, ti and the fields of its kind) for user ui, "" for everyone, under
     * the next message id.
     */
    static void post(String ui, Map<String, Object> message) {
        message.put("to", ui);
        // Ids count up from 1 after each reset, so seeded messages get 1, 2, … in file order
        // before any message posted at run time.
        message.put("id", String.valueOf(++lastMessageId));
        messages.add(message);
    }

    /** The user with this id, or null. */
    static Map<String, Object> user(String id) {
        return users.get(id);
    }

    private static void load() {
        users.clear();
        messages.clear();
        lastMessageId = 0;
        List<Map<String, Object>> seed = ReplacementServer.readSeed("users.json");
        for (Map<String, Object> user : seed) {
            users.put(user.get("id").toString(), user);
        }
        certificates.clear();
        Map<String, Object> seedMessages = ReplacementServer.readSeed("messages.json");
        version = seedMessages.get("version").toString();
        apk = seedMessages.get("apk").toString();
        for (Object message : (List<?>) seedMessages.get("messages")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) message;
            post(m.remove("to").toString(), m);
        }
    }

    /** The update package's bytes for a GET of BASE_PATH + its name, else null. */
    static byte[] download(String name) throws Exception {
        if (!name.equals(apk)) {
            return null;
        }
        return Files.readAllBytes(new File(ReplacementServer.DATA, apk).toPath());
    }

    /** 个人信息：contact name p and phone t of ui. */
    private static Map<String, Object> profile(Map<String, Object> request) {
        Map<String, Object> user = user(ReplacementServer.str(request, "ui"));
        if (user == null) {
            return ReplacementServer.error("103");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("p", user.get("p"));
        data.put("t", user.get("t"));
        return ReplacementServer.ok(data);
    }

    /**
     * 修改个人信息：stores un as p and tn as t; with a password triple, pw must be the current
     * password (else 160) and pn, pe equal and non-empty (else 161), then pn becomes the password.
     */
    private static Map<String, Object> saveProfile(Map<String, Object> request) {
        Map<String, Object> user = user(ReplacementServer.str(request, "ui"));
        String un = ReplacementServer.str(request, "un"), tn = ReplacementServer.str(request, "tn");
        String pw = ReplacementServer.str(request, "pw"), pn = ReplacementServer.str(request, "pn");
        if (user == null) {
            return ReplacementServer.error("103");
        }
        boolean change = !(pw + pn + ReplacementServer.str(request, "pe")).isEmpty();
        if (change && !pw.equals(user.get("pw"))) {
            return ReplacementServer.error("160");
        }
        if (un.isEmpty() || tn.isEmpty() || change && (pn.isEmpty() || !pn.equals(ReplacementServer.str(request, "pe")))) {
            return ReplacementServer.error("161");
        }
        user.put("p", un);
        user.put("t", tn);
        if (change) {
            user.put("pw", pn);
        }
        return ReplacementServer.ok("");
    }

    /** 上传资质证书：pg is the picture in Base64; an empty or undecodable one is refused (161). */
    private static Map<String, Object> upload(Map<String, Object> request) {
        String ui = ReplacementServer.str(request, "ui");
        if (user(ui) == null) {
            return ReplacementServer.error("103");
        }
        byte[] picture;
        try {
            picture = Base64.getDecoder().decode(ReplacementServer.str(request, "pg"));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        if (picture.length == 0) {
            return ReplacementServer.error("161");
        }
        certificates.put(ui, picture);
        return ReplacementServer.ok("已保存" + picture.length + "字节");
    }

    /**
     * 消息：the messages for ui (and those for everyone) with an id above the one sent, in
     * ascending id order, and in adr the package's address when ver is older than version.
     */
    private static Map<String, Object> poll(Map<String, Object> request) {
        String ui = ReplacementServer.str(request, "ui");
        String id = ReplacementServer.str(request, "id");
        List<Map<String, Object>> msg = new ArrayList<>();
        // A non-numeric id, or one of more than nine digits, gives an empty msg list rather than
        // an error; nine digits keep parseInt within int range.
        if (id.matches("\\d{1,9}")) {
            for (Map<String, Object> message : messages) {
                Object to = message.get("to");
                if (Integer.parseInt(message.get("id").toString()) > Integer.parseInt(id)
                        && ("".equals(to) || ui.equals(to))) {
                    Map<String, Object> item = new LinkedHashMap<>(message);
                    item.remove("to");
                    msg.add(item);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg", msg);
        data.put("adr", older(ReplacementServer.str(request, "ver"), version)
                ? "http://127.0.0.1:" + ReplacementServer.PORT + ReplacementServer.BASE_PATH + apk : "");
        return ReplacementServer.ok(data);
    }

    /** Whether dotted version a is older than b; an empty or unreadable a is not. */
    private static boolean older(String a, String b) {
        if (!a.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, so "1.0" and "1" compare equal and neither is older.
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    /**
     * 登录
     * un + pw must match one user; the reply gives its id as pi and its type as ut.
     */
    private static Map<String, Object> login(Map<String, Object> request) {
        String un = ReplacementServer.str(request, "un");
        String pw = ReplacementServer.str(request, "pw");
        for (Map<String, Object> user : users.values()) {
            if (!un.isEmpty() && un.equals(user.get("un")) && pw.equals(user.get("pw"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("pi", user.get("id").toString());
                data.put("ut", user.get("ut").toString());
                return ReplacementServer.ok(data);
            }
        }
        return ReplacementServer.error("103");
    }
}
