// Stands in for the app's own servers: the nine http://<name>.example/services hosts that
// SMJSCnxn calls, the team icons of NetworkUtils and (through StubTwitter) Twitter's API.
// One local server on 127.0.0.1; answers are computed from the request and stubs/data/data.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import stub.StubData.League;
import stub.StubData.Match;
import stub.StubData.Team;

/** The stub data server. Tests: start(0), pointAppAt(s), ..., log(), stop(). Alone: main [port]. */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern ICON = Pattern.compile(".*/icons/(\\d+)\\.png");
    private static final String[] STATUS_TEXT = {"", "", "", "FT", "Postponed", "Cancelled", "Abandoned",
            "Delayed", "Interrupted", "HT"};

    /** An answer: status, content type, body, and the Location of a redirect (or null). */
    record Reply(int status, String type, byte[] body, String location) {
        static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), null);
        }
        static Reply text(int status, String type, String s) {
            return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private final ZoneId zone = ZoneId.systemDefault();
    private final StubData data;
    private final StubTwitter twitter = new StubTwitter();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The request headers of each line of log, guarded by log. */
    private final List<Headers> logHeaders = new ArrayList<>();
    private volatile boolean echo;
    private final AtomicInteger lastBuildId = new AtomicInteger(1000);
    /** Active watches per build id, as "matchId:7", "teamId:101", "leagueId:1". */
    private final Map<Integer, Set<String>> watches = new ConcurrentHashMap<>();
    /** The last alert registration (the posted Alert) per build id. */
    private final Map<Integer, String> alerts = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> icons = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        data = StubData.load(Path.of("stubs", "data", "data.json"), Instant.now(), zone);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on port (0 = a free port), reading stubs/data/data.json from the working dir. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** One line per request answered so far: method, path?query, body. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Sets the showAds that regist.php answers from now on (at start: data.json's showAds). */
    public void showAds(int value) {
        data.showAds = value;
    }

    /** The request headers of line i of log(). */
    public Headers headers(int i) {
        synchronized (log) {
            return logHeaders.get(i);
        }
    }

    /** Sets a match's score from now on, as a goal in a live match does (for tests of live refresh). */
    public void score(int matchId, int home, int away) {
        data.matchById.get(matchId).hTmS = home;
        data.matchById.get(matchId).aTmS = away;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * Points the app (SMJSCnxn, NetworkUtils) and twitter4j at s. Call it before twitter4j is first
     * used in the JVM: twitter4j picks its configuration factory once, and this one re-reads the
     * twitter4j.* properties for every TwitterFactory.
     */
    public static void pointAppAt(StubServer s) {
        String base = s.baseUrl();
        System.setProperty("sportmate.server", base);
        System.setProperty("twitter4j.configurationFactory", StubTwitter.Config.class.getName());
        System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
    }

    /** Runs the server alone on args[0] (default 8089) and prints each request until killed. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.echo = true;
        System.out.println("stub server on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String line = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body);
            synchronized (log) {
                log.add(line);
                logHeaders.add(ex.getRequestHeaders());
            }
            if (echo)
                System.out.println(line);
            Reply r;
            try {
                r = path.startsWith("/oauth/") || path.startsWith("/1.1/")
                        ? twitter.answer(path, params(query, body), ex.getRequestHeaders())
                        : answer(path, params(query, ""), body, ex.getRequestHeaders());
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = Reply.text(500, "text/plain", String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            if (r.location() != null)
                ex.getResponseHeaders().set("Location", r.location());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0)
                ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    private Reply answer(String path, Map<String, String> q, String body, Headers headers) {
        Matcher icon = ICON.matcher(path);
        if (icon.matches())
            return icon(Integer.parseInt(icon.group(1)));
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
        int bid = (int) num(headers.getFirst("BID"), 0);
        Match match = data.matchById.get((int) num(q.get("match"), 0));
        return switch (name) {
            case "regist" -> Reply.json(regist(bid, headers.getFirst("BREF")));
            case "vCk" -> Reply.json(num(q.get("v"), 0) < data.version.code ? -1 : 1);
            case "vUp" -> Reply.json(obj("linkType", data.version.linkType, "link", data.version.link,
                    "text", data.version.text));
            case "menu" -> Reply.json(page(q.getOrDefault("PC", "")));
            case "validateWatchItems" -> {
                Set<String> set = ConcurrentHashMap.newKeySet();
                for (String key : List.of("matchId", "teamId", "leagueId"))
                    ids(q, key).forEach(id -> set.add(key + ":" + id));
                watches.put(bid, set);
                yield Reply.json(1);
            }
            case "updateWatchItem" -> {
                Set<String> set = watches.computeIfAbsent(bid, b -> ConcurrentHashMap.newKeySet());
                for (String key : List.of("matchId", "teamId", "leagueId")) {
                    long id = num(q.get(key), 0);
                    if (id != 0 && num(q.get("active"), 0) == 1)
                        set.add(key + ":" + id);
                    else if (id != 0)
                        set.remove(key + ":" + id);
                }
                yield Reply.json(1);
            }
            case "alertsCk" -> {
                alerts.put(JsonParser.parseString(body).getAsJsonObject().get("bldId").getAsInt(), body);
                yield Reply.json(1);
            }
            case "alertsCancel" -> {
                alerts.remove(JsonParser.parseString(body).getAsJsonObject().get("bldId").getAsInt());
                yield Reply.json(1);
            }
            case "qvLeagues" -> {
                Set<Integer> lgs = quickView(q).stream().map(m -> m.tId).collect(Collectors.toSet());
                yield Reply.json(data.leagues.stream().filter(l -> lgs.contains(l.lgId)).map(this::lgOdds).toList());
            }
            case "qvMatches" -> Reply.json(quickView(q).stream().map(this::fx).toList());
            case "allMatches" -> Reply.json(window(q).stream().map(this::fx).toList());
            case "fixtures" -> Reply.json(fixtures(q, zone(headers)));
            case "fxHead" -> Reply.json(match == null ? new JsonObject() : head(match));
            case "getComment" -> Reply.json(match == null ? List.of() : match.ev);
            case "getStats" -> Reply.json(stats(match));
            case "getTeams" -> Reply.json(match == null || !hasLineups(match) ? List.of()
                    : List.of(team(match.h, 1, true), team(match.a, 0, true)));
            case "getLeagueTable" -> Reply.json(table((int) num(q.get("lid"), 0)));
            case "history" -> Reply.json(history((int) num(q.get("tid1"), 0), (int) num(q.get("tid2"), 0)));
            case "countries" -> Reply.json(data.categories.stream()
                    .map(c -> obj("id", c.id, "name", c.name, "leagues", List.of())).toList());
            case "getFaveLgs" -> Reply.json(faveLeagues(q));
            case "allLeagues" -> Reply.json(data.leagues.stream().filter(l -> l.catId == num(q.get("catId"), 0))
                    .map(this::lgOdds).toList());
            case "getLeagueTeams" -> Reply.json(leagueTeams((int) num(q.get("lid"), 0)).stream()
                    .map(t -> team(t, 0, false)).toList());
            case "newsFeeds" -> Reply.json(data.news.stream().map(c -> obj("catId", c.catId, "catName", c.catName,
                    "newsSourceObjects", c.sources.stream().map(s -> obj("id", s.id, "name", s.name)).toList())).toList());
            case "newsItems" -> Reply.json(newsItems((int) num(q.get("catId"), 0)));
            case "getCompMatches" -> {
                int u = (int) num(q.get("uniqueLId"), 0);
                yield Reply.json(data.matches.stream().filter(m -> m.tId == u || m.lg.tournament == u).map(this::fx).toList());
            }
            case "getTeamStats" -> Reply.json(scoring((int) num(q.get("type"), 0), (int) num(q.get("lid"), 0)));
            default -> Reply.text(404, "text/plain", "no stub for " + path);
        };
    }

    // ---- start-up, pages ----

    private Map<String, Object> regist(int bid, String bref) {
        int id = bid > 0 ? bid : lastBuildId.incrementAndGet();
        String ref = bid > 0 ? Objects.toString(bref, "") : "SM" + id + "-" + UUID.randomUUID().toString().substring(0, 8);
        return obj("buildId", id, "buildRef", ref, "sessionId", UUID.randomUUID().toString(), "showAds", data.showAds,
                "version", data.version.code);
    }

    private JsonObject page(String code) {
        JsonObject p = data.pages.containsKey(code) ? data.pages.get(code).deepCopy() : new JsonObject();
        p.addProperty("name", code);
        return p;
    }

    // ---- matches ----

    /** Matches with kick-off in [start, end]; a missing bound is open. */
    private List<Match> window(Map<String, String> q) {
        long start = num(q.get("start"), Long.MIN_VALUE), end = num(q.get("end"), Long.MAX_VALUE);
        return data.matches.stream().filter(m -> m.matchDate >= start && m.matchDate <= end).toList();
    }

    /** t=2: all of the window; else those of leagueIds, teamIds or matchIds (t=1 with none of them: nothing). */
    private List<Match> quickView(Map<String, String> q) {
        Set<Integer> lgs = ids(q, "leagueIds"), tms = ids(q, "teamIds"), mts = ids(q, "matchIds");
        String t = q.getOrDefault("t", "");
        boolean byIds = !t.equals("2") && !(lgs.isEmpty() && tms.isEmpty() && mts.isEmpty());
        boolean none = t.equals("1") && !byIds;
        return window(q).stream().filter(m -> !none && (!byIds || lgs.contains(m.tId) || tms.contains(m.home)
                || tms.contains(m.away) || mts.contains(m.matchId))).toList();
    }

    /** The asked day of league lg plus its previous and next match-days, bounds in the device's zone. */
    private Map<String, Object> fixtures(Map<String, String> q, ZoneId z) {
        int lg = (int) num(q.get("lg"), 0);
        long[] today = day(System.currentTimeMillis(), z);
        long start = num(q.get("startDate"), today[0]), end = num(q.get("endDate"), today[1]);
        List<Match> all = data.matches.stream().filter(m -> m.tId == lg).toList();
        Match before = all.stream().filter(m -> m.matchDate < start).reduce((a, b) -> b).orElse(null);
        Match after = all.stream().filter(m -> m.matchDate > end).findFirst().orElse(null);
        long[] prev = day(before != null ? before.matchDate : start - 1, z);
        long[] next = day(after != null ? after.matchDate : end + 1, z);
        return obj("dtPres", LocalDate.ofInstant(Instant.ofEpochMilli(start), z).toString(),
                "dtPrev", before == null ? "" : LocalDate.ofInstant(Instant.ofEpochMilli(prev[0]), z).toString(),
                "dtNxt", after == null ? "" : LocalDate.ofInstant(Instant.ofEpochMilli(next[0]), z).toString(),
                "dtPresLgSt", start, "dtPresLgEnd", end, "dtPrevLgSt", prev[0], "dtPrevLgEnd", prev[1],
                "dtNxLgSt", next[0], "dtNxLgEnd", next[1],
                "fxPres", between(all, start, end),
                "fxPrev", before == null ? List.of() : between(all, prev[0], Math.min(prev[1], start - 1)),
                "fxNext", after == null ? List.of() : between(all, Math.max(next[0], end + 1), next[1]));
    }

    private List<Object> between(List<Match> ms, long from, long to) {
        return ms.stream().filter(m -> m.matchDate >= from && m.matchDate <= to).map(this::fx).collect(Collectors.toList());
    }

    /** [first ms, last ms] of the local day holding t. */
    private static long[] day(long t, ZoneId z) {
        LocalDate d = LocalDate.ofInstant(Instant.ofEpochMilli(t), z);
        return new long[] {d.atStartOfDay(z).toInstant().toEpochMilli(), d.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli() - 1};
    }

    private ZoneId zone(Headers h) {
        try {
            return ZoneId.of(h.getFirst("GMT"));
        } catch (RuntimeException e) {
            return zone;
        }
    }

    private static int minutesGone(Match m) {
        return m.stat == 9 ? 45 : m.stat == 3 ? 90 : m.minGn;
    }

    private String statusText(Match m) {
        return m.statTx != null ? m.statTx : STATUS_TEXT[m.stat];
    }

    /** The clock: 67' in play, HT, FT, or the local kick-off time before the start. */
    private String clock(Match m) {
        return switch (m.stat) {
            case 1 -> String.format("%tR", Instant.ofEpochMilli(m.matchDate).atZone(zone));
            case 2 -> m.minGn + "'";
            case 3, 9 -> STATUS_TEXT[m.stat];
            default -> "";
        };
    }

    private static boolean hasLineups(Match m) {
        return !m.h.players.isEmpty() && !m.a.players.isEmpty();
    }

    /** A match as the app's FxOdds. */
    private Map<String, Object> fx(Match m) {
        return obj("matchId", m.matchId, "tId", m.tId, "uTId", m.lg.tournament > 0 ? m.lg.tournament : m.tId,
                "tName", m.lg.lgN, "hTmId", m.h.teamId, "hTmUqId", m.h.uniqueTeamId, "hTmN", m.h.teamName,
                "aTmId", m.a.teamId, "aTmUqId", m.a.uniqueTeamId, "aTmN", m.a.teamName, "statTx", statusText(m),
                "stat", m.stat, "hTmS", m.hTmS, "aTmS", m.aTmS, "minGn", minutesGone(m), "matchT", clock(m),
                "matchDate", m.matchDate, "tmList", hasLineups(m), "homeForm", m.h.form, "awayForm", m.a.form);
    }

    /** A match as the app's GFixturesObject. */
    private Map<String, Object> head(Match m) {
        return obj("matchId", m.matchId, "homeTeamId", m.h.teamId, "homeTeamUniqueId", m.h.uniqueTeamId,
                "homeTeamName", m.h.teamName, "homeTeamScore", m.hTmS, "homeForm", m.h.form,
                "awayTeamId", m.a.teamId, "awayTeamUniqueId", m.a.uniqueTeamId, "awayTeamName", m.a.teamName,
                "awayTeamScore", m.aTmS, "awayForm", m.a.form, "hasTeamList", hasLineups(m) ? 1 : 0,
                "hasTable", m.lg.tbl ? 1 : 0, "matchDate", m.matchDate, "matchTime", clock(m),
                "minutesGone", minutesGone(m), "status", m.stat, "statusText", statusText(m),
                "tournamentId", m.tId, "tName", m.lg.lgN);
    }

    /** A league as the app's LgOdds. */
    private Map<String, Object> lgOdds(League l) {
        return obj("lgId", l.lgId, "lgN", l.lgN, "tbl", l.tbl, "isFv", false, "catId", l.catId);
    }

    /** MatchStat rows: goals and cards from the events, the rest from the file; none before kick-off. */
    private List<Object> stats(Match m) {
        if (m == null || m.stat == 1 || m.stat == 4 || m.stat == 5)
            return List.of();
        Map<String, int[]> values = new LinkedHashMap<>(m.stats);
        values.put("Goals", new int[] {m.hTmS, m.aTmS});
        values.put("Yellow Cards", count(m, Set.of(2)));
        values.put("Red Cards", count(m, Set.of(3, 4)));
        List<Object> rows = new ArrayList<>();
        for (String name : StubData.STAT_NAMES)
            if (values.containsKey(name)) {
                int[] v = values.get(name);
                rows.add(obj("name", name, "homeValue", v[0], "awayValue", v[1], "total", v[0] + v[1], "matchId", m.matchId));
            }
        return rows;
    }

    private static int[] count(Match m, Set<Integer> codes) {
        int[] n = new int[2];
        m.ev.stream().filter(e -> e.type < 3 && codes.contains(e.event)).forEach(e -> n[e.type - 1]++);
        return n;
    }

    /** A team as the app's TeamObject; players: goalkeeper (pos 1), outfield (pos 2-11), subs (pos 0, substitute 1). */
    private static Map<String, Object> team(Team t, int home, boolean players) {
        Map<String, Object> o = obj("homeTeam", home, "teamId", t.teamId, "uniqueTeamId", t.uniqueTeamId, "teamName", t.teamName);
        if (players) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < t.players.size(); i++)
                list.add(obj("playerId", t.uniqueTeamId * 100 + i, "playerName", t.players.get(i),
                        "substitute", i > 10 ? 1 : 0, "number", i + 1, "playerPos", i > 10 ? 0 : i + 1));
            o.put("players", list);
        }
        return o;
    }

    /** The finished matches of two teams against each other (tid2 = 0: of tid1), newest first. */
    private List<Object> history(int tid1, int tid2) {
        List<Match> done = new ArrayList<>(data.matches.stream().filter(m -> m.stat == 3
                && (m.home == tid1 || m.away == tid1) && (tid2 == 0 || m.home == tid2 || m.away == tid2)).toList());
        Collections.reverse(done);
        return done.stream().limit(tid2 == 0 ? 10 : Long.MAX_VALUE)
                .map(m -> (Object) obj("leagueObject", lgOdds(m.lg), "fixturesObject", fx(m))).toList();
    }

    // ---- leagues, tables, statistics ----

    /** The league's teams: those the file lists in it and those in its matches. */
    private List<Team> leagueTeams(int lid) {
        Set<Integer> inMatches = data.matches.stream().filter(m -> m.tId == lid)
                .flatMap(m -> Stream.of(m.home, m.away)).collect(Collectors.toSet());
        return data.teams.stream().filter(t -> t.leagues.contains(lid) || inMatches.contains(t.uniqueTeamId)).toList();
    }

    private List<Object> faveLeagues(Map<String, String> q) {
        Set<Integer> lgs = new HashSet<>(ids(q, "leagueIds"));
        for (int id : ids(q, "teamIds"))
            if (data.teamById.containsKey(id))
                lgs.addAll(data.teamById.get(id).leagues);
        List<Object> cats = new ArrayList<>();
        for (StubData.Category c : data.categories) {
            List<Object> ls = data.leagues.stream().filter(l -> l.catId == c.id && lgs.contains(l.lgId)).map(this::lgOdds)
                    .collect(Collectors.toList());
            if (!ls.isEmpty())
                cats.add(obj("id", c.id, "name", c.name, "leagues", ls));
        }
        return cats;
    }

    /** LeagueTableObject rows from the finished matches; posChange against the table before the last match-day. */
    private List<Object> table(int lid) {
        List<Match> done = data.matches.stream().filter(m -> m.tId == lid && m.stat == 3).toList();
        Map<Integer, int[]> now = new LinkedHashMap<>(), before = new LinkedHashMap<>();
        LocalDate last = done.isEmpty() ? null : LocalDate.ofInstant(Instant.ofEpochMilli(done.get(done.size() - 1).matchDate), zone);
        List<Match> earlier = done.stream()
                .filter(m -> !LocalDate.ofInstant(Instant.ofEpochMilli(m.matchDate), zone).equals(last)).toList();
        List<Team> order = standings(lid, done, now), previous = standings(lid, earlier, before);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            Team t = order.get(i);
            int[] r = now.get(t.uniqueTeamId);
            rows.add(obj("teamId", t.uniqueTeamId, "teamName", t.teamName, "position", i + 1,
                    "posChange", earlier.isEmpty() ? 0 : previous.indexOf(t) - i, "played", r[0], "win", r[1],
                    "draw", r[2], "loss", r[3], "goalsFor", r[4], "goalsAgainst", r[5], "goals", r[4] - r[5], "points", r[6]));
        }
        return rows;
    }

    /** Fills rec (per team: played, won, drawn, lost, for, against, points) and returns the teams in table order. */
    private List<Team> standings(int lid, List<Match> done, Map<Integer, int[]> rec) {
        List<Team> teams = leagueTeams(lid);
        teams.forEach(t -> rec.put(t.uniqueTeamId, new int[7]));
        for (Match m : done) {
            result(rec.get(m.home), m.hTmS, m.aTmS);
            result(rec.get(m.away), m.aTmS, m.hTmS);
        }
        return teams.stream().sorted(Comparator.comparingInt((Team t) -> -rec.get(t.uniqueTeamId)[6])
                .thenComparingInt(t -> rec.get(t.uniqueTeamId)[5] - rec.get(t.uniqueTeamId)[4])
                .thenComparingInt(t -> -rec.get(t.uniqueTeamId)[4])
                .thenComparing(t -> t.teamName)).toList();
    }

    private static void result(int[] r, int goalsFor, int goalsAgainst) {
        int outcome = Integer.compare(goalsFor, goalsAgainst);
        r[0]++;
        r[outcome > 0 ? 1 : outcome == 0 ? 2 : 3]++;
        r[4] += goalsFor;
        r[5] += goalsAgainst;
        r[6] += outcome > 0 ? 3 : outcome == 0 ? 1 : 0;
    }

    /**
     * StatsScoringVO rows of league lid, counted from the goal events of its finished matches per
     * 15-minute period (keys 15-90, 100 = total). Types 1-4 per team (1 scored-conceded, 2 scored,
     * 3 conceded, 4 penalties scored-conceded); 100-103 per player (goals, penalties, headers, own goals).
     */
    private List<Object> scoring(int type, int lid) {
        Set<Integer> codes = switch (type) {
            case 1, 2, 3, 100 -> Set.of(1, 9, 10, 8);
            case 4, 101 -> Set.of(9);
            case 102 -> Set.of(10);
            case 103 -> Set.of(8);
            default -> Set.of();
        };
        boolean teams = type < 100;
        if (codes.isEmpty())
            return List.of();
        Map<String, int[][]> rows = new LinkedHashMap<>(); // name -> {scored[7], conceded[7]}
        Map<String, Integer> rowIds = new LinkedHashMap<>();
        if (teams)
            for (Team t : leagueTeams(lid)) {
                rows.put(t.teamName, new int[2][7]);
                rowIds.put(t.teamName, t.uniqueTeamId);
            }
        for (Match m : data.matches)
            for (StubData.Event e : m.ev)
                if (m.tId == lid && m.stat == 3 && e.type < 3 && codes.contains(e.event) && (teams || type == 103 || e.event != 8)) {
                    int band = Math.min(5, Math.max(0, (e.minute - 1) / 15));
                    Team side = StubData.scoringSide(e) == 1 ? m.h : m.a;
                    Team other = side == m.h ? m.a : m.h;
                    if (teams) {
                        add(rows.get(side.teamName)[0], band);
                        add(rows.get(other.teamName)[1], band);
                    } else {
                        add(rows.computeIfAbsent(e.playerName + " (" + e.teamName + ")", k -> new int[2][7])[0], band);
                    }
                }
        int main = type == 3 ? 1 : 0;
        List<String> names = rows.keySet().stream()
                .sorted(Comparator.comparingInt((String n) -> -rows.get(n)[main][6]).thenComparing(n -> n)).toList();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            int[][] r = rows.get(names.get(i));
            List<Object> values = new ArrayList<>();
            for (int b = 0; b < 7; b++) {
                String v = type == 1 || type == 4 ? r[0][b] + "-" + r[1][b] : String.valueOf(r[main][b]);
                values.add(obj("key", b < 6 ? (b + 1) * 15 : 100, "value", v));
            }
            out.add(obj("valueId", rowIds.getOrDefault(names.get(i), i + 1), "pos", String.valueOf(i + 1),
                    "name", names.get(i), "values", values));
        }
        return out;
    }

    private static void add(int[] bands, int band) {
        bands[band]++;
        bands[6]++;
    }

    private List<Object> newsItems(int sourceId) {
        List<Object> out = new ArrayList<>();
        for (StubData.NewsCategory c : data.news)
            for (StubData.Source s : c.sources)
                if (s.id == sourceId)
                    for (JsonObject item : s.items) {
                        JsonObject o = item.deepCopy();
                        o.addProperty("source", s.name);
                        out.add(o);
                    }
        return out;
    }

    // ---- icons ----

    /** A solid square in the team's colour; 404 for an unknown team. */
    private Reply icon(int id) {
        Team t = data.teamById.get(id);
        if (t == null)
            return Reply.text(404, "text/plain", "no team " + id);
        return new Reply(200, "image/png", icons.computeIfAbsent(id, k -> png(Integer.decode(t.colour))), null);
    }

    private static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- request helpers ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** The query's and the (form) body's parameters, URL-decoded; empty parts are skipped. */
    static Map<String, String> params(String query, String form) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (!part.isEmpty())
                p.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A colon-separated id list, e.g. leagueIds=1:36. */
    private static Set<Integer> ids(Map<String, String> q, String key) {
        Set<Integer> set = new HashSet<>();
        for (String s : q.getOrDefault(key, "").split(":"))
            if (!s.isEmpty())
                set.add((int) num(s, 0));
        return set;
    }

    private static long num(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
