package com.fenvidor.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.account.VerifyCodeManager;
import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the app as its users meet it under Robolectric: the stand-in server on loopback (one per
 * JVM, since the REST clients keep the hosts they were built with), the main looper turned while
 * background work answers, and what a screen shows.
 */
public final class AppHarness {
    private static final long STEP = 50;
    private static StandInServer server;

    private AppHarness() {
    }

    /** Starts the stand-in once and points HostConfigs at it; call before the app starts. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty(StandInServer.HOST_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /**
     * Turns the main looper for at least the given time of the app's clock and no less wall time,
     * letting background threads answer meanwhile; a slow machine gets more wall time, not less
     * app time.
     */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        long turned = 0;
        do {
            step();
            turned += STEP;
        } while (turned < millis || System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the main looper until the condition holds, for background work whose answer comes
     * when it comes; fails after 30 s of wall time.
     */
    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(STEP, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Signs a new user up with this (unused) phone and password "password1" through the app's own
     * client, as its sign-up screen does: SMS code, register, account fetch as a login. Returns
     * once the app is logged in; call after the app has started.
     */
    public static void logIn(final String phone) throws IOException {
        APIRestClient.getInstance().sendCode(phone, VerifyCodeManager.registerType, APIRestClient.EMPTY_CALLBACK);
        final StandInServer standIn = server();
        until("the SMS code for " + phone, () -> standIn.smsCode(phone) != null);
        APIRestClient.getInstance().register(phone, "password1", server().smsCode(phone), new Callback<EmptyDataResponse>() {
            @Override
            public void onResponse(Call<EmptyDataResponse> call, Response<EmptyDataResponse> response) {
                KKAccountManager.getInstance().fetchAccount(RuntimeEnvironment.getApplication(), true, null);
            }

            @Override
            public void onFailure(Call<EmptyDataResponse> call, Throwable t) {
            }
        });
        until("signing up " + phone, () -> KKAccountManager.getInstance().isLoggedIn());
    }

    /** The app's session cookie for the stand-in. */
    public static String session() {
        return CookieMgr.getInstance().buildDomainCookie("127.0.0.1");
    }

    /**
     * The stand-in's answer, as text, to a request for a path on one of HostConfigs' hosts with
     * the app's session cookie, as another device of the user's would send it; a form, when
     * given, is posted.
     */
    public static String call(String host, String path, String form) {
        try {
            HttpURLConnection request = (HttpURLConnection) new URL(HostConfigs.buildUrl(host) + path).openConnection();
            request.setRequestProperty("Cookie", session());
            if (form != null) {
                request.setDoOutput(true);
                request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = request.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream body = request.getInputStream()) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The "data" of the stand-in's JSON answer to a GET of this path, with the app's session cookie. */
    public static JsonObject data(String host, String path) {
        return new JsonParser().parse(call(host, path, null)).getAsJsonObject().getAsJsonObject("data");
    }

    /** The coins that the stand-in holds for the logged-in user. */
    public static int coins() {
        return data(HostConfigs.payHost, "pay/account/balance").get("activity_amount").getAsInt();
    }

    /** MainActivity opened on this tab (0 home, 1 categories, 2 my comics, 3 me), set up as the system would. */
    public static MainActivity main(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The activity that the app started last, built and resumed as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger's drag on the view: down, past the slop, the given distance further (up when negative), up. */
    public static void pull(View layout, int distance) {
        long down = SystemClock.uptimeMillis();
        int start = distance < 0 ? 50 : 150;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 100, start, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 100, start + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 100, start + distance, 0));
    }

    /** The texts that the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view, depth first from this one, that matches; null when none does. */
    public static View find(View view, Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen into a PNG (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
