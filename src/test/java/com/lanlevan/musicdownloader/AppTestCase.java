/*
 * Base class for the Robolectric tests. It starts MusicServer once per class, resets singleton
 * state before each test, and after each test drains background work and puts the app's API back.
 * Helpers let a test launch MainActivity, wait for lists to fill, reach rows and placeholders, and
 * point the API at a dead port or a custom handler by writing MusicDownloaderFactory's restApi
 * field through reflection. Waits poll a condition while advancing the main looper and fail after
 * 15 seconds.
 */
package com.lanlevan.musicdownloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lanlevan.musicdownloader.api.MusicDownloaderFactory;
import com.lanlevan.musicdownloader.api.MusicDownloaderService;
import com.lanlevan.musicdownloader.download.DownloadManager;
import com.lanlevan.musicdownloader.host.MusicServer;
import com.lanlevan.musicdownloader.model.Song;
import com.lanlevan.musicdownloader.util.AppPrefs;
import com.lanlevan.musicdownloader.util.admob.UsingAppTimer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Drives the real MainActivity against the music server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Limit for waitUntil in wall-clock milliseconds, not looper time.
     */
    private static final long TIMEOUT_MILLIS = 15000;
    /**
     * The service the factory held before the first swap, saved so restoreServer can put it back;
     * static so it outlives each per-test instance.
     */
    private static MusicDownloaderService sServerService;
    /**
     * Set only by serve, and stopped and cleared after each test.
     */
    private static HttpServer sTestServer;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startMusicServer() throws IOException {
        MusicServer.ensureStarted();
    }

    @Before
    public void setUpDevice() throws Exception {
        // Makes Environment report external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The singleton keeps the notification manager of the application it was made in.
        setField(DownloadManager.class, null, "instance", null);
        // Activities of earlier tests were never stopped.
        setField(UsingAppTimer.class, UsingAppTimer.getInstance(), "mStartedActivityCount", 0);
    }

    /**
     * Lets downloads still running finish in this test, and runs what the test left queued, such
     * as ButterKnife's click debouncer re-enabling clicks.
     */
    @After
    public void runQueuedWork() throws InterruptedException {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active and queued counts show
        // when background tasks are done.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // One more idle delivers the results the finished tasks posted to the main thread.
        idle();
    }

    @After
    public void restoreServer() throws Exception {
        // Null until the first swap in this run; once set, it is written back after every test so
        // later tests reach MusicServer again.
        if (sServerService != null) {
            setField(MusicDownloaderFactory.class, MusicDownloaderFactory.getInstance(), "restApi", sServerService);
        }
        if (sTestServer != null) {
            sTestServer.stop(0);
            sTestServer = null;
        }
    }

    protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the given class itself; a null target
        // sets a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Points the app at a port where nothing listens, until the test ends.
     */
    protected static void breakServer() throws Exception {
        int port;
        // Binding port 0 takes a free loopback port, and closing the socket leaves it unused, so
        // connections there are refused.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        pointAt(port);
    }

    /**
     * Points the app at a server whose every answer the handler gives, until the test ends.
     */
    protected static void serve(HttpHandler handler) throws Exception {
        sTestServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sTestServer.createContext("/", handler);
        // A cached pool runs each request on its own thread, so one slow handler does not hold up
        // the others.
        sTestServer.setExecutor(Executors.newCachedThreadPool());
        sTestServer.start();
        pointAt(sTestServer.getAddress().getPort());
    }

    protected static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The length must be the UTF-8 byte count, not the character count, since one character
        // can take several bytes.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void pointAt(int port) throws Exception {
        if (sServerService == null) {
            sServerService = MusicDownloaderFactory.getInstance().getMusicDownloaderService();
        }
        // A fresh Retrofit service with the Gson converter, so the app parses replies from the new
        // address as it does from MusicServer.
        MusicDownloaderService broken = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port)
                .addConverterFactory(GsonConverterFactory.create()).build().create(MusicDownloaderService.class);
        setField(MusicDownloaderFactory.class, MusicDownloaderFactory.getInstance(), "restApi", broken);
    }

    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Idling before the first check lets work already posted satisfy the condition; each poll
        // sleeps 10 ms of real time for background threads, then advances the looper by 100 ms.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(10);
            idle();
        }
    }

    protected static void idle() {
        // Advances the looper clock by 100 ms, running everything due in that span.
        idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper's work due within this much of its clock.
     */
    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected MainActivity launch() {
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected RecyclerView launchHome() throws InterruptedException {
        launch();
        RecyclerView home = activity.findViewById(R.id.rvContent);
        // More than four rows means at least one server genre arrived beyond the four built-in
        // rows Constants.getGenres gives.
        waitUntil("the home rows", () -> adapter(home).getData().size() > 4);
        return home;
    }

    protected static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    protected Fragment topFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static View row(RecyclerView list, int position) {
        // Scrolling first makes the list lay out a holder at the position; an off-screen row has
        // none, and reading itemView would then throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens a home row and waits for its first page of songs.
     */
    protected RecyclerView openHomeRow(int position) throws InterruptedException {
        // The clicked row must open a screen on top of content_frame that holds an
        // R.id.recyclerView list.
        row(launchHome(), position).performClick();
        idle();
        RecyclerView songs = topFragment().getView().findViewById(R.id.recyclerView);
        waitUntil("the songs", () -> !adapter(songs).getData().isEmpty());
        return songs;
    }

    /**
     * The empty, error or loading view that the list shows in place of rows.
     */
    protected static View placeholder(RecyclerView list) {
        idle();
        // Expects the list's first child to be a ViewGroup whose own first child is the
        // placeholder.
        return ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    protected static boolean showsMessage(RecyclerView list, int resId) {
        View view = placeholder(list);
        // contentEquals compares the text whatever CharSequence type the TextView holds, such as a
        // Spanned.
        return view instanceof TextView && string(resId).contentEquals(((TextView) view).getText());
    }

    protected static void clickNavigation(Toolbar toolbar) {
        // Takes the toolbar's first ImageButton child as the navigation button; idling after the
        // click lets the resulting fragment change run.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("The toolbar has no navigation button");
    }

    protected Fragment fragmentByTag(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    protected static void grantStorage() {
        // Grants both storage permissions to the test application so runtime permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static AppPrefs prefs() {
        return AppPrefs.getInstance();
    }

    protected static Song song(String json) {
        // Builds a Song from JSON the way the API's Gson converter does, so tests can set fields
        // that have no setter, such as id or the URLs.
        return new Gson().fromJson(json, Song.class);
    }
}
