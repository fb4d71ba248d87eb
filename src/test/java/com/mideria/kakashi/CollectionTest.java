/*
 * Covers the bundled-collection detail screen and the favourites store. The helpers open, text and
 * icon are shared with the other tests. open scrolls the home grid to a tile, waits for its
 * holder, taps it and returns the activity that starts. The tests check the clamped page counter,
 * the missing-folder toast, the favourite toggle and its stored state, the favourites tab's reload
 * on resume, and the database's order and exact-name matching.
 */
package com.mideria.kakashi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mideria.kakashi.activity.ActivityWallpaperDetail;
import com.mideria.kakashi.database.WallpaperDatabaseHelper;
import com.mideria.kakashi.model.ModelHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /** Opens the collection behind the grid's tile at that position. */
    static Activity open(Activity main, int position) throws Exception {
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // scrollToPosition only requests a scroll. The holder exists only after layout, hence the
        // wait before the tap.
        grid.scrollToPosition(position);
        Robo.until(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return Robo.tap(grid.findViewHolderForAdapterPosition(position).itemView, main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(Activity detail) {
        // Reads the resource id the drawable was created from through Robolectric's shadow, which
        // tells the two favourite icons apart.
        return shadowOf(((ImageView) detail.findViewById(R.id.menuHome)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void coverOpensItsPagesWithCounterClampedAtBothEnds() throws Exception {
        Activity detail = open(Robo.launch().get(), 0);
        assertEquals(ActivityWallpaperDetail.class, detail.getClass());
        // Tile 0 is the cover titled 1, whose folder holds three pages.
        assertEquals("1", text(detail, R.id.txtTitle));
        assertEquals("1/3", text(detail, R.id.textCount));
        ViewPager pager = detail.findViewById(R.id.image_slider);
        assertEquals(3, pager.getAdapter().getCount());

        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.menuNext).performClick();
        }
        // From 1/3, two clicks reach 3/3 and the third is ignored, leaving the pager index at 2.
        assertEquals("3/3", text(detail, R.id.textCount));
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.menuPrev).performClick();
        }
        assertEquals("1/3", text(detail, R.id.textCount));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void absentFolderToasts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWallpaperDetail.class)
                .putExtra("FOLDER_NAME", "none.png").putExtra("TITLE", "none");
        Robolectric.buildActivity(ActivityWallpaperDetail.class, intent).setup();
        // The extras name a folder that is not among the assets, so setup only toasts.
        assertEquals("Folder none tidak ada di assets.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteButtonToggles() throws Exception {
        Activity main = Robo.launch().get();
        Activity detail = open(main, 2);
        // Tile 2 starts out not favourited and shows the plain icon.
        assertEquals(R.drawable.ic_favorite, icon(detail));
        detail.findViewById(R.id.menuHome).performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_fill, icon(detail));
        // Reopened, the screen shows the stored state.
        assertEquals(R.drawable.ic_favorite_fill, icon(open(main, 2)));

        // The first screen still toggles from its own state back to removed, even though a second
        // screen was opened in between.
        detail.findViewById(R.id.menuHome).performClick();
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite, icon(detail));
    }

    @Test
    public void favouritesScreenReloadsOnResumeAndOpensTheCollection() throws Exception {
        ActivityController<? extends Activity> home = Robo.launch();
        Activity main = home.get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Robo.until(() -> main.findViewById(R.id.lyt_no_favorite).isShown());

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        Activity detail = open(main, 3);
        // The home screen is paused and stopped as if another screen covered it, so resuming it
        // later runs the favourites tab's reload.
        home.pause().stop();
        detail.findViewById(R.id.menuHome).performClick();
        detail.finish();
        // Runs the lifecycle back to resumed, as when returning from the detail screen.
        home.restart().start().resume();

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Robo.until(() -> !main.findViewById(R.id.lyt_no_favorite).isShown());
        ViewPager tabs = main.findViewById(R.id.view_pager);
        RecyclerView favourites = tabs.getChildAt(1).findViewById(R.id.recycler_view);
        // Each row reads as title/layout. Tile 3 is the cover titled 4, now the only favourite.
        assertEquals("[4/0]", Robo.rows(favourites).toString());
        Robo.until(() -> favourites.getChildCount() == 1);
        Activity opened = Robo.tap(favourites.getChildAt(0), main);
        assertEquals("4", text(opened, R.id.txtTitle));

        // Removed there again, the list hides and the message shows on return.
        home.pause().stop();
        opened.findViewById(R.id.menuHome).performClick();
        home.restart().start().resume();
        Robo.until(() -> main.findViewById(R.id.lyt_no_favorite).isShown());
        // The message shows and the list itself is set GONE rather than just left empty.
        assertEquals(View.GONE, favourites.getVisibility());
    }

    @Test
    public void favouritesKeepTheOrderAddedAndMatchExactNames() {
        WallpaperDatabaseHelper db = new WallpaperDatabaseHelper(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"3.png", "1.png", "3.png"}) {
            // The models carry only the name, with null title and list.
            db.AddtoFavorite(new ModelHome(null, name, 0, null));
        }
        // Adding 3.png twice gives two rows, so duplicates are kept. Lookup needs the exact name,
        // so 3 finds nothing.
        assertEquals(2, db.getFavRow("3.png").size());
        assertEquals(0, db.getFavRow("3").size());
        // Rows come back in the order added, titled 3 1 3, although the models were added with
        // null titles.
        assertEquals("3 1 3 ", titles(db));

        // A remove takes the duplicates together.
        db.RemoveFav(new ModelHome(null, "3.png", 0, null));
        assertEquals("1 ", titles(db));
    }

    static String titles(WallpaperDatabaseHelper db) {
        StringBuilder titles = new StringBuilder();
        for (ModelHome home : db.getAllData()) {
            // Every title is followed by one space, the last one included, which is why the
            // expected strings end in a space.
            titles.append(home.home_title).append(' ');
        }
        return titles.toString();
    }
}
