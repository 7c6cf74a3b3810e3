package com.priroria.yunhui.world;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priroria.commonlibrary.service.ApiClientFactory;
import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.ApiNetService;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import backend.Server;

/**
 * One backend replacement per JVM (per Robolectric sandbox), started before any app code reads
 * backend.url, plus the steps most tests share: a logged-in user and waiting for callbacks.
 */
public class TestBackend {
    public static Server server;
    private static final AtomicInteger telSeq = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final Gson gson = new Gson();

    public static synchronized Server ensureStarted() {
        if (server == null) {
            try {
                server = Server.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("backend.url", server.url);
        }
        return server;
    }

    /** A phone number no one has registered yet. */
    public static String newTel() {
        return String.format("139%08d", telSeq.incrementAndGet());
    }

    /** Registers a fresh user (code from sendCode) and logs in as that user. */
    public static UserLoginPreferencesInfo login() {
        String tel = newTel();
        call("appUser/sendCode?tel=" + tel, null);
        call("appUser/register", "{\"tel\":\"" + tel + "\",\"code\":\"" + server.api.code(tel) + "\",\"password\":\"123456\"}");
        return login(tel, "123456");
    }

    /** Logs in by password and stores the login as LoginActivity does, e.g. seed user 13800000001 / 123456. */
    public static UserLoginPreferencesInfo login(String tel, String password) {
        JsonObject answer = call("appUser/login", "{\"type\":0,\"tel\":\"" + tel + "\",\"password\":\"" + password + "\"}");
        UserLoginPreferencesInfo info = gson.fromJson(answer.get("data"), UserLoginPreferencesInfo.class);
        new SharePreferenceManager().save(info);
        return info;
    }

    /** Calls an API path (under prod-api/system/) as the stored login: GET without body, POST with a JSON body. */
    public static JsonObject call(String path, String json) {
        ensureStarted();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url + "/prod-api/system/" + path).openConnection();
            c.setRequestProperty("secretKey", new SharePreferenceManager().getSecretKey());
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            JsonObject answer = gson.fromJson(new String(read(c.getInputStream()), StandardCharsets.UTF_8), JsonObject.class);
            assertTrue(path + ": " + answer, answer.get("code").getAsInt() == 200);
            return answer;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** GETs a URL (e.g. an uploaded file) and returns its bytes. */
    public static byte[] get(String url) {
        try {
            return read(new URL(url).openStream());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    /** As waitFor, but the main looper's clock moves on too, so delayed posts and animations (autoRefresh) run. */
    public static void waitForTimed(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Runs the step while every ApiHttpClient request is answered with HTTP 502, as when the server or network fails. */
    public static void whileServerFails(Runnable step) {
        ensureStarted();
        try {
            HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            down.createContext("/", ex -> {
                ex.sendResponseHeaders(502, -1);
                ex.close();
            });
            down.start();
            try {
                withService(real -> ApiClientFactory.Build(RuntimeEnvironment.getApplication(), ApiNetService.class,
                        "http://localhost:" + down.getAddress().getPort() + "/"), step);
            } finally {
                down.stop(0);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the step while ApiHttpClient sends its requests through the service that replace makes of the real one. */
    public static void withService(UnaryOperator<ApiNetService> replace, Runnable step) {
        try {
            ApiHttpClient client = ApiHttpClient.getInstance(RuntimeEnvironment.getApplication());
            Field service = ApiHttpClient.class.getDeclaredField("service");
            service.setAccessible(true);
            ApiNetService real = (ApiNetService) service.get(client);
            try {
                service.set(client, replace.apply(real));
                step.run();
            } finally {
                service.set(client, real);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits for the layout to rest and for the finishes that the last request posted with a delay,
     * then starts the pull (autoLoadMore or autoRefresh); a pull that starts nothing fails at once.
     */
    public static void pull(SmartRefreshLayout refresh, BooleanSupplier pull) {
        waitForTimed(() -> refresh.getState() == RefreshState.None);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("the pull started nothing from state " + refresh.getState(), pull.getAsBoolean());
    }

    /** Runs a pull (see pull) while every request fails, until the failure toast shows and the layout is back at rest. */
    public static void failedPull(SmartRefreshLayout refresh, BooleanSupplier pull) {
        ShadowToast.reset();
        whileServerFails(() -> {
            pull(refresh, pull);
            waitForTimed(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        waitForTimed(() -> refresh.getState() == RefreshState.None);
    }
}
