// Stand-in for the app's own server, which can't be had: a small HTTP server on this machine that
// answers the app's REST endpoints (and the upload host, web pages and images it points at) from
// its own in-memory state, seeded from standin-data.json. Built with the tests.
package com.fenvidor.standin;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {
    /**
     * The system property that HostConfigs reads: one base URL for every host of the app (and
     * the upload host). Set it to {@link #baseUrl()} before the app starts.
     */
    public static final String HOST_PROPERTY = "comic.server";

    private static final int[] COLOURS = {0xF4B183, 0xA9D18E, 0x9DC3E6, 0xFFD966, 0xC9A0DC, 0xF8CBAD, 0x8FD3C7, 0xBDD7EE};
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(baseUrl);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on the loopback interface; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last verification code "texted" to a phone number (the server also prints it). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    /** Runs the server alone, on the port that system property standin.port names (default: a free one). */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(Integer.getInteger("standin.port", 0));
        System.out.println("Stand-in server running at " + server.baseUrl()
                + " ; point the app at it with -D" + HOST_PROPERTY + "=" + server.baseUrl());
        Thread.currentThread().join();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (store) {
                reply = route(request, request.path);
                int slash = request.path.indexOf('/');
                if (reply == null && slash > 0) {
                    // Retrofit's base URL carries the app's own path segment first
                    reply = route(request, request.path.substring(slash + 1));
                }
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            reply = Reply.error(400, "Malformed request: " + e.getMessage());
        }
        if (reply == null) {
            reply = Reply.notFound();
        }
        for (String[] header : reply.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Numeric path segments are ids: "comic/topic/101" is routed as "comic/topic/{}". */
    private Reply route(Request r, String path) throws IOException {
        if (r.method.equals("GET") && path.startsWith("img/")) {
            return image(path.substring(4));
        }
        if (r.method.equals("GET") && path.startsWith("page/") && path.endsWith(".html")) {
            return page(path);
        }
        List<Long> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(r.method).append(' ');
        for (String segment : path.split("/")) {
            boolean id = !segment.isEmpty() && segment.matches("\\d+");
            key.append(key.charAt(key.length() - 1) == ' ' ? "" : "/").append(id ? "{}" : segment);
            if (id) {
                ids.add(Long.parseLong(segment));
            }
        }
        long id = ids.isEmpty() ? 0 : ids.get(0);
        switch (key.toString()) {
            case "POST ":
                return store.upload(r);
            // comic host
            case "GET comic/discovery/home":
                return store.home(r);
            case "GET comic/topic/rank/{}":
                return store.rank(r, id);
            case "GET comic/comic/{}":
                return store.comicDetail(r, id);
            case "GET comic/topic/{}":
                return store.topicDetail(r, id);
            case "POST comic/comic/read_record":
                return store.readRecord(r);
            case "POST comic/favourite/topic/add":
                return store.favourite(r, true);
            case "POST comic/favourite/topic/delete":
                return store.favourite(r, false);
            case "GET comic/topic/daily":
                return store.dailyList(r);
            case "GET comic/module/{}/topics":
                return store.moduleList(r, id);
            case "GET comic/topic/tag_list":
                return store.tagList();
            case "GET comic/topic/is_favourite":
                return store.isFavourite(r);
            case "GET comic/topic/recently_read":
                return store.recentlyRead(r);
            case "GET comic/topic/purchased_list":
                return store.purchasedList(r);
            case "GET comic/favourite/topic/list":
                return store.favouriteList(r);
            case "GET comic/open_screen/interest_label_list":
                return store.interestLabels();
            case "POST comic/open_screen/select_interest":
                return store.selectInterest(r);
            case "POST v2/app/phone_web_hot_update":
                return store.hybridUpdate();
            // account host
            case "GET user/get_image_token":
                return store.imageToken(r);
            case "GET user/me":
                return store.me(r);
            case "GET passport/device/login_history":
                return store.loginHistory(r);
            case "POST passport/phone/register":
                return store.register(r);
            case "POST passport/phone/reset_password":
                return store.resetPassword(r);
            case "POST passport/phone/login":
                return store.phoneLogin(r);
            case "GET passport/phone/can_signin":
                return store.canSignin(r);
            case "POST passport/phone/send_code":
                return store.sendCode(r);
            case "POST passport/phone/verify_code":
                return store.verifyCode(r);
            case "POST passport/oauth/login":
                return store.oauthLogin(r);
            case "POST user/update":
                return store.updateUser(r);
            case "GET passport/logout":
                return store.logout(r);
            // search host
            case "GET search/app/hot_word":
                return store.hotWords(r);
            case "GET search/v1/topic":
                return store.searchTopics(r);
            case "GET search/v1/list":
                return store.sortList(r);
            case "POST search/app/dot":
                return store.searchClick(r);
            // data host
            case "POST data/ch/activate":
                return store.report(r, "activate");
            case "POST data/post_report":
                return store.report(r, "track");
            // task host
            case "GET task/app/home":
                return store.taskHome(r);
            case "GET task/app/checkin/status":
                return store.checkInStatus(r);
            case "POST task/app/checkin/do":
                return store.checkIn(r);
            case "POST task/app/accept":
                return store.acceptTask(r);
            case "POST task/app/read_duration/upload":
                return store.readDuration(r);
            case "POST task/app/read_duration/upload_history":
                return store.readDurationHistory(r);
            // pay host
            case "GET pay/recharge/list":
                return store.products();
            case "POST pay/recharge/order_create":
                return store.createOrder(r);
            case "GET pay/account/balance":
                return store.balance(r);
            case "GET pay/recharge/order_query":
                return store.queryOrder(r);
            case "POST pay/comic_buy/pay":
                return store.buyComic(r);
            case "GET pay/comic_buy/price":
                return store.comicPrice(r);
            case "GET pay/auto_pay/list":
                return store.autoPayList(r);
            case "POST pay/auto_pay/cancel":
                return store.cancelAutoPay(r);
            case "GET pay/account/recharge_records":
                return store.records(r, "recharge");
            case "GET pay/account/consume_records":
                return store.records(r, "consume");
            case "GET pay/account/activity_records":
                return store.records(r, "coin");
            default:
                return null;
        }
    }

    /** Uploads are served as stored; any other name gets a plain placeholder PNG. */
    private Reply image(String name) throws IOException {
        if (name.startsWith("upload/") && store.uploads.containsKey(name.substring(7))) {
            return new Reply(200, "image/png", store.uploads.get(name.substring(7)));
        }
        int end = name.indexOf(".png");
        String base = end > 0 ? name.substring(0, end) : name;
        byte[] png = IMAGES.get(base);
        if (png == null) {
            String kind = base.contains("-") ? base.substring(0, base.indexOf('-')) : base;
            int width = kind.equals("vertical") ? 360 : 750;
            int height = kind.equals("page") ? 1000 : kind.equals("vertical") ? 480 : kind.equals("banner") ? 320 : 420;
            png = png(width, height, COLOURS[(base.hashCode() & 0x7fffffff) % COLOURS.length]);
            IMAGES.put(base, png);
        }
        return new Reply(200, "image/png", png);
    }

    /** Web pages the app opens on its web host: a title and a line, nothing more. */
    private static Reply page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5).replaceAll("[^A-Za-z0-9]+", " ").trim();
        String title = name.isEmpty() ? "Page" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>This page is served by the stand-in for the app's server.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid PNG with a darker frame, written by hand: signature, IHDR, IDAT, IEND. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        int frame = Math.max(2, Math.min(width, height) / 60);
        int dark = (rgb >> 1) & 0x7f7f7f;
        byte[] edgeRow = new byte[1 + width * 3];
        byte[] innerRow = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            int inner = x < frame || x >= width - frame ? dark : rgb;
            for (int c = 0; c < 3; c++) {
                edgeRow[1 + x * 3 + c] = (byte) (dark >> (16 - 8 * c));
                innerRow[1 + x * 3 + c] = (byte) (inner >> (16 - 8 * c));
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(y < frame || y >= height - frame ? edgeRow : innerRow);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(width);
        headerData.writeInt(height);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        stream.writeInt(data.length);
        stream.write(name);
        stream.write(data);
        stream.writeInt((int) crc.getValue());
    }

    /** Read-only: the reports (data/ch/activate, data/post_report) that the server has received, in order. */
    public List<com.google.gson.JsonObject> reports() {
        synchronized (store) {
            return store.reports();
        }
    }
}
