// Stand-in server area: tools (J-TOOL2 .. J-TOOL6), read-only HS codes, customs tariff lines,
// stowage factors, world ports and shipping companies' demurrage charges, seeded from tools.json.
package saas.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具
 * Lists keep the rows of a seed table whose searched fields contain the search text (ignoring
 * case; all rows when it is empty), in seed order, and return page nn of rn rows (default 20 and
 * 1). A request from an unknown user gets 103, an unknown detail 164.
 */
class ToolApi {

    private static Map<String, List<Map<String, Object>>> seed;

    static void register(ReplacementServer server) {
        server.onReset(() -> seed = ReplacementServer.readSeed("tools.json"));
        server.register("J-TOOL2-01", r -> list(r, "ui", "hs", "a", new String[] {"c", "n"}, "c", "n"));
        server.register("J-TOOL3-01", r -> list(r, "ui", "tariffs", "c", new String[] {"nb", "nm"}, "id", "nb", "nm"));
        server.register("J-TOOL4-01", r -> list(r, "ui", "stowage", "c", new String[] {"n", "e"}, "n", "e", "s", "b"));
        server.register("J-TOOL5-01", r -> list(r, "ui", "ports", "gn", new String[] {"gc", "ge", "cc", "ce"}, "id", "gc", "ge", "h", "cc", "ce"));
        server.register("J-TOOL6-01", r -> list(r, "pi", "ships", "", new String[0], "cn", "fn"));
        server.register("J-TOOL3-02", r -> detail(r, "ui", "tariffs", "id", "id"));
        server.register("J-TOOL5-02", r -> detail(r, "ui", "ports", "gid", "id"));
        server.register("J-TOOL6-02", r -> detail(r, "pi", "ships", "cn", "cn", "fn", "fn"));
    }

    /** Searches table by the text under searchKey in the given fields; pages; keeps the shown keys. */
    private static Map<String, Object> list(Map<String, Object> request, String userKey, String table,
            String searchKey, String[] searched, String... shown) {
        if (AccountApi.user(ReplacementServer.str(request, userKey)) == null) {
            return ReplacementServer.error("103");
        }
        String text = searchKey.isEmpty() ? "" : ReplacementServer.str(request, searchKey).trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : seed.get(table)) {
            boolean match = text.isEmpty();
            for (String field : searched) {
                match |= ReplacementServer.str(row, field).toLowerCase().contains(text);
            }
            if (match) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String key : shown) {
                    item.put(key, row.get(key));
                }
                found.add(item);
            }
        }
        return ReplacementServer.ok(new ArrayList<>(ReplacementServer.page(found, request)));
    }

    /**
     * The row of table whose fields match the request (pairs of request key, row field). Tariff
     * lines answer with the detail keys, ports with inf, charge sheets with their day-and-price rows.
     */
    private static Map<String, Object> detail(Map<String, Object> request, String userKey, String table,
            String... keys) {
        if (AccountApi.user(ReplacementServer.str(request, userKey)) == null) {
            return ReplacementServer.error("103");
        }
        for (Map<String, Object> row : seed.get(table)) {
            boolean match = true;
            for (int i = 0; i < keys.length; i += 2) {
                match &= ReplacementServer.str(request, keys[i]).equals(ReplacementServer.str(row, keys[i + 1]));
            }
            if (!match) {
                continue;
            }
            if (table.equals("ships")) {
                return ReplacementServer.ok(row.get("rows"));
            }
            Map<String, Object> data = new LinkedHashMap<>(row);
            if (table.equals("tariffs")) {
                data.put("g", row.get("nb"));
                data.put("co", row.get("nm"));
            }
            return ReplacementServer.ok(data);
        }
        return ReplacementServer.error("164");
    }
}
