/*
 * All the imitated hosts share this one local port and are told apart only by the request path,
 * unlike the separate servers they stand for. Members and OCR access tokens sit in static maps
 * that the four pool threads share for the JVM's whole life, so a setMember call or a token from
 * one test stays visible to later tests in the same JVM.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's servers, none of which is reachable here: the text-check server
 * (textcheck.example), the app and billing servers (app-server.example, service.example,
 * server.example), the OCR token server (ocr-token.example) and the two outside OCR services
 * (Baidu's general_basic at aip.baidubce.com, Youdao's ocrapi1 at aidemo.youdao.com).
 * NetHelp sends every request to the base URL in the system property "txt_check.server", which
 * {@link #start()} sets. The text check and OCR do real work (a typo table in typos.txt; Debian's
 * tesseract with chi_sim); membership and orders are billing (nobody is a member unless a test
 * calls {@link #setMember}); binding a member code is a licence check and always refuses;
 * paysetting keeps payment needed. Data files are read from stubs/stubserver/ under the working
 * directory (the project root under Maven).
 */
public final class StubServer {
    private static final Path DIR = Path.of("stubs", "stubserver");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String[]> MEMBERS = new ConcurrentHashMap<>();
    private static final Set<String> ACCESS_TOKENS = ConcurrentHashMap.newKeySet();
    private static String url;

    private StubServer() {
    }

    /** Starts the server once per JVM on a free port of 127.0.0.1, sets "txt_check.server" and returns its URL. */
    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", StubServer::handle);
                // started from a daemon thread so the dispatcher is a daemon too and never holds the JVM
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                url = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
        System.setProperty("txt_check.server", url);
        return url;
    }

    /** Test hook only: type "3" valid member until vipDate, "2" expired. */
    public static void setMember(String token, String type, String vipDate) {
        MEMBERS.put(token, new String[]{type, vipDate});
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String token = p.getOrDefault("token", "");
            String[] member = MEMBERS.get(token);
            switch (ex.getRequestURI().getPath()) {
                case "/text-check/check":
                    json(ex, en(token).equals(p.get("enToken")) ? ok(check(p.getOrDefault("txt", ""))) : fail("校验失败"));
                    break;
                case "/paysetting.json":
                    json(ex, Map.of("kl-text-check", "pay"));
                    break;
                case "/user/check-vip": // a string, as AppInfo reads it with Integer.valueOf(data.toString())
                    json(ex, ok(member == null ? "3" : "3".equals(member[0]) ? "1" : "2"));
                    break;
                case "/pay/get-cfg":
                    json(ex, ok(plans()));
                    break;
                case "/pay/created-order":
                    json(ex, order(p, token));
                    break;
                case "/user/vip-info":
                    json(ex, ok(member == null ? Map.of("type", "1")
                            : Map.of("type", member[0], "vipCode", vipCode(token), "vipDate", member[1])));
                    break;
                case "/user/bing-vip":
                    json(ex, fail("会员码无效或已被使用"));
                    break;
                case "/ocr/get-token":
                    String access = "";
                    if (!token.isEmpty() && en(token).equals(p.get("apToken"))) {
                        access = UUID.randomUUID().toString().replace("-", "");
                        ACCESS_TOKENS.add(access);
                    }
                    send(ex, 200, "text/plain; charset=utf-8", access);
                    break;
                case "/rest/2.0/ocr/v1/general_basic":
                    // Tokens here come only from /ocr/get-token and never expire; Baidu issues its
                    // access tokens from its own OAuth endpoint, and they lapse after a set time.
                    if (!ACCESS_TOKENS.contains(p.getOrDefault("access_token", ""))) {
                        json(ex, Map.of("error_code", 110, "error_msg", "Access token invalid"));
                        break;
                    }
                    List<Map<String, String>> words = ocr(p.get("image"));
                    // Baidu's replies also carry a log_id, which these lack.
                    json(ex, words == null ? Map.of("error_code", 216201, "error_msg", "image format error")
                            : Map.of("words_result", words, "words_result_num", words.size()));
                    break;
                case "/ocrapi1":
                    List<Map<String, String>> lines = ocr(p.get("imgBase"));
                    json(ex, lines == null ? Map.of("errorCode", "1001") : Map.of("errorCode", "0", "lines", lines));
                    break;
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The same rule as AuthV2Utils.en: walk the digits; an even one is appended, an odd one prepended. */
    static String en(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= '0' && c <= '9') {
                if ((c - '0') % 2 == 0) b.append(c); else b.insert(0, c);
            }
        }
        return b.toString();
    }

    /** Every occurrence of every wrong word of typos.txt, in the text without '"', '\n' and '\r'. */
    private static List<Map<String, Object>> check(String txt) throws IOException {
        String text = txt.replace("\"", "").replace("\n", "").replace("\r", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("typos.txt"), StandardCharsets.UTF_8)) {
            String[] wr = line.strip().split("\t");
            for (int i = text.indexOf(wr[0]); i >= 0; i = text.indexOf(wr[0], i + 1)) {
                found.add(Map.of("position", i, "length", wr[0].length(), "correction", List.of(wr[1]),
                        "error_desc_zh", "错别字 " + wr[0] + "→" + wr[1], "error_type", "char"));
            }
        }
        found.sort(Comparator.comparingInt(m -> (Integer) m.get("position")));
        return found;
    }

    private static JsonArray plans() throws IOException {
        return JsonParser.parseString(Files.readString(DIR.resolve("plans.json"))).getAsJsonArray();
    }

    private static Map<String, Object> order(Map<String, String> p, String token) throws IOException {
        for (JsonElement e : plans()) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("type").getAsString().equals(p.get("payType"))) {
                int month = plan.get("month").getAsInt();
                String subject = month >= 1200 ? "永久会员" : "会员" + month + "个月";
                return ok("subject=" + subject + "&total_amount=" + plan.get("amount").getAsString()
                        + "&out_trade_no=" + UUID.randomUUID() + "&token=" + token);
            }
        }
        return fail("套餐不存在");
    }

    private static String vipCode(String token) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            return "VIP" + HexFormat.of().withUpperCase().formatHex(h, 0, 4);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a data-URL image with tesseract: one entry per non-empty line, or null when it can't be read. */
    private static List<Map<String, String>> ocr(String dataUrl) {
        Path file = null;
        try {
            // A data-URL header up to the first comma is skipped, and bare base64 is read whole
            // because indexOf gives -1 and the substring then starts at 0; Baidu's general_basic
            // wants the base64 without that header.
            byte[] img = Base64.getDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1).strip());
            file = Files.createTempFile("stub-ocr", ".img");
            Files.write(file, img);
            ProcessBuilder pb = new ProcessBuilder("/usr/bin/tesseract", file.toString(), "stdout", "-l", "chi_sim", "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process proc = pb.start();
            String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!proc.waitFor(60, TimeUnit.SECONDS) || proc.exitValue() != 0) return null;
            List<Map<String, String>> lines = new ArrayList<>();
            for (String line : out.split("\\R")) {
                // tesseract spaces out Chinese characters; keep only spaces between ASCII text
                String words = line.strip().replaceAll("(?<=[^\\x00-\\x7F]) +| +(?=[^\\x00-\\x7F])", "");
                if (!words.isEmpty()) lines.add(Map.of("words", words));
            }
            return lines;
        } catch (IllegalArgumentException | IOException | InterruptedException e) {
            return null;
        } finally {
            if (file != null) file.toFile().delete();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> ok(Object data) {
        return Map.of("status", true, "msg", "成功", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return Map.of("status", false, "msg", msg);
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
