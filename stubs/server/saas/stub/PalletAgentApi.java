// Stand-in server area: pallet inquiries (J-ETBOX, J-ELIST, J-EMANA) and overseas agents
// (J-OLIST, J-OMANA), seeded from pallets.json and agents.json.
package saas.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import saas.util.CourseChinaName;
import saas.util.SaasBaseData;

/**
 * 寻盘单 / 海外代理
 * A pallet keeps id, r (trade mode "0" export, "1" import, "2" domestic), f/t (port ids), b (box
 * id), d (date), p (goods), n (inquirer), tn (phone), co (company); its route is the
 * route of its foreign port. An agent keeps id, fl ("1" import, "2" export), g (country), co, l
 * (contact), s/e (port ids), m (email). Lists are newest pallet / lowest agent id first; a list
 * reply's fn names the filters of its query, so later pages (sent without filters) go on with it.
 */
class PalletAgentApi {

    private static List<Map<String, Object>> boxes;
    private static List<Map<String, Object>> pallets;
    private static List<Map<String, Object>> agents;

    static void register(ReplacementServer server) {
        server.onReset(PalletAgentApi::load);
        server.register("J-ETBOX-01", r -> user(r) ? ReplacementServer.ok(boxes) : ReplacementServer.error("103"));
        server.register("J-ELIST-01", r -> list(r, pallets, "r", "f", "t", "b", "x"));
        server.register("J-EMANA-01", r -> detail(r, pallets));
        server.register("J-OLIST-01", r -> list(r, agents, "fl", "g", "co", "l", "s", "e", "m"));
        server.register("J-OMANA-01", r -> detail(r, agents));
    }

    private static void load() {
        Map<String, List<Map<String, Object>>> seed = ReplacementServer.readSeed("pallets.json");
        boxes = seed.get("box");
        pallets = seed.get("pallets");
        // Sorted once per reset by d as text, newest first; list pages keep this order.
        pallets.sort((a, b) -> b.get("d").toString().compareTo(a.get("d").toString()));
        agents = ReplacementServer.readSeed("agents.json");
    }

    private static boolean user(Map<String, Object> request) {
        return AccountApi.user(ReplacementServer.str(request, "ui")) != null;
    }

    /** Rows matching the filters (those of the fn query when fn is known), page nn of rn rows. */
    private static Map<String, Object> list(Map<String, Object> request, List<Map<String, Object>> rows, String... keys) {
        if (!user(request)) {
            return ReplacementServer.error("103");
        }
        Map<String, Object> filter = ReplacementServer.query(request, keys);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (matches(row, filter, keys)) {
                found.add(row);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> row : ReplacementServer.page(found, request)) {
            page.add(shown(row));
        }
        Map<String, Object> reply = ReplacementServer.ok(page);
        reply.put("fn", filter.get("fn"));
        return reply;
    }

    /** Ids, codes and the route must be equal; free texts (country, company, ...) contained. */
    private static boolean matches(Map<String, Object> row, Map<String, Object> filter, String[] keys) {
        for (String key : keys) {
            String want = filter.get(key).toString().toLowerCase();
            String have = String.valueOf("x".equals(key) ? route(row) : row.get(key)).toLowerCase();
            boolean exact = Arrays.asList("r", "f", "t", "b", "x", "fl", "s", "e").contains(key);
            if (!want.isEmpty() && !(exact ? have.equals(want) : have.contains(want))) {
                return false;
            }
        }
        return true;
    }

    private static String route(Map<String, Object> pallet) {
        String to = CourseChinaName.courseChinaName[ReplacementServer.port(pallet.get("t"))];
        // When the destination's route name is 中国, the origin's route is used, so a pallet shares
        // the route of its foreign port either way.
        return "中国".equals(to) ? CourseChinaName.courseChinaName[ReplacementServer.port(pallet.get("f"))] : to;
    }

    /** The row as the app reads it: port and box names instead of ids. */
    private static Map<String, Object> shown(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        for (String key : new String[] { "f", "t", "s", "e" }) {
            if (row.containsKey(key)) {
                out.put(key, SaasBaseData.chinaName[ReplacementServer.port(row.get(key))]);
            }
        }
        if (row.containsKey("b")) {
            for (Map<String, Object> box : boxes) {
                // There is no break, so if several boxes share an id, the last one's name wins; an
                // unknown id leaves the raw id in b.
                if (box.get("id").equals(row.get("b"))) {
                    out.put("b", box.get("na"));
                }
            }
        }
        return out;
    }

    private static Map<String, Object> detail(Map<String, Object> request, List<Map<String, Object>> rows) {
        if (!user(request)) {
            return ReplacementServer.error("103");
        }
        for (Map<String, Object> row : rows) {
            if (row.get("id").equals(ReplacementServer.str(request, "id"))) {
                return ReplacementServer.ok(shown(row));
            }
        }
        return ReplacementServer.error("164");
    }
}
