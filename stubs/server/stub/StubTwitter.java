// Stands in for Twitter's API as twitter4j 4.0.7 calls it for AuthTwitter and TwitterUtils:
// oauth/request_token, oauth/authorize (the browser page), oauth/access_token,
// 1.1/account/settings.json and 1.1/statuses/update.json. It checks no signature.
package stub;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationFactory;
import twitter4j.conf.PropertyConfiguration;

import static stub.StubServer.obj;

/** The Twitter part of the stub server: one user, "sportmate", whose statuses are recorded. */
public class StubTwitter {

    private static final Pattern CALLBACK = Pattern.compile("oauth_callback=\"([^\"]*)\"");
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

    private final AtomicLong lastId = new AtomicLong(1000);
    /** The callback URL given with each request token. */
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    /** The statuses posted, in order. */
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<>());

    StubServer.Reply answer(String path, Map<String, String> p, Headers headers) {
        long id = lastId.incrementAndGet();
        switch (path) {
            case "/oauth/request_token": {
                // twitter4j posts oauth_callback as a parameter; OAuth also allows it in the header.
                Matcher m = CALLBACK.matcher(String.valueOf(headers.getFirst("Authorization")));
                String token = "request" + id;
                callbacks.put(token, p.getOrDefault("oauth_callback",
                        m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : "oob"));
                return form("oauth_token=" + token + "&oauth_token_secret=secret" + id + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authorize": {
                // The user "allows" at once: back to the app's callback with a verifier.
                String token = p.getOrDefault("oauth_token", "");
                String callback = callbacks.getOrDefault(token, "oob");
                String verifier = "verifier" + id;
                if (callback.equals("oob"))
                    return StubServer.Reply.text(200, "text/plain", verifier);
                return new StubServer.Reply(302, "text/plain", new byte[0],
                        callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
            }
            case "/oauth/access_token":
                return form("oauth_token=1-access" + id + "&oauth_token_secret=secret" + id + "&user_id=1&screen_name=sportmate");
            case "/1.1/account/settings.json":
                return StubServer.Reply.json(obj("screen_name", "sportmate", "language", "en", "protected", false,
                        "geo_enabled", false, "always_use_https", true, "discoverable_by_email", false,
                        "allow_dms_from", "following", "trend_location", List.of(),
                        "sleep_time", obj("enabled", false, "start_time", "", "end_time", ""),
                        "time_zone", obj("name", "London", "tzinfo_name", "Europe/London", "utc_offset", 0)));
            case "/1.1/statuses/update.json": {
                String text = p.getOrDefault("status", "");
                if (statuses.contains(text)) // as Twitter answers the same status sent again
                    return StubServer.Reply.text(403, "application/json", "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
                statuses.add(text);
                String now = ZonedDateTime.now(ZoneOffset.UTC).format(CREATED);
                return StubServer.Reply.json(obj("id", id, "id_str", String.valueOf(id), "text", text, "created_at", now,
                        "source", "SportMate", "truncated", false, "favorited", false, "retweeted", false,
                        "user", obj("id", 1, "id_str", "1", "name", "SportMate", "screen_name", "sportmate",
                                "created_at", now, "protected", false, "lang", "en")));
            }
            default:
                return StubServer.Reply.text(404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"no stub\"}]}");
        }
    }

    private static StubServer.Reply form(String s) {
        return StubServer.Reply.text(200, "application/x-www-form-urlencoded", s);
    }

    /**
     * twitter4j's configuration factory (system property twitter4j.configurationFactory): reads the
     * twitter4j.* system properties anew for each TwitterFactory, where twitter4j's own factory
     * reads them once per JVM, so a stub server started later on another port is still used.
     */
    public static class Config implements ConfigurationFactory {
        @Override
        public Configuration getInstance() {
            return getInstance("/");
        }

        @Override
        public Configuration getInstance(String treePath) {
            Properties props = new Properties();
            System.getProperties().forEach((k, v) -> {
                if (k.toString().startsWith("twitter4j."))
                    props.setProperty(k.toString().substring("twitter4j.".length()), v.toString());
            });
            return new PropertyConfiguration(props, treePath);
        }

        @Override
        public void dispose() {
        }
    }
}
