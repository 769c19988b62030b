// Stand-in server area: freight rates (J-FLIST, J-LLIST, J-FMANA, J-LMANA, J-AFAVX, J-DFAVX,
// J-DMANA, J-GRULE, J-FDIST, J-LDIST), the publisher's contact (J-MCONT, J-CALLM) and messages
// on a rate (J-MMEGI); seeded from rates.json.
package saas.stub;

import static saas.stub.ReplacementServer.error;
import static saas.stub.ReplacementServer.ok;
import static saas.stub.ReplacementServer.port;
import static saas.stub.ReplacementServer.str;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import saas.util.CourseChinaName;
import saas.util.SaasBaseData;
import saas.util.SaasShip;

/**
 * 运价
 * A rate ("F…" FCL, "L…" LCL) keeps id, pi (publisher), f/t/tp (port ids), c (carrier id), b (box
 * id), m1..m4 (FCL) or m1/m2 (LCL), v (days), s (weekdays 一…日), df/dt ("yyyy-MM-dd HH:mm:ss") and
 * dj (price levels dn, m1..). Lists are newest first; a list reply's fn names its filters.
 */
class RateApi {

    private static final String[] FILTERS = {"pf", "f", "t", "c", "w", "cn", "df", "dt"};
    private static final Map<String, Map<String, Object>> rates = new HashMap<>();
    private static final Map<String, Set<String>> favourites = new HashMap<>();
    /** Calls recorded by J-CALLM-01. */
    static final List<Map<String, Object>> calls = new ArrayList<>();
    private static Map<String, List<Map<String, Object>>> boxes;
    private static Map<String, Map<String, List<Map<String, Object>>>> rules;
    /**
     * Holds the highest number per kind ("F" / "L"); for example, seeded F7 and F12 make the next
     * new FCL rate F13.
     */
    private static final Map<String, Integer> last = new HashMap<>();

    static void register(ReplacementServer server) {
        server.onReset(RateApi::load);
        server.register("J-FLIST-01", r -> list(r, "F"));
        server.register("J-LLIST-01", r -> list(r, "L"));
        server.register("J-FMANA-01", r -> user(r, "ui") == null ? error("103") : rate(r, "F") == null ? error("164") : ok(view(rate(r, "F"))));
        server.register("J-LMANA-01", r -> user(r, "ui") == null ? error("103") : rate(r, "L") == null ? error("164") : ok(view(rate(r, "L"))));
        server.register("J-AFAVX-01", r -> favourite(r, true));
        server.register("J-DFAVX-01", r -> favourite(r, false));
        server.register("J-DMANA-01", RateApi::delete);
        server.register("J-GRULE-01", RateApi::options);
        server.register("J-FDIST-01", r -> publish(r, "F", "1", "m1", "m2", "m3", "m4"));
        server.register("J-LDIST-01", r -> publish(r, "L", "2", "m1", "m2"));
        server.register("J-MCONT-01", RateApi::contact);
        server.register("J-CALLM-01", RateApi::call);
        server.register("J-MMEGI-01", RateApi::message);
    }

    @SuppressWarnings("unchecked")
    private static void load() {
        Map<String, Object> seed = ReplacementServer.readSeed("rates.json");
        boxes = (Map<String, List<Map<String, Object>>>) seed.get("box");
        rules = (Map<String, Map<String, List<Map<String, Object>>>>) seed.get("rule");
        rates.clear();
        last.clear();
        for (Map<String, Object> rate : (List<Map<String, Object>>) seed.get("rates")) {
            rates.put(rate.get("id").toString(), rate);
            last.merge(rate.get("id").toString().substring(0, 1), number(rate), Math::max);
        }
        favourites.clear();
        ((Map<String, List<String>>) seed.get("favourites")).forEach((u, ids) -> favourites.put(u, new LinkedHashSet<>(ids)));
        calls.clear();
    }

    private static Map<String, Object> user(Map<String, Object> request, String key) {
        return AccountApi.user(str(request, key));
    }

    private static int number(Map<String, Object> rate) {
        return Integer.parseInt(rate.get("id").toString().substring(1));
    }

    /** The rate named by the request's id if it is of this kind ("F" / "L"), else null. */
    private static Map<String, Object> rate(Map<String, Object> request, String kind) {
        String id = str(request, "id");
        return id.startsWith(kind) ? rates.get(id) : null;
    }

    /** The kind of the freight category f ("1" FCL, "2" LCL). */
    private static String kind(Map<String, Object> request) {
        return "2".equals(str(request, "f")) ? "L" : "F";
    }

    private static String portName(Object id) {
        return port(id) < 0 ? "" : SaasBaseData.chinaName[port(id)];
    }

    private static int carrier(Object id) {
        return Arrays.asList(SaasShip.id).indexOf(id);
    }

    private static String boxName(String bf, Object id) {
        for (Map<String, Object> box : boxes.get(bf)) {
            if (box.get("id").equals(id)) {
                return box.get("na").toString();
            }
        }
        return null;
    }

    /** A rate as the lists and details show it: names in place of ids. */
    private static Map<String, Object> view(Map<String, Object> rate) {
        Map<String, Object> v = new LinkedHashMap<>();
        Map<String, Object> publisher = AccountApi.user(rate.get("pi").toString());
        int c = carrier(rate.get("c"));
        v.put("id", rate.get("id"));
        v.put("f", portName(rate.get("f")));
        v.put("t", portName(rate.get("t")));
        v.put("c", SaasShip.chinaShortName[c]);
        v.put("cy", SaasShip.chinaShortName[c]);
        v.put("x", boxName(rate.get("id").toString().startsWith("F") ? "1" : "2", rate.get("b")));
        v.put("zz", portName(rate.get("tp")));
        for (String m : new String[] {"m1", "m2", "m3", "m4"}) {
            if (rate.containsKey(m)) {
                v.put(m, rate.get(m));
            }
        }
        v.put("w", rate.get("s"));
        v.put("h", rate.get("v"));
        v.put("df", rate.get("df"));
        v.put("dt", rate.get("dt"));
        v.put("pid", rate.get("pi"));
        v.put("pt", publisher.get("ut"));
        v.put("dj", rate.get("dj"));
        return v;
    }

    /** Weekdays of a schedule, the search's 七 read as 日. */
    private static Set<String> days(Object schedule) {
        return new LinkedHashSet<>(Arrays.asList(schedule.toString().replace("七", "日").split("/")));
    }

    /** yyyy/M/d or yyyy-MM-dd [HH:mm:ss]; throws on anything else. */
    private static LocalDate date(Object text) {
        String[] part = text.toString().trim().split(" ")[0].split("[/-]");
        return LocalDate.of(Integer.parseInt(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2]));
    }

    /**
     * A rate passes the date filters when its own df..dt span overlaps the searched span, and
     * either end of the search may be empty.
     */
    private static boolean matches(Map<String, Object> rate, Map<String, Object> q, String ui) {
        String pf = str(q, "pf");
        String cn = str(q, "cn").toLowerCase();
        Set<String> w = days(str(q, "w"));
        w.retainAll(days(rate.get("s")));
        // pf "1" keeps ui's own rates and "2" keeps all; anything else, including empty, keeps
        // only ui's favourites.
        return ("1".equals(pf) ? ui.equals(rate.get("pi")) : "2".equals(pf) || favourites.getOrDefault(ui, Set.of()).contains(rate.get("id")))
                && Arrays.asList("", rate.get("f")).contains(str(q, "f"))
                && Arrays.asList("", rate.get("t")).contains(str(q, "t"))
                && Arrays.asList("", rate.get("c")).contains(str(q, "c"))
                && (str(q, "w").isEmpty() || !w.isEmpty())
                && str(AccountApi.user(rate.get("pi").toString()), "co").toLowerCase().contains(cn)
                && (str(q, "df").isEmpty() || !date(rate.get("dt")).isBefore(date(str(q, "df"))))
                && (str(q, "dt").isEmpty() || !date(rate.get("df")).isAfter(date(str(q, "dt"))));
    }

    /** J-FLIST-01 / J-LLIST-01: page nn of rn rows of the query named by fn (else of the sent filters). */
    private static Map<String, Object> list(Map<String, Object> request, String kind) {
        String ui = str(request, "ui");
        if (AccountApi.user(ui) == null) {
            return error("103");
        }
        Map<String, Object> q = ReplacementServer.query(request, FILTERS);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rate : rates.values()) {
            if (rate.get("id").toString().startsWith(kind) && matches(rate, q, ui)) {
                found.add(rate);
            }
        }
        // Ids sort by their number, not as text, so F10 comes before F9.
        found.sort((a, b) -> number(b) - number(a));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> rate : ReplacementServer.page(found, request)) {
            page.add(view(rate));
        }
        Map<String, Object> reply = ok(page);
        reply.put("fn", q.get("fn"));
        return reply;
    }

    /** J-AFAVX-01 / J-DFAVX-01: adds or removes a favourite of ui. */
    private static Map<String, Object> favourite(Map<String, Object> request, boolean add) {
        String ui = str(request, "ui");
        if (AccountApi.user(ui) == null) {
            return error("103");
        }
        Set<String> mine = favourites.computeIfAbsent(ui, u -> new LinkedHashSet<>());
        // An id already in the set skips the existence check, so a favourite of a deleted rate can
        // still be removed; f must agree with the id's prefix.
        if (rate(request, kind(request)) == null && !mine.contains(str(request, "id"))) {
            return error("164");
        }
        if (add) {
            mine.add(str(request, "id"));
        } else {
            mine.remove(str(request, "id"));
        }
        return ok(null);
    }

    /** J-DMANA-01: deletes ui's own rate, also from everybody's favourites. */
    private static Map<String, Object> delete(Map<String, Object> request) {
        Map<String, Object> rate = rate(request, kind(request));
        if (user(request, "ui") == null) {
            return error("103");
        }
        if (rate == null || !rate.get("pi").equals(str(request, "ui"))) {
            return error("164");
        }
        rates.remove(rate.get("id"));
        favourites.values().forEach(ids -> ids.remove(rate.get("id")));
        return ok(null);
    }

    /** J-GRULE-01: the box types and route rules of pi for bf "1" (FCL) / "2" (LCL). */
    private static Map<String, Object> options(Map<String, Object> request) {
        String bf = str(request, "bf");
        if (user(request, "pi") == null) {
            return error("103");
        }
        if (!boxes.containsKey(bf)) {
            return error("161");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("box", boxes.get(bf));
        data.put("rule", rules.getOrDefault(str(request, "pi"), Map.of()).getOrDefault(bf, List.of()));
        return ok(data);
    }

    /**
     * J-FDIST-01 / J-LDIST-01: a new rate (no id) of pi, or an edit of pi's own rate, where empty
     * fields keep their value; the result must name ports, carrier and box, fit one of pi's route
     * rules and have days, schedule, dates in order and a price.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> publish(Map<String, Object> request, String kind, String bf, String... prices) {
        String ui = str(request, "pi");
        Map<String, Object> user = user(request, "pi");
        if (user == null) {
            return error("103");
        }
        Map<String, Object> old = rate(request, kind);
        if (!"1".equals(user.get("ut")) || !str(request, "id").isEmpty() && (old == null || !ui.equals(old.get("pi")))) {
            return error("164");
        }
        Map<String, Object> rate = old == null ? new LinkedHashMap<>() : new LinkedHashMap<>(old);
        List<String> keys = new ArrayList<>(Arrays.asList("f", "t", "c", "b", "tp", "v", "s", "df", "dt"));
        keys.addAll(Arrays.asList(prices));
        for (String key : keys) {
            // An empty field keeps its old value, but a missing key is set even when empty, so the
            // checks below always see "" and never null.
            if (!str(request, key).isEmpty() || !rate.containsKey(key)) {
                rate.put(key, str(request, key));
            }
        }
        boolean priced = false;
        for (String m : prices) {
            priced |= !rate.get(m).toString().isEmpty();
        }
        boolean ruled = false;
        for (Map<String, Object> rule : rules.getOrDefault(ui, Map.of()).getOrDefault(bf, List.of())) {
            // A rule fits when lf equals the origin id, ls the carrier id, and li the route name
            // of the destination port.
            ruled |= rule.get("lf").equals(rate.get("f")) && rule.get("ls").equals(rate.get("c"))
                    && port(rate.get("t")) >= 0 && rule.get("li").equals(CourseChinaName.courseChinaName[port(rate.get("t"))]);
        }
        try {
            // Rewriting both dates as yyyy-MM-dd 00:00:00 makes the later string comparison a date
            // comparison; an unreadable date or v falls into the catch as 161.
            rate.put("df", date(rate.get("df")) + " 00:00:00");
            rate.put("dt", date(rate.get("dt")) + " 00:00:00");
            if (!priced || !ruled || boxName(bf, rate.get("b")) == null || Integer.parseInt(rate.get("v").toString()) <= 0
                    || rate.get("s").toString().isEmpty() || !rate.get("tp").toString().isEmpty() && port(rate.get("tp")) < 0
                    || rate.get("df").toString().compareTo(rate.get("dt").toString()) > 0) {
                return error("161");
            }
        } catch (RuntimeException e) {
            return error("161");
        }
        if (old == null) {
            // merge adds 1 to the kind's highest number and returns it, so ids are not reused
            // after a delete until the next reset.
            rate.put("id", kind + last.merge(kind, 1, Integer::sum));
            rate.put("pi", ui);
            rate.put("dj", new ArrayList<>());
        } else {
            // level prices as sent, matched by level name
            List<Map<String, Object>> levels = new ArrayList<>();
            for (Object level : (List<?>) old.get("dj")) {
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) level);
                // Only levels already on the rate are updated; a sent level with an unknown dn is
                // ignored, and null values become "".
                for (Object sent : (List<?>) request.getOrDefault("dj", List.of())) {
                    if (((Map<?, ?>) sent).get("dn").equals(copy.get("dn"))) {
                        ((Map<String, Object>) sent).forEach((k, v) -> copy.put(k, v == null ? "" : v.toString()));
                    }
                }
                levels.add(copy);
            }
            rate.put("dj", levels);
        }
        rates.put(rate.get("id").toString(), rate);
        return ok(null);
    }

    /** J-MCONT-01: company, contact name and phone of publisher id (of user type ut, when given). */
    private static Map<String, Object> contact(Map<String, Object> request) {
        Map<String, Object> publisher = user(request, "id");
        if (user(request, "ui") == null) {
            return error("103");
        }
        if (publisher == null || !Arrays.asList("", publisher.get("ut")).contains(str(request, "ut"))) {
            return error("164");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("co", publisher.get("co"));
        data.put("p", publisher.get("p"));
        data.put("t", publisher.get("t"));
        return ok(data);
    }

    /** J-CALLM-01: records ui's call about record id. */
    private static Map<String, Object> call(Map<String, Object> request) {
        if (user(request, "ui") == null) {
            return error("103");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        for (String key : new String[] {"ui", "ut", "id", "tl"}) {
            record.put(key, str(request, key));
        }
        calls.add(record);
        return ok("");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** J-MMEGI-01: files ui's message on rate id for the rate's publisher (J-DSERV-02, cf "1"). */
    private static Map<String, Object> message(Map<String, Object> request) {
        Map<String, Object> sender = user(request, "ui");
        Map<String, Object> rate = rates.get(str(request, "id"));
        if (sender == null) {
            return error("103");
        }
        if (rate == null) {
            return error("164");
        }
        Map<String, Object> v = view(rate);
        StringBuilder price = new StringBuilder();
        for (String m : new String[] {"m1", "m2", "m3", "m4"}) {
            if (v.containsKey(m)) {
                // For example, an LCL rate with m1 "30" and an empty m2 gives yj "30/-".
                price.append(price.length() == 0 ? "" : "/").append(v.get(m).toString().isEmpty() ? "-" : v.get(m));
            }
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("cf", "1");
        msg.put("m", str(request, "nr"));
        msg.put("ti", now());
        msg.put("p", sender.get("p"));
        msg.put("c", sender.get("co"));
        msg.put("f", v.get("f"));
        msg.put("t", v.get("t"));
        msg.put("yr", v.get("cy"));
        msg.put("yj", price.toString());
        msg.put("ut", sender.get("ut"));
        msg.put("tn", sender.get("t"));
        msg.put("o", rate.get("id"));
        AccountApi.post(rate.get("pi").toString(), msg);
        return ok("");
    }
}
