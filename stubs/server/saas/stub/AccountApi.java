// Accounts: login (J-MLOGI-01); users seeded from users.json.
package saas.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户
 * Each user record keeps id, un (login name), pw, ut ("1" forwarder, "2" peer), p (contact
 * name), t (phone) and co (company). Records are mutable maps, reloaded from the seed on reset().
 */
class AccountApi {

    private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();

    /** Messages for J-DSERV-02, in ascending id order; "to" is the user id, "" for everyone. */
    private static final List<Map<String, Object>> messages = new ArrayList<>();
    private static int lastMessageId;

    static void register(ReplacementServer server) {
        server.onReset(AccountApi::load);
        server.register("J-MLOGI-01", AccountApi::login);
    }

    /**
     * Files a message (cf, m, ti and the fields of its kind) for user ui, "" for everyone, under
     * the next message id.
     */
    static void post(String ui, Map<String, Object> message) {
        message.put("to", ui);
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
