package com.milavia.tv.vsmart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.milavia.tv.vsmart.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's Robolectric tests. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs what the main looper has queued, and what falls due in the next ms milliseconds. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper ms, a millisecond passing with each task, as a scroller re-posting itself needs. */
    public static void run(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long next = looper.getNextScheduledTaskTime().toMillis(); next != 0 && next <= end;
             next = looper.getNextScheduledTaskTime().toMillis()) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    /** Whether Glide, decoding on its own threads, draws a picture into the view (cross-fading or not) within 3 s. */
    public static boolean drawn(ImageView view) throws InterruptedException {
        for (int i = 0; i < 300 && !glide(view.getDrawable()); i++) {
            Thread.sleep(10);
            idle();
        }
        return glide(view.getDrawable());
    }

    private static boolean glide(Drawable d) {
        if (d instanceof LayerDrawable) d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        return d instanceof GlideDrawable;
    }

    public static void idle() {
        idle(0);
    }

    /** Starts MainActivity as the launcher does and lets the home feed load. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** The home pager's page at index, after tapping its tab. */
    public static Fragment homePage(MainActivity activity, int index) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        ((ViewGroup) main.getView().findViewById(R.id.main_tab_strip)).getChildAt(index).performClick();
        idle(100);
        return main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + index);
    }

    /** The content stand-in's catalog as shipped. */
    public static JsonObject catalog() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")), "UTF-8")).getAsJsonObject();
    }

    /** Points the content stand-in at a copy of the catalog the test changed. */
    public static void useCatalog(JsonObject catalog) throws Exception {
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write(catalog.toString());
        }
        System.setProperty("fsnet.catalog", file.getPath());
    }

    /** Sets the network to ConnectivityManager.TYPE_WIFI, TYPE_MOBILE or -1 (none) and broadcasts it. */
    public static void setNetwork(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
