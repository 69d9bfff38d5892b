/*
 * Stand-in for the app's server: the JSON API under api/ (users and sessions, receipts, lottery,
 * scratch cards, cash-out, verification, activity feed, quick survey, ad id), the install ping
 * under mtracking/, the receipt images under media/, and the plain web pages under mobile/ and r/.
 * Written from the app's callers; all state is kept in memory while it runs.
 *
 * Envelope: every answer is HTTP 200 with a JSON body; an error is {"error": true, "error_type",
 * "friendly_message"}. A request to a user's data without a valid session key gets HTTP 403.
 * The sign-in stand-ins' tokens name the user: Facebook "fb:<email>", Google "google:<email>".
 * Messages the server would mail or text (codes, links) go to an outbox: lastMessageTo(address).
 *
 * Cash-out history body (GET api/user/{id}/cashout/history, also the reply of cashout/submit):
 * coin_balance, winnings, can_cashout, cash_available, coins_available, cash_left_over,
 * coins_left_over, cashout_email, survey_complete, email_verified, phone_verified,
 * payment_history [{amount, status, payment_type, requested_dt}], buy_tokens [{num_tokens, cost,
 * can_afford}], account. The cash-out survey is the page mobile/survey.
 *
 * A receipt's mark_incorrect is true while it can still be reported as wrong: the app shows its
 * report button then, which opens the form mobile/receipt/{id}/incorrect.
 *
 * Start: java stubserver.StubServer [port] (default 8080), on 127.0.0.1.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /**
     * Costs and balances are in tokens, except COINS_PER_DOLLAR and CASHOUT_MINIMUM, which are in
     * coins: 1000 coins at 100 per dollar is $10.00 as dollars() prints it.
     */
    static final int START_TOKENS = 20, CREDIT_PER_RECEIPT = 5, LOTTERY_COST = 10, SCRATCH_COST = 5,
            MAX_TICKETS = 10, REFERRAL_BONUS = 10, SURVEY_REWARD = 5, COINS_PER_DOLLAR = 100,
            CASHOUT_MINIMUM = 1000;
    /** ticket_multiplier_id, desc, cost; the prize is multiplied by id + 1. */
    static final Object[][] MULTIPLIERS = {{1, "2X", 5}, {2, "3X", 10}, {3, "4X", 15}, {4, "5X", 20}};
    /** Matched main numbers, mega matched, label, amount, currency. */
    static final Object[][] LOTTERY_PRIZES = {
            {6, true, "6 + Mega", 1000, "DOLLARS"}, {6, false, "6", 100, "DOLLARS"},
            {5, true, "5 + Mega", 10, "DOLLARS"}, {5, false, "5", 500, "COINS"},
            {4, true, "4 + Mega", 100, "COINS"}, {4, false, "4", 50, "COINS"},
            {3, true, "3 + Mega", 25, "TOKENS"}, {3, false, "3", 10, "TOKENS"},
            {2, true, "2 + Mega", 5, "TOKENS"}, {1, true, "1 + Mega", 2, "TOKENS"}, {0, true, "Mega", 1, "TOKENS"}};
    /** Scratch card pieces and the prize for three of a kind. */
    static final Object[][] SCRATCH_PRIZES = {
            {"bills", 500, "COINS"}, {"gem", 250, "COINS"}, {"crown", 100, "COINS"}, {"watch", 50, "COINS"},
            {"sunglasses", 25, "COINS"}, {"bottle", 20, "TOKENS"}, {"sneakers", 15, "TOKENS"},
            {"glove", 10, "TOKENS"}, {"hat", 5, "TOKENS"}, {"dice", 3, "TOKENS"}};
    /**
     * Each row is {tokens bought, coins paid}. buytokens/submit sells only these exact sizes, and
     * cashoutJson marks a row affordable once the coin balance reaches its cost.
     */
    static final int[][] TOKEN_OPTIONS = {{10, 100}, {25, 225}, {50, 400}, {100, 700}};
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /**
     * One account. tokens starts at START_TOKENS and coins holds winnings. password stays null
     * until it is set through mobile/changepass. demo holds the survey answers and stays null
     * until they are given. scratch is the card bought but not yet completed.
     */
    static class User {
        int id, tokens = START_TOKENS, coins;
        String email, first, last, password, referral, adId, phone, cashoutEmail, connectedEmail;
        boolean emailVerified, phoneVerified;
        Map<String, Object> demo;
        Scratch scratch;
        final List<Object[]> feed = new ArrayList<>();  // {time, body, icon}
        /**
         * Cash-out records, newest first, sent as payment_history.
         */
        final List<Map<String, Object>> cashouts = new ArrayList<>();
    }

    /**
     * state is COMPLETE or DUPLICATE. hash is the SHA-256 over the images, used to spot
     * duplicates. The report form sets incorrect and report, and lastUpdate drives the
     * receipts?since query.
     */
    static class Receipt {
        int id, userId, credits;
        long uploaded, lastUpdate;
        String state, hash, report;
        boolean incorrect;
        List<byte[]> images = new ArrayList<>();
        Map<String, String> place = new HashMap<>(), survey;
    }

    /**
     * numbers stays null until draw() runs. Its first six are the sorted main numbers and the
     * seventh is the mega number.
     */
    static class Drawing {
        int id;
        long cutoff;
        int[] numbers;
        final List<Ticket> tickets = new ArrayList<>();
    }

    /**
     * numbers holds six main picks, then the mega pick. prize points at the LOTTERY_PRIZES row
     * won. coins and tokens hold the payout after the multiplier, and both are zero when nothing
     * was won.
     */
    static class Ticket {
        int userId, multiplier;  // index into MULTIPLIERS, or -1
        int[] numbers;
        Object[] prize;
        int coins, tokens;
    }

    /**
     * grid lists the six pieces in shown order. prize is the SCRATCH_PRIZES row of a winning card,
     * otherwise null.
     */
    static class Scratch {
        long id;
        List<String> grid;
        Object[] prize;
    }

    /**
     * Users by id in sign-up order; byEmail and byReferral scan it from the start, so the first
     * match wins.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * sessions maps a session key to a user id and nothing removes a key. tokens maps the one-time
     * tokens in mailed links to a user id.
     */
    private final Map<String, Integer> sessions = new HashMap<>(), tokens = new HashMap<>();
    private final Map<Integer, Receipt> receipts = new LinkedHashMap<>();
    /**
     * Held drawings and the open one, in opening order. The last entry is always the drawing still
     * taking tickets, which current() relies on.
     */
    private final List<Drawing> drawings = new ArrayList<>();
    private final Map<String, String[]> phoneCodes = new HashMap<>();  // reference id → {user, phone, code}
    /**
     * Each entry is {address or phone, text}, appended in send order.
     */
    private final List<String[]> outbox = new ArrayList<>();
    /**
     * device_id values from install pings, or "null" when the ping had none.
     */
    private final List<String> installs = new ArrayList<>();
    private final Map<String, String> otherApps = new HashMap<>();  // e-mail → the other app's id
    /**
     * Drives drawn numbers, verification codes and scratch cards, so seed() makes those
     * repeatable. UUID session keys and link tokens do not come from it.
     */
    private final Random random = new Random();
    private final Gson gson = new Gson();
    /**
     * One counter gives ids to users, receipts, drawings and scratch cards alike, so ids of one
     * kind skip numbers. The first drawing, opened by start(), takes 1, so the first user to sign
     * up gets 2.
     */
    private int nextId = 1;
    private boolean maintenance;
    private String minVersion;
    private HttpServer http;
    private ExecutorService pool;

    /**
     * Binds to the loopback address only. Port 0 lets the system pick a free port, which getPort()
     * then reports. The first drawing is opened before requests are served, since route() and
     * userJson() read current().
     */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Workers are daemon threads, so they alone do not keep the JVM running.
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        // One context takes every path; route() does the dispatching.
        s.http.createContext("/", s::handle);
        s.openDrawing(System.currentTimeMillis());
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.getPort() + "/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * A delay of 0 stops the server without waiting for exchanges in progress; shutdownNow then
     * interrupts the workers.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // Operator switches of the stand-in.

    /** Every API request is answered with a MaintenanceException while this is on. */
    public synchronized void setMaintenance(boolean on) {
        // The operator switches lock the same monitor that handle() holds around route(), so a
        // change never lands in the middle of a request.
        maintenance = on;
    }

    /** Requests whose "version" is below this get a ForceUpgrade error. */
    public synchronized void setMinVersion(String version) {
        // Compared with compareVersions, so "1.9" is below "1.10"; null turns the check off.
        minVersion = version;
    }

    /** Sign-ups and log-ins with this e-mail get an AppDetectionException naming that app. */
    public synchronized void markOtherApp(String email, String appId) {
        // Looked up by exact, case-sensitive key, while accounts are found by e-mail ignoring
        // case.
        otherApps.put(email, appId);
    }

    /** Holds the current drawing now (as its cut-off would) and opens the next one. */
    public synchronized void drawNow() {
        // draw() also pulls the cut-off back to now, so the archive dates this drawing by when it
        // was really held. The next drawing then closes on the first Saturday 20:00 GMT after now.
        draw(current());
        openDrawing(System.currentTimeMillis());
    }

    public synchronized void seed(long seed) {
        random.setSeed(seed);
    }

    /** Adds tokens and coins to a user's balances, as the back office would. */
    public synchronized void credit(String email, int addTokens, int addCoins) {
        // An address with no account gives null here, so the next line throws
        // NullPointerException.
        User u = byEmail(email);
        u.tokens += addTokens;
        u.coins += addCoins;
    }

    /** The quick trip answers sent with a receipt (female, girl, boy, male, rating, receipt_id), or null. */
    public synchronized Map<String, String> tripSurvey(int receiptId) {
        Receipt rc = receipts.get(receiptId);
        // Returns a copy, so the caller cannot change the stored answers. The map holds every
        // parameter the app sent except session_key.
        return rc == null || rc.survey == null ? null : new HashMap<>(rc.survey);
    }

    /** The text of the last mail or text message sent to the address or phone number, or null. */
    public synchronized String lastMessageTo(String to) {
        // Scans from the end, so the newest message to that address wins. Addresses compare
        // exactly, and phone numbers are stored as bare digits.
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(to)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    // HTTP plumbing.

    static class Req {
        String method, path, base;
        final Map<String, String> p = new HashMap<>();
        /**
         * Uploaded images, in image1, image2, ... order.
         */
        final List<byte[]> files = new ArrayList<>();

        String p(String name) {
            return p.get(name);
        }
    }

    static class Out {
        final int code;
        final String type;
        final byte[] body;

        Out(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Thrown under route() to turn the request into HTTP 403 with {"error":true} instead of the
     * usual 200 envelope.
     */
    static class Forbidden extends RuntimeException {
    }

    /**
     * Parses the request outside the lock, then runs route() while holding this object's monitor,
     * so the server state is touched by one request at a time. Any RuntimeException other than
     * Forbidden becomes HTTP 500 with its text and prints a stack trace to stderr.
     */
    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            // Trims slashes at both ends, so "/api/prizes/" and "api/prizes" route the same.
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            // Query parameters go in first, so a body field of the same name replaces them.
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            // String.valueOf turns a missing header into "null", which matches neither body type,
            // so such a body is not parsed.
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (type.startsWith("multipart/form-data")) {
                // Takes the boundary from the Content-Type with or without quotes:
                // "multipart/form-data; boundary=abc" gives abc.
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            }
            synchronized (this) {
                out = route(r);
            }
        } catch (Forbidden f) {
            out = new Out(403, "application/json; charset=utf-8", "{\"error\":true}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new Out(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        // A length of -1 tells HttpServer there is no body at all; otherwise the exact length is
        // sent as Content-Length.
        ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    /**
     * Reads until read() returns -1; a read of 0 bytes also ends the loop.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Splits on & and then on the first =, so a=1=2 gives a → "1=2" and a bare name gives an empty
     * value. A later pair replaces an earlier one of the same name, and both sides are
     * percent-decoded, with + read as a space.
     */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                // UTF-8 is always supported, but the checked UnsupportedEncodingException, an
                // IOException, still has to be caught.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Text parts become params; file parts are kept in the order image1, image2, ... */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        // Every part begins after a CRLF followed by --boundary. A CRLF is put in front of the
        // body so that the first boundary, which has nothing before it, matches the same
        // delimiter.
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Map<String, byte[]> files = new HashMap<>();
        int pos = indexOf(data, delim, 0);
        // A delimiter followed by '-' is the closing --boundary--, which ends the loop. A
        // truncated body ends it too once a part's header end or next delimiter is missing.
        while (pos >= 0 && pos + delim.length + 2 <= data.length && data[pos + delim.length] != '-') {
            // Skips the CRLF that ends the delimiter line.
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(data, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            // The leading ; or space keeps the filename= attribute from being read as name=.
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            // The value stops before the CRLF that opens the next delimiter, so that CRLF is not
            // part of the data.
            byte[] value = Arrays.copyOfRange(data, headEnd + 4, next);
            if (name.find()) {
                if (head.contains("filename=")) {
                    // Any part with filename= counts as a file, keyed by its field name; a
                    // repeated name keeps the last part.
                    files.put(name.group(1), value);
                } else {
                    r.p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        // Only an unbroken run from image1 is kept. With image1, image2 and image4 sent, image4 is
        // dropped; with no image1, no file is kept.
        for (int i = 1; files.containsKey("image" + i); i++) {
            r.files.add(files.get("image" + i));
        }
    }

    /**
     * Plain byte-by-byte search. A negative from counts as 0, and a miss gives -1.
     */
    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Every JSON answer, errors included, goes out as HTTP 200.
     */
    Out json(Object value) {
        return new Out(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the title is escaped here. Callers pass body as ready-made HTML and must run user text
     * through esc() themselves.
     */
    static Out html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;margin:16px\"><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Out(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes alternating keys and values, so keys must be Strings and the count even. The
     * LinkedHashMap keeps the JSON fields in the order given.
     */
    static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> err(String type, String message) {
        return m("error", true, "error_type", type, "friendly_message", message);
    }

    /**
     * The AppDetectionException envelope, with app_id set to the id given to markOtherApp for that
     * e-mail.
     */
    private Map<String, Object> otherApp(String email) {
        Map<String, Object> error = err("AppDetectionException", "This email is already signed up with another app.");
        error.put("app_id", otherApps.get(email));
        return error;
    }

    /**
     * Replaces & first, so the entities added afterwards are not escaped again; null becomes
     * empty.
     */
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Blanks at either end are allowed. Null, empty, non-numeric or out-of-int-range text gives
     * the fallback instead of throwing.
     */
    static int intParam(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Always formats in GMT with US month and day names, whatever the host's zone and locale.
     */
    static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    /**
     * Splits coins into dollars and cents: 1234 coins gives $12.34 and 5 gives $0.05.
     */
    static String dollars(int coins) {
        return String.format(Locale.US, "$%d.%02d", coins / COINS_PER_DOLLAR, coins % COINS_PER_DOLLAR);
    }

    /** "1.10" < "1.9" is false: parts are compared as numbers. */
    static int compareVersions(String a, String b) {
        // Splits on runs of non-digits and compares part by part, taking a missing part as 0, so
        // "1.2" equals "1.2.0". A leading non-digit gives an empty first part, which is also read
        // as 0.
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = intParam(i < x.length ? x[i] : "0", 0) - intParam(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // Routing.

    private Out route(Req r) {
        // Catches up before routing. Each drawing whose cut-off has passed is held, and the next
        // is opened from that cut-off. A server idle over three Saturdays holds three drawings in
        // turn on the next request.
        long now = System.currentTimeMillis();
        while (current().cutoff <= now) {
            draw(current());
            openDrawing(current().cutoff);
        }
        String[] s = r.path.split("/");
        if (s[0].equals("api")) {
            // Checked before maintenance, so an outdated app is told to upgrade even during
            // maintenance. A request without a version skips the check.
            if (r.p("version") != null && minVersion != null && compareVersions(r.p("version"), minVersion) < 0) {
                return json(err("ForceUpgrade", "A new version of the app is available. Please update to continue."));
            }
            if (maintenance) {
                return json(err("MaintenanceException", "We are down for maintenance. Please try again soon."));
            }
            // api/user/{digits}/... needs a session key for that very user, or userFor throws
            // Forbidden. Every other api path goes to api() without its api/ prefix.
            Object answer = s.length > 2 && s[1].equals("user") && s[2].matches("\\d+")
                    ? userApi(r, userFor(r, Integer.parseInt(s[2])), s.length > 3 ? s[3] : "", s)
                    : api(r, r.path.substring(Math.min(4, r.path.length())));
            // A null answer means no endpoint matched, so the request falls through to the 404 at
            // the end.
            if (answer != null) {
                return json(answer);
            }
        } else if (r.path.equals("mtracking/install")) {
            installs.add(String.valueOf(r.p("device_id")));
            return json(m());
        } else if (s[0].equals("media") && s.length == 4 && receipts.containsKey(intParam(s[2], 0))) {
            // Serves media/<any>/<receipt id>/<n>, with n counted from 1 as receiptJson numbers
            // the images.
            List<byte[]> images = receipts.get(intParam(s[2], 0)).images;
            int n = intParam(s[3], 0);
            if (n >= 1 && n <= images.size()) {
                byte[] image = images.get(n - 1);
                // The first two bytes pick the type: 0x89 followed by 'P' is sent as PNG, anything
                // else as JPEG.
                boolean png = image.length > 1 && image[0] == (byte) 0x89 && image[1] == 'P';
                return new Out(200, png ? "image/png" : "image/jpeg", image);
            }
        } else if (s[0].equals("mobile") || s[0].equals("r")) {
            // page() returns null for a page it does not know, which also ends in 404.
            Out page = page(r, s);
            if (page != null) {
                return page;
            }
        }
        return new Out(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private User session(Req r) {
        // A missing key is looked up as "null", which never matches a stored key, so no user is
        // found.
        Integer id = sessions.get(String.valueOf(r.p("session_key")));
        return id == null ? null : users.get(id);
    }

    /**
     * A valid session for another user is refused just like no session at all.
     */
    private User userFor(Req r, int id) {
        User u = session(r);
        if (u == null || u.id != id) {
            throw new Forbidden();
        }
        return u;
    }

    /**
     * Case-insensitive; an e-mail held by no account gives null.
     */
    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Codes match ignoring case, so rczq finds RCZQ.
     */
    private User byReferral(String code) {
        for (User u : users.values()) {
            if (u.referral.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    private void feed(User u, String body, String icon) {
        // New entries go to the front, so myactivity lists the newest first.
        u.feed.add(0, new Object[]{System.currentTimeMillis(), body, icon});
    }

    private void send(String to, String text) {
        outbox.add(new String[]{to, text});
        System.out.println("[stub server] message to " + to + ": " + text);
    }

    /** Endpoints outside api/user/{id}/. */
    private Object api(Req r, String path) {
        // The checks run in this order: another app claims the e-mail, no account, no password
        // yet, wrong password. Only after all of them is a new session issued.
        if (path.equals("user/login")) {
            User u = byEmail(String.valueOf(r.p("email")));
            if (otherApps.containsKey(r.p("email"))) {
                return otherApp(r.p("email"));
            } else if (u == null) {
                return err("UserNotFound", "No account was found for that email.");
            } else if (u.password == null) {
                return err("PasswordNotSet", "This account has no password yet. Use Forgot Password to set one.");
            } else if (!u.password.equals(r.p("password"))) {
                return err("InvalidPassword", "That password is not correct.");
            }
            return signedIn(r, u);
        } else if (path.equals("user/register") || path.equals("user/fblogin")) {
            // register takes the e-mail as sent. fblogin reads it from an access_token of the form
            // fb:<email>. Any other token gives an empty string, which fails the pattern and
            // yields InvalidToken.
            String email = r.p("email");
            if (path.equals("user/fblogin")) {
                String token = String.valueOf(r.p("access_token"));
                email = token.startsWith("fb:") ? token.substring(3) : "";
            }
            if (email == null || !EMAIL.matcher(email).matches()) {
                return path.equals("user/fblogin") ? err("InvalidToken", "Facebook sign-in failed. Please try again.")
                        : err("InvalidEmail", "Please enter a valid email address.");
            }
            if (otherApps.containsKey(email)) {
                return otherApp(email);
            }
            User u = byEmail(email);
            // register on an existing account with no password signs it in, as fblogin does; only
            // a password-protected account must use user/login.
            if (u != null && u.password != null && path.equals("user/register")) {
                return err("PasswordRequired", "An account with this email already exists. Please log in with your password.");
            }
            // A referral code is read only for a new account, and a bad one stops the sign-up
            // before any account is made.
            if (u == null) {
                String code = r.p("referral_code");
                User referrer = code == null || code.isEmpty() ? null : byReferral(code);
                if (code != null && !code.isEmpty() && referrer == null) {
                    return err("InvalidReferralCode", "That referral code is not valid.");
                }
                u = new User();
                u.id = nextId++;
                u.email = email;
                // Derived from the id in base 36. User 2 gives 2 × 7919 + 1000 = 16838, which is
                // CZQ in base 36, so the code is RCZQ.
                u.referral = "R" + Integer.toString(u.id * 7919 + 1000, 36).toUpperCase(Locale.US);
                users.put(u.id, u);
                feed(u, "Welcome! You received " + START_TOKENS + " tokens to start.", "icon_tokens");
                // Both sides get REFERRAL_BONUS, so a referred user starts with 20 + 10 = 30
                // tokens.
                if (referrer != null) {
                    referrer.tokens += REFERRAL_BONUS;
                    u.tokens += REFERRAL_BONUS;
                    feed(referrer, "A friend joined with your code: " + REFERRAL_BONUS + " tokens for you.", "icon_tokens");
                    feed(u, "You joined with a friend's code: " + REFERRAL_BONUS + " extra tokens.", "icon_tokens");
                }
            }
            // Names are overwritten only when sent, so a later sign-in without names keeps the
            // stored ones.
            if (r.p("first_name") != null) {
                u.first = r.p("first_name");
            }
            if (r.p("last_name") != null) {
                u.last = r.p("last_name");
            }
            return signedIn(r, u);
        } else if (path.equals("emailpass")) {
            // Each request mints a new token, and earlier tokens stay usable until a password is
            // saved with them.
            User u = byEmail(String.valueOf(r.p("email")));
            if (u == null) {
                return err("UserNotFound", "No account was found for that email.");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, u.id);
            send(u.email, "Set your password: " + r.base + "mobile/changepass?token=" + token);
            return m();
        } else if (path.equals("tripquicksurvey")) {
            // Stores every parameter of the request except session_key, replacing earlier answers
            // for that receipt. Another user's receipt reads as unknown.
            User u = session(r);
            if (u == null) {
                throw new Forbidden();
            }
            Receipt rc = receipts.get(intParam(r.p("receipt_id"), 0));
            if (rc == null || rc.userId != u.id) {
                return err("UnknownReceipt", "That receipt was not found.");
            }
            rc.survey = new HashMap<>(r.p);
            rc.survey.remove("session_key");
            return m();
        } else if (path.equals("receipt") && r.method.equals("POST")) {
            User u = session(r);
            if (u == null) {
                throw new Forbidden();
            }
            return upload(r, u);
        } else if (path.matches("receipt/\\d+")) {
            User u = session(r);
            Receipt rc = receipts.get(Integer.parseInt(path.substring(8)));
            if (u == null || (rc != null && rc.userId != u.id)) {
                throw new Forbidden();
            } else if (rc == null) {
                return err("UnknownReceipt", "That receipt was not found.");
            } else if (r.method.equals("DELETE")) {
                receipts.remove(rc.id);
                return m();
            }
            return receiptJson(r, rc);
        } else if (path.equals("lotterydrawing/winners")) {
            // Lists the winning tickets of the last held drawing only. Each name is the first name
            // plus the last name's initial and a dot, or Player when no first name is stored.
            Drawing d = lastDrawn();
            List<Object> winners = new ArrayList<>();
            for (Ticket t : d == null ? Collections.<Ticket>emptyList() : d.tickets) {
                if (t.prize != null) {
                    User u = users.get(t.userId);
                    winners.add(m("name", (u.first == null ? "Player" : u.first) + (u.last == null || u.last.isEmpty() ? "" : " " + u.last.charAt(0) + "."),
                            "matches", t.prize[2], "prize_str", winText(t)));
                }
            }
            return m("drawing_id", d == null ? 0 : d.id, "winners", winners);
        } else if (path.matches("lotterydrawing/payouts/\\d+")) {
            // Id 0 means the last held drawing. Before any drawing is held, all counts are zero
            // and drawing_id names the open drawing.
            int id = Integer.parseInt(path.substring(23));
            Drawing d = id == 0 ? lastDrawn() : drawing(id);
            if (d == null && id != 0) {
                return err("UnknownDrawing", "That drawing was not found.");
            }
            List<Object> payouts = new ArrayList<>();
            for (Object[] prize : LOTTERY_PRIZES) {
                int winners = 0;
                for (Ticket t : d == null ? Collections.<Ticket>emptyList() : d.tickets) {
                    // Counted by identity: t.prize points at the very LOTTERY_PRIZES row it won,
                    // so == finds it.
                    winners += t.prize == prize ? 1 : 0;
                }
                payouts.add(m("matches", prize[2], "prize_str", prizeText((Integer) prize[3], (String) prize[4]), "num_winners", winners));
            }
            return m("drawing_id", d == null ? current().id : d.id, "payouts", payouts);
        } else if (path.equals("prizes")) {
            List<Object> lottery = new ArrayList<>(), scratcher = new ArrayList<>();
            for (Object[] prize : LOTTERY_PRIZES) {
                // Lottery amounts are sent as doubles, scratch amounts as integers.
                lottery.add(m("label", prize[2], "currency", prize[4], "amount", ((Integer) prize[3]).doubleValue()));
            }
            for (Object[] prize : SCRATCH_PRIZES) {
                scratcher.add(m("label", prize[0], "amount", prize[1], "currency", prize[2]));
            }
            return m("lottery", lottery, "scratcher", scratcher, "num_coins_per_dollar", COINS_PER_DOLLAR,
                    "footer_text", "Multipliers multiply every lottery prize. Drawings are held each Saturday at 20:00 GMT.");
        }
        return null;
    }

    /**
     * Every sign-in issues a fresh key of 32 hex characters, and older keys stay valid. ad_id is
     * stored only when sent.
     */
    private Map<String, Object> signedIn(Req r, User u) {
        if (r.p("ad_id") != null) {
            u.adId = r.p("ad_id");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, u.id);
        Map<String, Object> body = userJson(u);
        body.put("session_key", key);
        return body;
    }

    /** Endpoints under api/user/{id}/, for the session's own user. */
    private Object userApi(Req r, User u, String what, String[] s) {
        // what is the first segment after the user id and rest is everything after it:
        // api/user/2/lottery/archive/9 gives what = lottery and rest = lottery/archive/9.
        String rest = String.join("/", Arrays.copyOfRange(s, 3, s.length));
        if (rest.isEmpty() || rest.equals("dashboard")) {
            return userJson(u);
        } else if (rest.equals("myactivity")) {
            List<Object> items = new ArrayList<>();
            for (Object[] f : u.feed) {
                items.add(m("body", f[1], "relative_time", ago((Long) f[0]), "icon", f[2]));
            }
            return items;
        } else if (rest.equals("ad_id")) {
            u.adId = r.p("ad_id");
            return m();
        } else if (rest.equals("receipts")) {
            // since is in seconds and is compared with lastUpdate in milliseconds. When it is
            // missing or unreadable it is 0, so every receipt of the user is returned, the oldest
            // update first.
            long since = intParam(String.valueOf(r.p("since")), 0) * 1000L;
            List<Receipt> list = new ArrayList<>();
            for (Receipt rc : receipts.values()) {
                if (rc.userId == u.id && rc.lastUpdate >= since) {
                    list.add(rc);
                }
            }
            list.sort((a, b) -> Long.compare(a.lastUpdate, b.lastUpdate));
            List<Object> items = new ArrayList<>();
            for (Receipt rc : list) {
                items.add(receiptJson(r, rc));
            }
            return items;
        } else if (rest.equals("emailconnect/authorize")) {
            String code = String.valueOf(r.p("authorization_code"));
            String email = code.startsWith("google:") ? code.substring(7) : "";
            if (!EMAIL.matcher(email).matches()) {
                return err("InvalidAuthorization", "That account could not be connected. Please try again.");
            }
            u.connectedEmail = email;
            feed(u, "Your inbox " + email + " is connected.", "icon_receipt");
            return m("title", "Email connected", "subtitle", email,
                    "paragraphs", Arrays.asList("We will look for e-receipts in this inbox.", "You earn tokens for every receipt we find."),
                    "button_text", "Got it");
        } else if (what.equals("lottery")) {
            return lottery(r, u, rest);
        } else if (what.equals("scratcher")) {
            return scratcher(u, rest, s);
        } else if (rest.equals("verify/send")) {
            // Keeps digits only, so (555) 123-4567 becomes 5551234567 and passes, while a number
            // with a leading 1 has 11 digits and fails.
            String phone = String.valueOf(r.p("phone_number")).replaceAll("\\D", "");
            if (phone.length() != 10) {
                return err("InvalidPhoneNumber", "Please enter a 10-digit phone number.");
            }
            // The code is four digits with leading zeros kept, so a draw of 42 sends 0042. Each
            // send makes a new reference id, and earlier ones stay usable.
            String ref = UUID.randomUUID().toString(), code = String.format(Locale.US, "%04d", random.nextInt(10000));
            phoneCodes.put(ref, new String[]{String.valueOf(u.id), phone, code});
            send(phone, "Your verification code is " + code);
            return m("verification_code_reference_id", ref);
        } else if (rest.equals("verify/validate")) {
            String[] sent = phoneCodes.get(String.valueOf(r.p("verification_code_reference_id")));
            String phone = String.valueOf(r.p("phone_number")).replaceAll("\\D", "");
            // Reference, user, phone and code must all match. On success the reference is removed,
            // so a code works once.
            if (sent == null || !sent[0].equals(String.valueOf(u.id)) || !sent[1].equals(phone) || !sent[2].equals(r.p("verify_code"))) {
                return err("InvalidCode", "That code is not correct. Please try again.");
            }
            phoneCodes.remove(r.p("verification_code_reference_id"));
            u.phone = phone;
            u.phoneVerified = true;
            return m("phone_verified", true);
        } else if (rest.equals("emailverification")) {
            // Each call mints a new one-time token for mobile/verifyemail and mails the link to
            // the current address.
            String token = UUID.randomUUID().toString();
            tokens.put(token, u.id);
            send(u.email, "Verify your email: " + r.base + "mobile/verifyemail?token=" + token);
            return m("email", u.email);
        } else if (rest.equals("cashout/history")) {
            return cashoutJson(u);
        } else if (rest.equals("cashout/submit")) {
            // Checks run in order: a valid address, at least CASHOUT_MINIMUM coins, then a
            // verified e-mail, a verified phone and an answered survey.
            String email = String.valueOf(r.p("cashout_email"));
            if (!EMAIL.matcher(email).matches()) {
                return err("InvalidEmail", "Please enter a valid email address.");
            } else if (u.coins < CASHOUT_MINIMUM) {
                return err("BelowMinimum", "You need at least " + dollars(CASHOUT_MINIMUM) + " in coins to cash out.");
            } else if (!u.emailVerified || !u.phoneVerified || u.demo == null) {
                return err("VerificationRequired", "Please verify your email and phone and answer the survey first.");
            }
            // Only whole dollars are paid out, and the leftover coins stay on the balance.
            int cash = u.coins / COINS_PER_DOLLAR * COINS_PER_DOLLAR;
            u.coins -= cash;
            u.cashoutEmail = email;
            // Recorded with status Requested at the front of the history.
            u.cashouts.add(0, m("amount", dollars(cash), "status", "Requested", "payment_type", "paypal",
                    "requested_dt", format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
            feed(u, "You cashed out " + dollars(cash) + " to " + email + ".", "icon_coins");
            return cashoutJson(u);
        } else if (rest.equals("buytokens/submit")) {
            // Only an exact size from TOKEN_OPTIONS is sold: 25 tokens cost 225 coins, and 30
            // gives InvalidTokenOption.
            int n = intParam(String.valueOf(r.p("num_tokens")), 0);
            for (int[] option : TOKEN_OPTIONS) {
                if (option[0] == n) {
                    if (u.coins < option[1]) {
                        return err("InsufficientCoins", "You don't have enough coins for " + n + " tokens.");
                    }
                    u.coins -= option[1];
                    u.tokens += n;
                    feed(u, "You bought " + n + " tokens for " + option[1] + " coins.", "icon_tokens");
                    return userJson(u);
                }
            }
            return err("InvalidTokenOption", "That token option is not available.");
        }
        return null;
    }

    private Map<String, Object> userJson(User u) {
        int active = 0;
        // active_tickets counts the user's tickets in the open drawing only; lottery/purchase
        // reads it for the MAX_TICKETS limit.
        for (Ticket t : current().tickets) {
            active += t.userId == u.id ? 1 : 0;
        }
        List<Object> multipliers = new ArrayList<>();
        for (Object[] mult : MULTIPLIERS) {
            multipliers.add(m("ticket_multiplier_id", mult[0], "desc", mult[1], "cost", mult[2]));
        }
        Map<String, Object> invite = m("snippet", "Invite friends with code <b>" + u.referral + "</b>: you both get "
                + REFERRAL_BONUS + " tokens.", "headline", "Invite friends", "body", "Share your code <b>" + u.referral
                + "</b>. When a friend signs up with it, you both receive " + REFERRAL_BONUS + " tokens.");
        List<Object> surveys = new ArrayList<>();
        // The survey is offered until answered. Answering sets demo, which removes the offer and
        // adds a demo field to this body.
        if (u.demo == null) {
            surveys.add(m("url", "mobile/survey", "currency", "TOKENS", "reward", SURVEY_REWARD));
        }
        // Both drawing_info times carry a numeric zone, always +0000 since format() works in GMT.
        Map<String, Object> body = m("id", u.id, "first_name", u.first == null ? "" : u.first,
                "last_name", u.last == null ? "" : u.last, "email", u.email, "referral_code", u.referral,
                "max_tickets", MAX_TICKETS, "credit_per_receipt", CREDIT_PER_RECEIPT, "lottery_ticket_cost", LOTTERY_COST,
                "scratch_ticket_cost", SCRATCH_COST, "current_scratch_ticket_id", u.scratch == null ? 0 : u.scratch.id,
                "lottery_multipliers", multipliers, "campaigns", Collections.singletonList(Arrays.asList("invite", invite)),
                "surveys", surveys, "account", m("credit_balance", u.tokens, "active_tickets", active,
                        "winnings", dollars(u.coins), "coin_balance", u.coins),
                "drawing_info", m("current_time", format("yyyy-MM-dd HH:mm:ssZ", System.currentTimeMillis()),
                        "drawing_cutoff_time", format("yyyy-MM-dd HH:mm:ssZ", current().cutoff)));
        if (u.demo != null) {
            body.put("demo", u.demo);
        }
        return body;
    }

    private Map<String, Object> cashoutJson(User u) {
        List<Object> options = new ArrayList<>();
        for (int[] option : TOKEN_OPTIONS) {
            options.add(m("num_tokens", option[0], "cost", option[1], "can_afford", u.coins >= option[1]));
        }
        // Splits the balance into whole dollars and the rest: 1234 coins gives coins_available
        // 1200 ($12.00) and coins_left_over 34 ($0.34).
        int available = u.coins / COINS_PER_DOLLAR * COINS_PER_DOLLAR;
        Map<String, Object> body = m("coin_balance", u.coins, "winnings", dollars(u.coins),
                "can_cashout", u.coins >= CASHOUT_MINIMUM, "cash_available", dollars(available), "coins_available", available,
                "cash_left_over", dollars(u.coins - available), "coins_left_over", u.coins - available,
                "survey_complete", u.demo != null, "email_verified", u.emailVerified, "phone_verified", u.phoneVerified,
                "payment_history", u.cashouts, "buy_tokens", options, "account", userJson(u).get("account"));
        // cashout_email appears only after a first cash-out.
        if (u.cashoutEmail != null) {
            body.put("cashout_email", u.cashoutEmail);
        }
        return body;
    }

    /**
     * Counts whole seconds, at least 1, and names the largest unit that fits: 7300 seconds gives 2
     * hours ago, and 60 gives 1 minute ago.
     */
    static String ago(long millis) {
        long sec = Math.max(1, (System.currentTimeMillis() - millis) / 1000);
        long[] sizes = {86400, 3600, 60, 1};
        String[] names = {"day", "hour", "minute", "second"};
        for (int i = 0; i < sizes.length; i++) {
            if (sec >= sizes[i]) {
                long n = sec / sizes[i];
                return n + " " + names[i] + (n == 1 ? "" : "s") + " ago";
            }
        }
        return "just now";
    }

    // Receipts.

    private Object upload(Req r, User u) {
        // A request without an image1 part is refused before anything is stored or credited.
        if (r.files.isEmpty()) {
            return err("NoImages", "No receipt image was received. Please try again.");
        }
        Receipt rc = new Receipt();
        rc.id = nextId++;
        rc.userId = u.id;
        rc.uploaded = rc.lastUpdate = System.currentTimeMillis();
        rc.images = r.files;
        for (String key : new String[]{"lat", "lon", "accuracy", "rotate"}) {
            rc.place.put(key, r.p(key));
        }
        try {
            // The hash covers all images in upload order, so the same photos sent in another order
            // count as a new receipt.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] image : r.files) {
                digest.update(image);
            }
            rc.hash = Arrays.toString(digest.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        boolean duplicate = false;
        // Only the same user's stored receipts are compared. A deleted receipt no longer counts,
        // so sending it again earns tokens again.
        for (Receipt other : receipts.values()) {
            duplicate |= other.userId == u.id && other.hash.equals(rc.hash);
        }
        // A duplicate is still stored and returned, with state DUPLICATE and 0 credits.
        rc.state = duplicate ? "DUPLICATE" : "COMPLETE";
        rc.credits = duplicate ? 0 : CREDIT_PER_RECEIPT;
        u.tokens += rc.credits;
        receipts.put(rc.id, rc);
        feed(u, duplicate ? "A receipt was a duplicate of one you sent before." : "Your receipt earned " + rc.credits + " tokens.", "icon_receipt");
        return receiptJson(r, rc);
    }

    private Map<String, Object> receiptJson(Req r, Receipt rc) {
        List<Object> images = new ArrayList<>();
        for (int i = 1; i <= rc.images.size(); i++) {
            // Image links are built from the Host the app used, so they point back at this server,
            // where the media/ branch of route() serves them.
            images.add(m("mobile", r.base + "media/receipt/" + rc.id + "/" + i));
        }
        // Once the report form has been sent, detailed_state becomes REPORTED and mark_incorrect
        // false. last_update is in seconds, the unit receipts?since takes.
        return m("id", rc.id, "upload_datetime", format("yyyy-MM-dd'T'HH:mm:ss", rc.uploaded), "rdl", m(),
                "state", rc.state, "gameengine", m("credits", rc.credits, "type", "CREDITS"),
                "detailed_state", rc.incorrect ? "REPORTED" : rc.state,
                "receipt_message", rc.state.equals("DUPLICATE") ? "This receipt was already uploaded." : "You earned " + rc.credits + " tokens.",
                "images", images, "last_update", (int) (rc.lastUpdate / 1000), "mark_incorrect", !rc.incorrect,
                "illegible_caption", "", "surveys", new ArrayList<>());
    }

    // Lottery.

    private Drawing current() {
        // The open drawing. start() opens one before serving, so the list is never empty here.
        return drawings.get(drawings.size() - 1);
    }

    private Drawing drawing(int id) {
        for (Drawing d : drawings) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    private Drawing lastDrawn() {
        // The drawing held most recently, or null while only the first drawing is open.
        return drawings.size() > 1 ? drawings.get(drawings.size() - 2) : null;
    }

    /** Drawings close on Saturdays at 20:00 GMT. */
    private void openDrawing(long after) {
        // Starts at 20:00 GMT on the day of after and steps a day at a time until it reaches a
        // Saturday strictly later than after. From Saturday 19:00 the drawing closes at 20:00 that
        // day; from Saturday 20:00 exactly, a week later.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(after);
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || c.getTimeInMillis() <= after) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        Drawing d = new Drawing();
        d.id = nextId++;
        d.cutoff = c.getTimeInMillis();
        drawings.add(d);
    }

    private void draw(Drawing d) {
        // Draws seven distinct balls from 1 to 49. Only the first six are sorted and the seventh
        // stays the mega number, so the mega never equals a main number.
        List<Integer> balls = new ArrayList<>();
        for (int i = 1; i <= 49; i++) {
            balls.add(i);
        }
        Collections.shuffle(balls, random);
        d.numbers = new int[7];
        for (int i = 0; i < 7; i++) {
            d.numbers[i] = balls.get(i);
        }
        Arrays.sort(d.numbers, 0, 6);
        // A drawing held early by drawNow records the real time as its cut-off; one held on
        // schedule keeps its Saturday time.
        d.cutoff = Math.min(d.cutoff, System.currentTimeMillis());
        for (Ticket t : d.tickets) {
            int main = 0;
            for (int i = 0; i < 6; i++) {
                // Counts picks found among the six drawn main numbers; a main pick equal to the
                // drawn mega number does not count.
                main += matched(d, t.numbers[i], i) ? 1 : 0;
            }
            boolean mega = t.numbers[6] == d.numbers[6];
            for (Object[] prize : LOTTERY_PRIZES) {
                // Only exact (main, mega) pairs in LOTTERY_PRIZES win, so 2 matched without mega,
                // 1 or 0 win nothing.
                if ((Integer) prize[0] == main && (Boolean) prize[1] == mega) {
                    // Multiplier index i pays i + 2 times. Four main numbers without mega on a 3X
                    // ticket (index 1) pay 50 × 3 = 150 coins. Six without mega and no multiplier
                    // pay 100 dollars, credited as 10000 coins.
                    int amount = (Integer) prize[3] * (t.multiplier < 0 ? 1 : t.multiplier + 2);
                    t.prize = prize;
                    t.coins = prize[4].equals("DOLLARS") ? amount * COINS_PER_DOLLAR : prize[4].equals("COINS") ? amount : 0;
                    t.tokens = prize[4].equals("TOKENS") ? amount : 0;
                    User u = users.get(t.userId);
                    u.coins += t.coins;
                    u.tokens += t.tokens;
                    feed(u, "You won " + winText(t) + " in the drawing of " + format("MMM d", d.cutoff) + "!", "icon_trophy");
                }
            }
        }
    }

    /**
     * Position 6 is the mega pick and matches only the drawn mega. Positions 0 to 5 match any of
     * the six main numbers in any order. d.numbers must already be drawn.
     */
    static boolean matched(Drawing d, int number, int position) {
        if (position == 6) {
            return number == d.numbers[6];
        }
        for (int i = 0; i < 6; i++) {
            if (d.numbers[i] == number) {
                return true;
            }
        }
        return false;
    }

    /**
     * DOLLARS gives $100, COINS gives 500 coins, and TOKENS gives 3 tokens.
     */
    static String prizeText(int amount, String currency) {
        return currency.equals("DOLLARS") ? "$" + amount : amount + (currency.equals("COINS") ? " coins" : " tokens");
    }

    /**
     * Dollar prizes are turned back from coins: a 2X 6 + Mega win stored as 200000 coins reads
     * $2000. Only one of coins and tokens is non-zero, so their sum is the prize.
     */
    static String winText(Ticket t) {
        if (t.prize == null) {
            return "0";
        }
        return t.prize[4].equals("DOLLARS") ? prizeText(t.coins / COINS_PER_DOLLAR, "DOLLARS")
                : prizeText(t.coins + t.tokens, (String) t.prize[4]);
    }

    static Map<String, Object> ticketJson(Ticket t) {
        List<Integer> numbers = new ArrayList<>();
        for (int n : t.numbers) {
            numbers.add(n);
        }
        return m("numbers", numbers, "multiplier", t.multiplier < 0 ? "" : MULTIPLIERS[t.multiplier][1]);
    }

    private Object lottery(Req r, User u, String rest) {
        if (rest.equals("lottery/active")) {
            List<Object> tickets = new ArrayList<>();
            for (Ticket t : current().tickets) {
                if (t.userId == u.id) {
                    tickets.add(ticketJson(t));
                }
            }
            return m("drawing_id", current().id, "tickets", tickets);
        } else if (rest.equals("lottery/purchase")) {
            // Accepts 1,2,3,4,5,6,7 with or without brackets and spaces; the seventh number is the
            // mega pick.
            String[] parts = String.valueOf(r.p("numbers")).replaceAll("[\\[\\]\\s]", "").split(",");
            Ticket t = new Ticket();
            t.userId = u.id;
            t.numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                t.numbers[i] = intParam(parts[i], 0);
            }
            // Needs exactly seven distinct numbers from 1 to 49, so the mega pick cannot repeat a
            // main pick. An unreadable number becomes 0 and fails the range.
            if (t.numbers.length != 7 || Arrays.stream(t.numbers).distinct().count() != 7
                    || Arrays.stream(t.numbers).anyMatch(n -> n < 1 || n > 49)) {
                return err("InvalidNumbers", "Please pick six numbers and a mega number from 1 to 49.");
            }
            // No ticket_multiplier_id means no multiplier. A known id adds its cost: id 2 (3X)
            // makes 10 + 10 = 20 tokens. Refusals come in this order: unknown multiplier, ticket
            // limit, then balance.
            int id = intParam(String.valueOf(r.p("ticket_multiplier_id")), -1), cost = LOTTERY_COST;
            t.multiplier = -1;
            for (int i = 0; i < MULTIPLIERS.length; i++) {
                if ((Integer) MULTIPLIERS[i][0] == id) {
                    t.multiplier = i;
                    cost += (Integer) MULTIPLIERS[i][2];
                }
            }
            if (id != -1 && t.multiplier < 0) {
                return err("InvalidMultiplier", "That multiplier is not available.");
            } else if ((Integer) ((Map<?, ?>) userJson(u).get("account")).get("active_tickets") >= MAX_TICKETS) {
                return err("TicketLimit", "You can hold at most " + MAX_TICKETS + " tickets per drawing.");
            } else if (u.tokens < cost) {
                return err("InsufficientTokens", "You need " + cost + " tokens for this ticket.");
            }
            u.tokens -= cost;
            current().tickets.add(t);
            feed(u, "You bought a lottery ticket for " + cost + " tokens.", "icon_tokens");
            Map<String, Object> body = userJson(u);
            body.put("purchased_ticket", ticketJson(t));
            return body;
        } else if (rest.equals("lottery/archive")) {
            List<Object> past = new ArrayList<>();
            // Lists held drawings newest first. It skips the open one at the end and any drawing
            // in which the user had no ticket.
            for (int i = drawings.size() - 2; i >= 0; i--) {
                Map<String, Object> sums = sums(drawings.get(i), u);
                if ((Integer) sums.get("num_tickets") > 0) {
                    past.add(sums);
                }
            }
            return m("past_lotterys", past);
        } else if (rest.matches("lottery/archive/\\d+")) {
            // The id follows lottery/archive/. The open drawing has no numbers yet, so it reads as
            // unknown.
            Drawing d = drawing(Integer.parseInt(rest.substring(16)));
            if (d == null || d.numbers == null) {
                return err("UnknownDrawing", "That drawing was not found.");
            }
            List<Object> tickets = new ArrayList<>();
            for (Ticket t : d.tickets) {
                if (t.userId == u.id) {
                    List<Object> numbers = new ArrayList<>();
                    for (int i = 0; i < 7; i++) {
                        numbers.add(m("number", t.numbers[i], "matched", matched(d, t.numbers[i], i)));
                    }
                    tickets.add(m("processed", true, "numbers", numbers, "multiplier", ticketJson(t).get("multiplier"), "winnings", winText(t)));
                }
            }
            Map<String, Object> lottery = sums(d, u);
            lottery.put("header", "Drawing of " + format("EEE MMM d, yyyy", d.cutoff));
            lottery.put("numbers", d.numbers);
            return m("lottery", lottery, "tickets", tickets);
        }
        return null;
    }

    /**
     * Totals for the user's tickets in one drawing. coin_winnings includes dollar prizes already
     * turned into coins.
     */
    private Map<String, Object> sums(Drawing d, User u) {
        int coins = 0, credits = 0, count = 0;
        for (Ticket t : d.tickets) {
            if (t.userId == u.id) {
                coins += t.coins;
                credits += t.tokens;
                count++;
            }
        }
        return m("id", d.id, "end_date", format("MMM d, yyyy", d.cutoff), "coin_winnings", coins, "credit_winnings", credits, "num_tickets", count);
    }

    // Scratch cards.

    private Object scratcher(User u, String rest, String[] s) {
        // While a card is outstanding, purchase returns that same card and charges nothing. A new
        // card costs SCRATCH_COST and can be bought only after complete.
        if (rest.equals("scratcher/purchase")) {
            if (u.scratch == null) {
                if (u.tokens < SCRATCH_COST) {
                    return err("InsufficientTokens", "You need " + SCRATCH_COST + " tokens for a scratch card.");
                }
                u.tokens -= SCRATCH_COST;
                u.scratch = newScratch();
            }
            Map<String, Object> ticket = m("grid", u.scratch.grid, "id", u.scratch.id);
            // A winning card carries its prize in the purchase answer.
            if (u.scratch.prize != null) {
                ticket.put("prize", m("amount", u.scratch.prize[1], "currency", u.scratch.prize[2]));
            }
            Map<String, Object> body = userJson(u);
            body.put("scratch_ticket", ticket);
            return body;
        } else if (s.length == 6 && rest.startsWith("scratcher/complete/")) {
            if (u.scratch == null || !String.valueOf(u.scratch.id).equals(s[5])) {
                return err("UnknownTicket", "That scratch card was not found.");
            }
            Object[] prize = u.scratch.prize;
            if (prize != null) {
                if (prize[2].equals("COINS")) {
                    u.coins += (Integer) prize[1];
                } else {
                    u.tokens += (Integer) prize[1];
                }
                feed(u, "You won " + prizeText((Integer) prize[1], (String) prize[2]) + " on a scratch card!",
                        prize[2].equals("COINS") ? "icon_coins" : "icon_tokens");
            }
            // Clearing the card lets the next purchase buy a new one, and completing the same card
            // twice gives UnknownTicket the second time.
            u.scratch = null;
            return userJson(u);
        }
        return null;
    }

    /** One card in three wins: three of one piece. Otherwise no piece shows more than twice. */
    private Scratch newScratch() {
        // The loop redraws until all six cells are filled. With ten pieces allowed two cells each,
        // it always finishes. The shuffle then scatters the winning triple across the grid.
        Scratch card = new Scratch();
        card.id = nextId++;
        card.grid = new ArrayList<>();
        if (random.nextInt(3) == 0) {
            card.prize = SCRATCH_PRIZES[random.nextInt(SCRATCH_PRIZES.length)];
            card.grid.addAll(Collections.nCopies(3, (String) card.prize[0]));
        }
        while (card.grid.size() < 6) {
            String piece = (String) SCRATCH_PRIZES[random.nextInt(SCRATCH_PRIZES.length)][0];
            if (Collections.frequency(card.grid, piece) < (card.prize != null && piece.equals(card.prize[0]) ? 3 : 2)) {
                card.grid.add(piece);
            }
        }
        Collections.shuffle(card.grid, random);
        return card;
    }

    // Web pages.

    private Out page(Req r, String[] s) {
        // The user comes from the session or, failing that, from a one-time token of a mailed
        // link; the token is not removed here.
        User u = session(r);
        String token = r.p("token");
        if (u == null && token != null && tokens.containsKey(token)) {
            u = users.get(tokens.get(token));
        }
        // Hidden fields carry the session key and token into each form's POST, which goes back to
        // the same page URL.
        String hidden = "<input type=\"hidden\" name=\"session_key\" value=\"" + esc(r.p("session_key")) + "\">"
                + (token == null ? "" : "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">");
        // The Done button calls the app's android bridge when the page is shown inside the app and
        // does nothing in a plain browser.
        String close = "<p><button onclick=\"if(window.android)android.startActivity('CloseWebView')\">Done</button></p>";
        // mobile/<name> picks a page by name, mobile/receipt/<id>/incorrect picks the report form,
        // and r/<code> picks the invite page. Any other shape gives "", which ends in the 403 page
        // without a user and in 404 with one.
        String page = s[0].equals("r") ? "r" : s.length == 4 && s[1].equals("receipt") && s[3].equals("incorrect") ? "incorrect"
                : s.length == 2 ? s[1] : "";
        boolean post = r.method.equals("POST");
        switch (page) {
            case "terms":
                return html("Terms of use", "<p>Upload receipts of your own purchases only. Tokens and coins have no cash value "
                        + "until cashed out under the cash-out rules. Accounts that abuse the service may be closed.</p>");
            case "privacy":
                return html("Privacy policy", "<p>We keep your email, name, receipts and the answers you give us to run the "
                        + "service. We do not sell them.</p>");
            case "sweepstakes":
                return html("Sweepstakes rules", "<p>Each ticket picks six numbers and a mega number from 1 to 49. Drawings close "
                        + "each Saturday at 20:00 GMT. Prizes are listed in the app under Prize info; a multiplier multiplies "
                        + "the prize. At most " + MAX_TICKETS + " tickets per player and drawing.</p>");
            case "explain":
                return html("How it works", "<p>Photograph a receipt and upload it: each receipt earns " + CREDIT_PER_RECEIPT
                        + " tokens. A lottery ticket costs " + LOTTERY_COST + " tokens, a scratch card " + SCRATCH_COST
                        + ". Winnings in coins can be cashed out at " + COINS_PER_DOLLAR + " coins per dollar.</p>");
            case "which_receipts":
                return html("Which receipts count", "<p>Any printed shopping receipt from a store, with the store name, date "
                        + "and total visible. Long receipts can be photographed in several parts. A receipt counts once.</p>");
            case "earn":
                return html("Earn more", "<p>Upload receipts: " + CREDIT_PER_RECEIPT + " tokens each.</p><p>Invite friends"
                        + (u == null ? "" : " with your code <b>" + esc(u.referral) + "</b>") + ": " + REFERRAL_BONUS
                        + " tokens for each of you.</p><p>Answer the profile survey: " + SURVEY_REWARD + " tokens.</p>");
            case "r":
                // An unknown referral code gives null, so route() answers 404.
                User referrer = s.length == 2 ? byReferral(s[1]) : null;
                return referrer == null ? null : html("You're invited", "<p>Sign up in the app with the code <b>"
                        + esc(referrer.referral) + "</b> and you both get " + REFERRAL_BONUS + " tokens.</p>");
            default:
                break;
        }
        // The pages below need a user, found by session or token; without one the answer is a 403
        // page.
        if (u == null) {
            return new Out(403, "text/html; charset=utf-8", "<html><body>Please log in again.</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        switch (page) {
            case "changeemail":
                String email = String.valueOf(r.p("email")).trim();
                // On GET the problem is worked out but not shown. Keeping one's own address passes
                // and also resets verification.
                String problem = !EMAIL.matcher(email).matches() ? "Please enter a valid email address."
                        : byEmail(email) != null && byEmail(email) != u ? "That email belongs to another account." : null;
                if (post && problem == null) {
                    // A changed address has to be verified again.
                    u.email = email;
                    u.emailVerified = false;
                    return html("Email changed", "<p>Your email is now " + esc(email) + ".</p>" + close);
                }
                return html("Change email", (post ? "<p style=\"color:red\">" + problem + "</p>" : "")
                        + "<form method=\"post\">" + hidden + "<p>Current: " + esc(u.email) + "</p>"
                        + "<p><input type=\"email\" name=\"email\" placeholder=\"New email\"></p><p><button>Save</button></p></form>");
            case "changepass":
                String password = String.valueOf(r.p("password"));
                // The password needs at least six characters and an equal confirm field. The token
                // is dropped once used, so a reset link works once.
                problem = password.length() < 6 ? "The password needs at least 6 characters."
                        : !password.equals(r.p("confirm")) ? "The passwords don't match." : null;
                if (post && problem == null) {
                    u.password = password;
                    tokens.remove(token);
                    return html("Password changed", "<p>Your new password is saved.</p>" + close);
                }
                return html("Change password", (post ? "<p style=\"color:red\">" + problem + "</p>" : "")
                        + "<form method=\"post\">" + hidden + "<p><input type=\"password\" name=\"password\" placeholder=\"New password\"></p>"
                        + "<p><input type=\"password\" name=\"confirm\" placeholder=\"Repeat it\"></p><p><button>Save</button></p></form>");
            case "verifyemail":
                // Opening the page is enough; no POST is needed.
                u.emailVerified = true;
                tokens.remove(token);
                return html("Email verified", "<p>Thanks, " + esc(u.email) + " is verified.</p>");
            case "survey":
                // Gender must be sent and age must be a positive number. The reward is paid on the
                // first answer only, and later answers just replace demo.
                if (post && r.p("gender") != null && intParam(String.valueOf(r.p("age")), 0) > 0) {
                    if (u.demo == null) {
                        u.tokens += SURVEY_REWARD;
                        feed(u, "Thanks for answering the survey: " + SURVEY_REWARD + " tokens.", "icon_survey");
                    }
                    u.demo = m("gender", r.p("gender"), "age", intParam(r.p("age"), 0), "race", r.p("race"));
                    return html("Thank you", "<p>Your answers are saved.</p>" + close);
                }
                return html("About you", "<form method=\"post\">" + hidden
                        + "<p><select name=\"gender\"><option>female</option><option>male</option><option>other</option></select></p>"
                        + "<p><input type=\"number\" name=\"age\" placeholder=\"Age\"></p>"
                        + "<p><input name=\"race\" placeholder=\"Ethnicity (optional)\"></p><p><button>Send</button></p></form>");
            case "incorrect":
                // A receipt that is unknown or owned by another user gives null, and so a 404.
                Receipt rc = receipts.get(intParam(s[2], 0));
                if (rc == null || rc.userId != u.id) {
                    return null;
                } else if (post) {
                    rc.incorrect = true;
                    rc.report = r.p("reason");
                    // Moving lastUpdate lets receipts?since hand the reported receipt to the app
                    // again.
                    rc.lastUpdate = System.currentTimeMillis();
                    return html("Thanks for the report", "<p>We will check receipt " + rc.id + " again.</p>" + close);
                }
                return html("Report an error", "<form method=\"post\">" + hidden + "<p>What is wrong with receipt " + rc.id
                        + "?</p><p><textarea name=\"reason\" rows=\"4\"></textarea></p><p><button>Send</button></p></form>");
            default:
                return null;
        }
    }
}
