/*
 * Sends HTTP GET and POST requests to the SportMate service and turns the JSON replies into
 * objects of a class chosen by the caller. Every URL first goes through serverUrl, so setting the
 * system property redirects all traffic, and it must be set before calls are made. Each request
 * gets headers filled from the SelMgr singleton's fields at call time. Each call opens its own
 * DefaultHttpClient, gunzips the reply if the server marks it gzip, and reads the body into text
 * with convertStreamToString. A body starting with "<" is treated as a markup error page rather
 * than JSON. Gson then converts the text, and a finally block closes the stream and shuts down
 * that call's connection manager.
 */
package net.cyvotia.sportmatelib.connection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.InvalidResponseException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * Класс для выполнения запроса к серверу SportMate
 *
 *
 */
public class SMJSCnxn {

    /**
     * Base service address that callers can pass as the url argument; serverUrl can still swap its
     * scheme and host.
     */
    public static final String SPORT_CLOUD = "https://cloud.example/services";

    /** System property: when set (e.g. "http://127.0.0.1:8089"), it replaces the scheme and host of every URL requested. */
    public static final String SERVER_PROPERTY = "sportmate.server";

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    /**
     * Appended after every line read in convertStreamToString, so the returned text always ends
     * with a newline unless it is empty.
     */
    protected static final String NEWLINE = "\n";
    /**
     * Short header names the server reads; postRequest sends all of them, while the GET methods
     * send a subset.
     */
    protected static final String DEVICE = "DEVICE";
    protected static final String MODEL = "MODEL";
    protected static final String BUILDID = "BID";
    protected static final String BUILDREF = "BREF";
    protected static final String SESSION = "SID";
    protected static final String LANG = "LG";
    protected static final String VERSION_TYPE = "VT";
    protected static final String GMTZONE = "GMT";
    protected static final String ZONE = "ZN";
    protected static final String APPLICATION_JSON = "application/json";
    protected static final String ACCEPT = "Accept";
    protected static final String ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String CONTENT_ENCODING = "Content-Encoding";
    protected static final String GZIP = "gzip";
    protected static final String CONTENT_TYPE = "Content-Type";
    protected static final String HASODDS = "OD";
    protected static final String PAGENAME = "PN";
    protected static final String VERSIONCODE = "VCODE";
    protected static final String CTY = "CY";

    /**
     * @param url         url адрес
     * @param request     запрос к API
     * @param targetObj   объект для тела запроса
     * @param pageName    имя запущеной страницы
     * @param targetClass класс для преобразования из JSON
     * @return Object request
     */
    public static Object postRequest(String url, String request, Object targetObj, String pageName, Class targetClass)
            throws Exception {
        // url and request are joined as plain text, so any separator between them has to be in one
        // of the two arguments.
        String url_request = serverUrl(url + request);
        HttpPost source = new HttpPost(url_request);
        // A new client for each call; it is shut down in the finally block, so nothing is pooled
        // between calls.
        HttpClient client = new DefaultHttpClient();
        InputStream instream = null;
        Object result = null;

        //Adding headers
        source.addHeader(DEVICE, SelMgr.getInstance().androidId);
        // Values are read from the SelMgr singleton at the moment of the call; numeric fields such
        // as buildId, tZone and versionCode are turned into text with String.valueOf.
        source.addHeader(MODEL, SelMgr.getInstance().deviceName);
        source.addHeader(BUILDID, String.valueOf(SelMgr.getInstance().buildId));
        source.addHeader(BUILDREF, SelMgr.getInstance().buildRef);
        source.addHeader(SESSION, SelMgr.getInstance().sesnId);
        source.addHeader(CTY, SelMgr.getInstance().cty);
        source.addHeader(LANG, SelMgr.getInstance().language);
        source.addHeader(ZONE, String.valueOf(SelMgr.getInstance().tZone));
        source.addHeader(PAGENAME, pageName);
        source.addHeader(GMTZONE, TimeZone.getDefault().getID());
        source.addHeader(VERSION_TYPE, SelMgr.getInstance().versionType);
        source.addHeader(VERSIONCODE, String.valueOf(SelMgr.getInstance().versionCode));
        // The odds header is added only when odEbld is true; otherwise it is left out rather than
        // sent as "0".
        if (SelMgr.getInstance().odEbld) {
            source.addHeader(HASODDS, "1");
        }
        source.addHeader(ACCEPT, APPLICATION_JSON);
        // setHeader replaces any Content-Type already present instead of adding a second one.
        source.setHeader(CONTENT_TYPE, APPLICATION_JSON);
        source.addHeader(ACCEPT_ENCODING, GZIP);
        source.addHeader(CONTENT_ENCODING, GZIP);

        try {
            HttpResponse response;
            HttpEntity httpEntity;
            // Respond String
            String json = null;

            Gson gson = new GsonBuilder().create();


            // собственно тело запроса
            if (targetObj != null) {
                // The body is the Gson JSON form of targetObj in UTF-8; with a null targetObj the
                // POST goes out with no body.
                StringEntity se = new StringEntity(gson.toJson(targetObj), "UTF-8");
                // sets the content type of the entity
                se.setContentType(APPLICATION_JSON);
                // set StringEntity with json to POST request
                source.setEntity(se);
            }
            // Get Response
            response = client.execute(source);

            // get the message from the server
            httpEntity = response.getEntity();
            // With no entity, result stays null and the method returns null without error.
            if (httpEntity != null) {
                instream = httpEntity.getContent();
                Header contentEncoding = response.getFirstHeader(CONTENT_ENCODING);
                // The stream is wrapped for decompression only when the reply's Content-Encoding
                // equals gzip, ignoring case.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
                    instream = new GZIPInputStream(instream);
                }

                // An empty body yields "", and Gson returns null for empty input, so the caller
                // gets null.
                json = convertStreamToString(instream);

                // A reply beginning with "<" is taken as an HTML or XML error page, and its HTTP
                // status line goes into the exception message; leading whitespace before "<" would
                // not match.
                if (json.startsWith("<")) {
                    throw new InvalidResponseException("Error parsing: " + response.getStatusLine());
                } else {
                    result = gson.fromJson(json, targetClass);
                }
            }
        } catch (Exception exc) {
            // Every failure, including the InvalidResponseException above and network errors,
            // reaches the caller as a bare Exception with no message or cause.
            throw new Exception();
        } finally {
            // This runs on both success and failure: the stream is closed before the connection
            // manager is shut down.
            if (instream != null)
                instream.close();
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * GET запрос к API
     *
     * @param url       url адрес
     * @param request   запрос к API
     * @param targetObj класс для преобразования из JSON
     * @param pageName  имя запущеной страницы
     * @return Object request
     * @throws Exception
     */
    public static Object createConnection(String url, String request, Class targetObj, String pageName)
            throws Exception {
        // GET variant: the same header scheme as postRequest but without DEVICE, MODEL, CTY, the
        // odds flag or Content-Type.
        String url_request = serverUrl(url + request);
        HttpGet source = new HttpGet(url_request);
        HttpClient client = new DefaultHttpClient();

        InputStream instream = null;
        Object result = null;

        //Adding headers
        source.addHeader(BUILDID, String.valueOf(SelMgr.getInstance().buildId));
        source.addHeader(BUILDREF, SelMgr.getInstance().buildRef);
        source.addHeader(SESSION, SelMgr.getInstance().sesnId);
        source.addHeader(LANG, SelMgr.getInstance().language);
        source.addHeader(GMTZONE, TimeZone.getDefault().getID());
        source.addHeader(VERSION_TYPE, SelMgr.getInstance().versionType);
        source.addHeader(VERSIONCODE, String.valueOf(SelMgr.getInstance().versionCode));
        source.addHeader(ZONE, String.valueOf(SelMgr.getInstance().tZone));
        source.addHeader(PAGENAME, pageName);


        source.addHeader(ACCEPT, APPLICATION_JSON);  // запрашиваем в JSON формате
        source.addHeader(ACCEPT_ENCODING, GZIP);
        source.addHeader(CONTENT_ENCODING, GZIP);

        // With a null target class no request is sent and null is returned.
        if (targetObj != null) {
            try {
                // Get Response
                HttpResponse response = client.execute(source);

                // get the message from the server
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    instream = entity.getContent();
                    // распаковываем при необходимости
                    Header contentEncoding = response.getFirstHeader(CONTENT_ENCODING);
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
                        instream = new GZIPInputStream(instream);
                    }
                    String json = convertStreamToString(instream);
                    //анализируем JSON ответ
                    if (json.startsWith("<")) {
                        // This is thrown inside the try, so the catch below wraps it in a plain
                        // Exception; the original stays reachable through getCause.
                        throw new InvalidResponseException("Error parsing: " + response.getStatusLine());
                    } else {
                        // конвертируем (парсим) полученный ответ
                        Gson gson = new GsonBuilder().create();
                        result = gson.fromJson(json, targetObj);
                    }
                }
            } catch (Exception e) {
                // Unlike postRequest, the original exception is kept as the cause.
                throw new Exception(e);
            } finally {
                if (instream != null)
                    instream.close();
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Like createConnection, but for replies whose top level is a JSON array, read into the given
     * array class.
     */
    public static Object[] getSimpleArray(String url, String request, Class<Object[]> targetObj, String pageName)
            throws Exception {
        String url_request = serverUrl(url + request);
        HttpGet source = new HttpGet(url_request);
        HttpClient client = new DefaultHttpClient();

        InputStream instream = null;
        Object[] resultObj = null;

        //Adding headers
        source.addHeader(BUILDID, String.valueOf(SelMgr.getInstance().buildId));
        source.addHeader(BUILDREF, SelMgr.getInstance().buildRef);
        source.addHeader(SESSION, SelMgr.getInstance().sesnId);
        source.addHeader(LANG, SelMgr.getInstance().language);
        source.addHeader(GMTZONE, TimeZone.getDefault().getID());
        source.addHeader(VERSION_TYPE, SelMgr.getInstance().versionType);
        source.addHeader(VERSIONCODE, String.valueOf(SelMgr.getInstance().versionCode));
        source.addHeader(ZONE, String.valueOf(SelMgr.getInstance().tZone));
        source.addHeader(PAGENAME, pageName);

        source.addHeader(ACCEPT, APPLICATION_JSON);
        source.addHeader(ACCEPT_ENCODING, GZIP);
        source.addHeader(CONTENT_ENCODING, GZIP);
        if (targetObj != null) {
            try {
                // Get Response
                HttpResponse response = client.execute(source);

                // get the message from the server
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    instream = entity.getContent();
                    Header contentEncoding = response.getFirstHeader(CONTENT_ENCODING);
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
                        instream = new GZIPInputStream(instream);
                    }

                    String json = convertStreamToString(instream);
                    // The body is parsed with org.json first, so text that is not a JSON array
                    // fails here with a JSONException, which the generic catch wraps.
                    JSONArray response_array = new JSONArray(json);
                    if (response_array.toString().startsWith("<")) {
                        throw new InvalidResponseException("Error parsing: " + response.getStatusLine());
                    } else {
                        // The array is serialized again with toString and handed to Gson, which
                        // builds an array of the requested element type.
                        resultObj = new GsonBuilder().create().fromJson(response_array.toString(), targetObj);
                    }
                }
            } catch(ConnectException nex){
                throw new Exception(nex);
            } catch (Exception e) {
                throw new Exception(e);
            } finally {
                if (instream != null)
                    instream.close();
                client.getConnectionManager().shutdown();
            }
        }
        return resultObj;
    }

    /**
     * Reads with the platform default charset because InputStreamReader is given none. Lines are
     * rejoined with "\n", so "a\r\nb" becomes "a\nb\n" and an empty stream gives "".
     */
    private static String convertStreamToString(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + NEWLINE);
            }
            // Only reached when reading succeeds; the finally block still closes the underlying
            // stream if readLine throws.
            reader.close();
        } finally {
            try {
                // Errors on close are ignored, so a failure here cannot hide the result or the
                // original read error.
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }
}
