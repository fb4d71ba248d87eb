/*
 * Tests the launcher: the home grid and favourites tab, the grid's order with its ad row and the
 * feed, a malformed and a missing feed, the file-name ordering, and the rate and share menu. Some
 * tests change FeedServer's static hold and root. The @After method restores both, so every test
 * starts with the usual feed.
 */
package com.mideria.kakashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mideria.kakashi.activity.MainActivity;
import com.mideria.kakashi.fragment.FragmentRecentWallpaper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wallpapers.example.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void serveTheFeedAgain() {
        // Counts hold down in case a test left it closed, then points root back at stubs/feed.
        FeedServer.hold.countDown();
        FeedServer.root = new File("stubs/feed");
    }

    @Test
    public void launcherOpensHomeGridAndFavouritesTab() throws Exception {
        Activity activity = Robo.launch().get();
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.recycler_view).isShown());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Favourite", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        Robo.until(() -> activity.findViewById(R.id.lyt_no_favorite).isShown());
    }

    @Test
    public void gridListsCoversInNaturalOrderWithAdRowsThenTheFeed() throws Exception {
        // The feed comes after the covers have loaded and the grid is laid out.
        FeedServer.hold = new CountDownLatch(1);
        final RecyclerView grid = Robo.launch().get().findViewById(R.id.recycler_view);
        // Idles while the feed is held back, so the covers are loaded and laid out first.
        Robo.idle(1000);
        FeedServer.hold.countDown();
        // More than 11 items means the feed has arrived, since the 10 covers plus the ad row make
        // 11.
        Robo.until(() -> grid.getAdapter().getItemCount() > 11);
        // title/layout: layouts alternate by position, the ad row counting too.
        assertEquals("[1/0, 2/1, 3/0, 4/1, 5/0, ad, 6/0, 7/1, 8/0, 9/1, 10/0, Feed One/1, Feed Two/0]",
                Robo.rows(grid).toString());
        // The grid itself shows the feed: scrolled to its end, the last tile is the last entry.
        grid.scrollBy(0, 100000);
        // After the large scroll, the last child laid out is the last adapter item.
        TextView last = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_title);
        assertEquals("Feed Two", last.getText().toString());
    }

    @Test
    public void malformedFeedAddsNothingAndFailedLoadToastsError() throws Exception {
        File root = Files.createTempDirectory("feed").toFile();
        new File(root, "update").mkdir();
        // Truncated JSON that cannot be parsed.
        Files.writeString(new File(root, "update/wallpaper.json").toPath(), "{\"BENKKSTUDIO\": [{");
        FeedServer.root = root;
        final RecyclerView grid = Robo.launch().get().findViewById(R.id.recycler_view);
        Robo.idle(1500);
        // Still only the 10 covers and the ad row. The bad feed is dropped without a toast.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        new File(root, "update/wallpaper.json").delete();
        Robo.launch().get();
        // With the file gone the load fails, and the screen toasts error.
        Robo.until(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void naturalOrder() {
        String[] names = {"10.png", "b", "2.png", null, "7", "007", "a1", "a"};
        Arrays.sort(names, new FragmentRecentWallpaper().new FilenameComparator());
        // null comes first and digits compare by value, so 2.png precedes 10.png and 007 precedes
        // 7. Letters follow, with a before a1 before b.
        assertEquals("[null, 2.png, 007, 7, 10.png, a, a1, b]", Arrays.toString(names));
    }

    @Test
    public void menuRatesAndSharesTheApp() throws Exception {
        Activity activity = Robo.launch().get();
        String link = "https://play.google.com/store/apps/details?id=com.mideria.kakashi";
        // The rate item opens the store page through ACTION_VIEW.
        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Robo.until(() -> true);
        // Share is clicked with the favourites tab in front, so the item must work from that tab
        // too.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Get this app on " + link, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
