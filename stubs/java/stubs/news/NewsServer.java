/*
 * Stand-in for the news server (not the app's code): a small JDK HTTP server that serves the
 * feeds under a data folder, with {{host}} in them replaced by its own address, plus the few
 * endpoints that do work: the root feed's refresh date, the URL shortener, the live blog's update
 * count, an article's comment count and search (over the items stored in the data folder's
 * feeds). A list feed asked with curpg=n answers its page n; under /list/ without curpg, its page 1.
 * Run: java stubs.news.NewsServer <port> <data folder>
 */
package stubs.news;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NewsServer {
    static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String> shortUrls = new ConcurrentHashMap<>();

    public NewsServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feeds/", this::feed);
        server.createContext("/list/", this::list);
        server.createContext("/refresh", this::refresh);
        server.createContext("/shorten", this::shorten);
        server.createContext("/s/", this::expand);
        server.createContext("/search", this::search);
        server.createContext("/lbcount", this::liveBlogCount);
        server.createContext("/commentcount", this::commentCount);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    public void stop() {
        server.stop(0);
    }

    private void feed(HttpExchange exchange) throws IOException {
        serve(exchange, "/feeds/", false);
    }

    /** A list feed as a server of pages sends it: page curpg, without curpg its first page. */
    private void list(HttpExchange exchange) throws IOException {
        serve(exchange, "/list/", true);
    }

    /** The data file under the path after prefix; a list feed's page curpg, or with paged its page 1 when no curpg is given. */
    private void serve(HttpExchange exchange, String prefix, boolean paged) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath().substring(prefix.length()));
        if (!file.isFile()) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (file.getName().endsWith(".png")) {
            sendImage(exchange, Files.readAllBytes(file.toPath()));
            return;
        }
        String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String curpg = query(exchange).get("curpg");
        send(exchange, 200, curpg == null && !paged ? body : page(body, curpg == null ? 1 : Integer.parseInt(curpg)));
    }

    /** Page n (from 1) of a list feed: its items n*PAGE_SIZE-PAGE_SIZE on, and "pg" with n and the page count. */
    static String page(String body, int n) {
        JsonObject feed = JsonParser.parseString(body).getAsJsonObject();
        JsonArray items = feed.getAsJsonArray("items");
        if (items == null) return body;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (n - 1) * PAGE_SIZE); i < Math.min(items.size(), n * PAGE_SIZE); i++) page.add(items.get(i));
        feed.add("items", page);
        JsonObject pg = new JsonObject();
        pg.addProperty("cp", String.valueOf(n));
        pg.addProperty("tp", String.valueOf((items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        feed.add("pg", pg);
        return feed.toString();
    }

    /** Images go out as they are stored. */
    private void sendImage(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The root feed's refresh check: t_date is when rootfeed.json last changed. */
    private void refresh(HttpExchange exchange) throws IOException {
        long modified = new File(dataDir, "rootfeed.json").lastModified();
        String date = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(modified));
        send(exchange, 200, "{\"t_date\":\"" + date + "\"}");
    }

    /** Stores the long url under a new code and answers its short url. */
    private void shorten(HttpExchange exchange) throws IOException {
        String url = query(exchange).get("url");
        if (url == null || url.isEmpty()) {
            send(exchange, 400, "{\"error\":\"no url\"}");
            return;
        }
        String code = Integer.toString(shortUrls.size() + 1, 36);
        shortUrls.put(code, url);
        send(exchange, 200, "{\"shortUrl\":\"{{host}}/s/" + code + "\"}");
    }

    private void expand(HttpExchange exchange) throws IOException {
        String url = shortUrls.get(exchange.getRequestURI().getPath().substring("/s/".length()));
        if (url == null) {
            send(exchange, 404, "{\"error\":\"unknown code\"}");
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /**
     * /search?q=: the top story and one section per item type among the stored items that hold
     * every word of the query; /search/list?q=&tn=: those items of one type, as a story list.
     */
    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String q = params.getOrDefault("q", "").trim();
        List<JsonObject> found = matches(q);
        if (exchange.getRequestURI().getPath().equals("/search/list")) {
            JsonArray items = new JsonArray();
            for (JsonObject item : found) {
                if (item.get("tn").getAsString().equals(params.get("tn"))) items.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("items", items);
            send(exchange, 200, list.toString());
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("query", q);
        JsonArray sections = new JsonArray();
        Set<String> types = new LinkedHashSet<>();
        for (JsonObject item : found) types.add(item.get("tn").getAsString());
        for (String type : types) {
            JsonObject section = new JsonObject();
            section.addProperty("id", "search-" + type);
            section.addProperty("name", Character.toUpperCase(type.charAt(0)) + type.substring(1));
            section.addProperty("type", type);
            section.addProperty("url", "{{host}}/search/list?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8) + "&tn=" + type);
            sections.add(section);
        }
        if (!found.isEmpty()) answer.add("topStory", found.get(0));
        answer.add("sections", sections);
        send(exchange, 200, answer.toString());
    }

    /** The stored items (of every feed outside search/) whose headline or synopsis holds each word of q. */
    private List<JsonObject> matches(String q) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        String[] words = q.toLowerCase(Locale.ROOT).split("\\s+");
        if (q.isEmpty()) return found;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dataDir.toPath())) {
            files = walk.filter(f -> f.toString().endsWith(".json") && !f.startsWith(dataDir.toPath().resolve("search"))).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            JsonElement feed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            if (!feed.isJsonObject() || !feed.getAsJsonObject().has("items")) continue;
            for (JsonElement element : feed.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                if (!item.has("hl") || !item.has("tn") || item.get("tn").getAsString().equals("ad")) continue;
                String text = item.get("hl").getAsString() + " " + (item.has("syn") ? item.get("syn").getAsString() : "");
                Set<String> itemWords = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("\\W+")));
                if (itemWords.containsAll(Arrays.asList(words)) && ids.add(item.get("id").getAsString())) found.add(item);
            }
        }
        return found;
    }

    /** The number of entries the live blog detail/<msid>.json holds now ("lbcontent"). */
    private void liveBlogCount(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, "detail/" + query(exchange).get("msid") + ".json");
        if (!file.isFile()) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        int key = json.indexOf("\"lbcontent\"");
        int start = key < 0 ? -1 : json.indexOf('[', key);
        int count = 0;
        int depth = 0;
        boolean inString = false;
        for (int i = start; i >= 0 && i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                if (c == '{' && depth == 1) count++;
                depth++;
            } else if (c == ']' || c == '}') {
                if (--depth == 0) break;
            }
        }
        send(exchange, 200, "{\"count\":\"" + count + "\"}");
    }

    /** Counts the comments stored for the article msid (comments/<msid>.json, one "text" per comment). */
    private void commentCount(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, "comments/" + query(exchange).get("msid") + ".json");
        int count = 0;
        if (file.isFile()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"text\"\\s*:")
                    .matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (m.find()) count++;
        }
        send(exchange, 200, "{\"count\":" + count + "}");
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.replace("{{host}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("News server stand-in at " + server.baseUrl());
    }
}
