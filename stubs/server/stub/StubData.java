// Stands in for the data behind the app's servers: categories, leagues, teams, matches with their
// events, statistics and line-ups, news, CMS pages and the newest version, read from
// stubs/data/data.json. Match days are relative to the day the server starts.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The data file's model plus what is derived from it at start: kick-off times, events, scores. */
class StubData {

    /** Player event codes of CommentObject.iconMap; phase codes are generated from the status. */
    static final Set<Integer> PLAYER_EVENTS = Set.of(1, 2, 3, 4, 6, 7, 8, 9, 10, 15);
    /** The names of MatchStat.textMap, in the order the statistics are sent. */
    static final List<String> STAT_NAMES = List.of("Goals", "Ball Possession", "Yellow Cards", "Red Cards",
            "Corner Kicks", "Throw Ins", "Fouls", "Free Kicks", "Offsides", "Shots On Goal", "Shots Off Goal",
            "Goalkeeper Saves", "Goal Kicks");

    static class Version { int code; int linkType; String link = ""; String text = ""; }
    static class Category { int id; String name; }
    static class League { int lgId; String lgN; int catId; boolean tbl; int tournament; }
    static class Team {
        int uniqueTeamId, teamId;
        String teamName, colour = "#808080", form = "4-4-2";
        List<Integer> leagues = List.of();
        /** Goalkeeper first, then the outfield starters along the formation, then the substitutes. */
        List<String> players = List.of();
    }
    static class Source { int id; String name; List<JsonObject> items = List.of(); }
    static class NewsCategory { int catId; String catName; List<Source> sources = List.of(); }

    /** One commentary row, with the field names of the app's CommentObject. */
    static class Event {
        int id, minute, event, type;
        String teamName = "", playerName = "";
    }

    static class Match {
        int matchId, tId, home, away, day, stat = 1, minGn;
        /** Local kick-off "HH:mm" on the match's day, or rel: minutes from the server's start. */
        String time, statTx;
        Integer rel;
        /** [minute, event code, 1 home / 2 away, player name] */
        List<JsonArray> events = List.of();
        Map<String, int[]> stats = new LinkedHashMap<>();

        transient long matchDate;
        transient int hTmS, aTmS;
        transient Team h, a;
        transient League lg;
        transient List<Event> ev;
    }

    String _about;
    Version version;
    /** regist.php's showAds: 1 shows the banner ad. */
    volatile int showAds;
    Map<String, JsonObject> pages = new LinkedHashMap<>();
    List<Category> categories = List.of();
    List<League> leagues = List.of();
    List<Team> teams = List.of();
    List<Match> matches = List.of();
    List<NewsCategory> news = List.of();

    transient Map<Integer, Team> teamById = new LinkedHashMap<>();
    transient Map<Integer, League> leagueById = new LinkedHashMap<>();
    transient Map<Integer, Match> matchById = new LinkedHashMap<>();

    static StubData load(Path file, Instant start, ZoneId zone) {
        StubData d;
        try {
            d = new Gson().fromJson(Files.readString(file), StubData.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
        d.teamById = new LinkedHashMap<>();
        d.leagueById = new LinkedHashMap<>();
        d.matchById = new LinkedHashMap<>();
        d.teams.forEach(t -> d.teamById.put(t.uniqueTeamId, t));
        d.leagues.forEach(l -> d.leagueById.put(l.lgId, l));
        LocalDate today = start.atZone(zone).toLocalDate();
        for (Match m : d.matches) {
            m.h = d.teamById.get(m.home);
            m.a = d.teamById.get(m.away);
            m.lg = d.leagueById.get(m.tId);
            if (m.h == null || m.a == null || m.lg == null)
                throw new IllegalArgumentException("match " + m.matchId + ": unknown team or league");
            ZonedDateTime dayStart = today.plusDays(m.day).atStartOfDay(zone);
            long first = dayStart.toInstant().toEpochMilli();
            long last = dayStart.plusDays(1).toInstant().toEpochMilli() - 1;
            long at = m.rel != null ? start.toEpochMilli() + m.rel * 60000L
                    : today.plusDays(m.day).atTime(LocalTime.parse(m.time)).atZone(zone).toInstant().toEpochMilli();
            m.matchDate = Math.max(first, Math.min(last, at));
            m.ev = events(m);
            for (String name : m.stats.keySet())
                if (!STAT_NAMES.contains(name))
                    throw new IllegalArgumentException("match " + m.matchId + ": stat not in MatchStat.textMap: " + name);
            d.matchById.put(m.matchId, m);
        }
        d.matches.sort(Comparator.comparingLong((Match m) -> m.matchDate).thenComparingInt(m -> m.matchId));
        return d;
    }

    /** The file's player events plus the phase events that the status implies; sets the score. */
    private static List<Event> events(Match m) {
        List<Event> list = new ArrayList<>();
        int n = 0;
        for (JsonArray a : m.events) {
            Event e = new Event();
            e.id = m.matchId * 100 + ++n; // up to 89; phases take 90-94
            e.minute = a.get(0).getAsInt();
            e.event = a.get(1).getAsInt();
            e.type = a.get(2).getAsInt();
            e.playerName = a.get(3).getAsString();
            e.teamName = (e.type == 1 ? m.h : m.a).teamName;
            if (!PLAYER_EVENTS.contains(e.event) || (e.type != 1 && e.type != 2))
                throw new IllegalArgumentException("match " + m.matchId + ": bad event " + a);
            if (isGoal(e.event))
                if (scoringSide(e) == 1) m.hTmS++; else m.aTmS++;
            list.add(e);
        }
        boolean secondHalf = m.stat == 3 || (m.stat == 2 && m.minGn > 45);
        if (m.stat == 2 || m.stat == 3 || m.stat == 6 || m.stat == 9) list.add(phase(m, 50, 0));
        if (secondHalf || m.stat == 9) list.add(phase(m, 60, 45));
        if (secondHalf) list.add(phase(m, 70, 46));
        if (m.stat == 3) list.add(phase(m, 160, 90));
        if (m.stat == 6) list.add(phase(m, 199, m.minGn));
        return list;
    }

    private static Event phase(Match m, int code, int minute) {
        Event e = new Event();
        e.id = m.matchId * 100 + 90 + List.of(50, 60, 70, 160, 199).indexOf(code);
        e.event = code;
        e.minute = minute;
        e.type = 3;
        return e;
    }

    static boolean isGoal(int event) {
        return event == 1 || event == 8 || event == 9 || event == 10;
    }

    /** 1 home side, 2 away side: the side whose score the event raises (an own goal counts for the other side). */
    static int scoringSide(Event e) {
        return e.event == 8 ? 3 - e.type : e.type;
    }
}
