/*
 * Drives the back-press interstitial and the favourites adapter's tap. The first test takes a
 * bundled collection and a feed entry through the back-press cycle after many page clicks. The
 * second builds the adapter by hand over two rows and checks the collection that its tap opens.
 */
package com.mideria.kakashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mideria.kakashi.activity.ActivityWallpaperDetail;
import com.mideria.kakashi.adapter.AdapterWallpaperFavourite;
import com.mideria.kakashi.model.ItemWallpaperFavourite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Every 112th back press shows the interstitial instead of leaving; the next one leaves. */
    static void pressBack(Activity detail) {
        // The loop presses back 111 times, for i from 1 to 111. By then the screen must already be
        // finishing, and the extra press after the check runs on the finishing screen.
        for (int i = 1; i < 112; i++) {
            detail.onBackPressed();
        }
        assertTrue(detail.isFinishing());
        detail.onBackPressed();
    }

    @Test
    public void adPathsRunThroughTheStandIn() throws Exception {
        Activity main = Robo.launch().get();
        Activity detail = null;
        for (int i = 0; i < 3; i++) {
            // The same tile is opened three times, and only the last screen is kept in detail.
            detail = CollectionTest.open(main, 0);
        }
        for (int i = 0; i < 112; i++) {
            // 112 clicks on a three-page collection, while the counter stops at the last page.
            detail.findViewById(R.id.menuNext).performClick();
        }
        assertEquals("3/3", CollectionTest.text(detail, R.id.textCount));
        pressBack(detail);
        pressBack(OnlineTest.openFeedEntry());
    }

    @Test
    public void favouriteAdapterTapOpensTheCollection() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ItemWallpaperFavourite> favourites = new ArrayList<>();
        for (String name : new String[]{"2.png", "5.png"}) {
            ItemWallpaperFavourite favourite = new ItemWallpaperFavourite();
            favourite.setImageUrl(name);
            favourites.add(favourite);
        }
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        grid.setAdapter(new AdapterWallpaperFavourite(activity, favourites, null));
        activity.setContentView(grid);
        // Rows exist only after layout, so the test waits until both are bound.
        Robo.until(() -> grid.getChildCount() == 2);

        // The ripple hands its click listener to the view it wraps.
        ViewGroup ripple = grid.getChildAt(1).findViewById(R.id.ripple);
        Activity detail = Robo.tap(ripple.getChildAt(0), activity);
        assertEquals(ActivityWallpaperDetail.class, detail.getClass());
        // The favourite's stored name reaches the detail screen unchanged as FOLDER_NAME, and
        // 5.png opens a three-page collection.
        assertEquals("5.png", detail.getIntent().getStringExtra("FOLDER_NAME"));
        assertEquals("1/3", CollectionTest.text(detail, R.id.textCount));
    }
}
