/*
 * Drives the app under Robolectric: launch starts the stub feed server, then the launcher activity
 * through start; until and idle advance the main looper in small steps while background loads run
 * in real time; tap turns a click's delayed launch into a running activity, again through start.
 * rows reads the grid by binding each position itself.
 */
package com.mideria.kakashi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wallpapers.example.FeedServer;

/** What the tests do as a user would: start the app, wait for loads, follow a tap to its screen. */
public final class Robo {
    /** Starts the app from its launcher entry. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        // Runs before the activity so that feed requests reach the local server; later launches
        // reuse the server that is already running.
        FeedServer.start();
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * The intent must name its component; setup takes the activity through create, start and
     * resume until it is visible.
     */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    /** The grid's rows as the adapter binds them: a title, or "ad" for an ad row. */
    public static List<String> rows(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder, so rows off screen count too; a bound title of
            // Sunset with view type 2 gives Sunset/2.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.item_title);
            rows.add(title == null ? "ad" : title.getText() + "/" + adapter.getItemViewType(i));
        }
        return rows;
    }

    /** Runs the main looper until the condition holds, while feed and Glide loads finish. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds, each of 25 ms looper time plus a 25 ms real sleep so that other
        // threads progress; the timeout comes after 10 s of looper time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper for a while, as loads that show nothing finish. */
    public static void idle(long millis) throws Exception {
        // The end is fixed once, in wall-clock time; a millis near 10000 or more makes until throw
        // timed out first.
        final long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Taps a view, then starts the screen that the tap opened (adapters launch 500 ms later). */
    public static Activity tap(View view, Activity from) throws Exception {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return start(shadowOf(from).getNextStartedActivity()).get();
    }
}
