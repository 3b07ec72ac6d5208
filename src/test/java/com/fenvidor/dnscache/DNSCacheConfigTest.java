/*
 * Tests the HTTP DNS configuration code against a local HttpServer that logs each request as Host
 * header plus path. The server answers /d with a single address and TTL, and /check with the
 * current checkAnswer. Requests whose Host starts with localhost get a bodiless 503, and every
 * other request gets a config list whose httpDNS3 entry holds CONFIG. The tests cover fetching the
 * config with a fallback lookup, reading back a saved config with defaults, and checking a
 * domain's IP.
 */
package com.fenvidor.dnscache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.dnscache.model.DomainModel;
import com.fenvidor.dnscache.speedtest.ISpeedTest;
import com.fenvidor.dnscache.speedtest.SpeedTestManager;
import com.fenvidor.dnscache.verify.CheckerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DNSCacheConfigTest {

    /**
     * All values are strings, as the config service sends them, and the only supported domain is
     * api.comic.example.
     */
    private static final String CONFIG = "{\"httpdns_switch\":\"1\",\"min_rtt\":\"80\",\"checker_switch\":\"1\","
            + "\"checker_path\":\"/check\",\"domain_support_list\":[\"api.comic.example\"]}";

    private HttpServer server;
    /**
     * The list is synchronized because the server's handler adds to it on its own thread while the
     * test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    /**
     * The check request gets this body, and the last test changes it to make a check fail.
     */
    private String checkAnswer = "{\"static\":\"kk\"}";

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which local() and the tests read back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String path = exchange.getRequestURI().getPath();
                requests.add(host + path);
                String body;
                if (path.equals("/d")) {
                    body = "127.0.0.1,60";
                } else if (path.equals("/check")) {
                    body = checkAnswer;
                } else if (host.startsWith("localhost")) {
                    body = null;
                } else {
                    try {
                        JSONObject item = new JSONObject().put("key", "httpDNS3").put("value", CONFIG);
                        body = new JSONObject().put("code", 200)
                                .put("data", new JSONObject().put("list", new JSONArray().put(item))).toString();
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                // A length of -1 sends the 503 with no body, while a 200 declares the body's exact
                // byte count.
                exchange.sendResponseHeaders(body == null ? 503 : 200, body == null ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void fetchesItsConfigThroughTheHttpDnsFallbackAndAppliesIt() throws Exception {
        // The config URL uses the host name localhost, so the first fetch fails and the code must
        // look up an address through fallbackDnsUrl. It then fetches again from 127.0.0.1.
        DNSCacheConfig.configUrl = "http://localhost:" + server.getAddress().getPort() + "/config";
        DNSCacheConfig.fallbackDnsUrl = local("/d?ttl=1&dn=");

        DNSCacheConfig.init(app);
        // the domain list is the last setting applied
        long deadline = System.currentTimeMillis() + 15000;
        // The test polls every 50 ms for up to 15 s, because init fetches and applies the config
        // off the test thread.
        while (!DNSCacheConfig.domainSupportList.contains("api.comic.example") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        int port = server.getAddress().getPort();
        // The exact list shows the order: the failed fetch by name, then the fallback lookup, then
        // the fetch by the returned address.
        assertEquals("[localhost:" + port + "/config, 127.0.0.1:" + port + "/d, 127.0.0.1:" + port + "/config]",
                requests.toString());
        SharedPreferences preferences = app.getSharedPreferences("kk_httpDns_config", Context.MODE_PRIVATE);
        assertTrue(preferences.getString("config_json", "").contains("api.comic.example"));
        DNSCacheConfig.Data data = DNSCacheConfig.Data.getInstance();
        assertEquals("80", data.minRtt);
        assertEquals(Collections.singletonList("api.comic.example"), data.domainSupportList);
        // The string "80" from CONFIG ends up as the int SpeedTestManager.minRtt, and the two "1"
        // switches turn on HTTP DNS and the checker.
        assertEquals(80, SpeedTestManager.minRtt);
        assertTrue(DNSCache.httpDnsEnabled);
        assertTrue(CheckerManager.enabled);
        assertEquals("/check", CheckerManager.urlSuffix);
    }

    @Test
    public void aSavedConfigReadsBackWithDefaultsForWhatItLacks() {
        // min_rtt is given as the number 120 but reads back as the string "120", and is_sort
        // becomes sortEnabled.
        DNSCacheConfig.Data data = DNSCacheConfig.Data.fromJson("{\"min_rtt\":120,\"is_sort\":\"0\"}");
        DNSCacheConfig.saveConfig(app, data);

        DNSCacheConfig.Data read = DNSCacheConfig.Data.getInstance();
        assertEquals("120", read.minRtt);
        assertEquals("0", read.sortEnabled);
        assertEquals(com.fenvidor.dnscache.Config.schedule_timer_interval.defaultValue, read.scheduleTimerInterval);
        // The saved config has no httpdns_switch, so HTTP DNS is left off.
        assertFalse(DNSCache.httpDnsEnabled);
        // A min_support_version_code that is not a number makes fromJson return null.
        assertNull(DNSCacheConfig.Data.fromJson("{\"min_support_version_code\":\"soon\"}"));
    }

    @Test
    public void checkDomainKeepsTheIpsThatAnswerTheCheckAndReportsAFailure() {
        CheckerManager.enabled = true;
        // The suffix adds the server's port and path to the checked IP, giving the check request
        // for the address 127.0.0.1.
        CheckerManager.urlSuffix = ":" + server.getAddress().getPort() + "/check";
        SpeedTestManager.minRtt = 80;
        // A fixed round trip of 30 ms stays under the minRtt of 80, so the speed test alone never
        // rejects the IP.
        ISpeedTest speed = new ISpeedTest() {
            @Override
            public int speedTest(String ip) {
                return 30;
            }
        };
        DNSChecker checker = new DNSChecker(speed, new CheckerManager());
        final List<DomainModel> reported = new ArrayList<DomainModel>();
        checker.tracker = new ITrack() {
            @Override
            public void report(List<DomainModel> domainModels, boolean success) {
                reported.addAll(domainModels);
            }
        };

        DomainModel model = checker.checkDomain("127.0.0.1");
        assertEquals(1, model.ipModels.size());
        assertEquals("127.0.0.1", model.ipModels.get(0).ip);
        assertEquals(30, model.ipModels.get(0).rtt);
        assertEquals(1, model.ipModels.get(0).successCount);
        assertTrue(requests.contains("127.0.0.1/check"));

        // Any other body from the check endpoint makes the check fail: checkDomain returns null
        // and the tracker is given the model with the failed IP.
        checkAnswer = "{\"static\":\"other\"}";
        assertNull(checker.checkDomain("127.0.0.1"));
        assertEquals("127.0.0.1", reported.get(0).ipModels.get(0).ip);
    }
}
