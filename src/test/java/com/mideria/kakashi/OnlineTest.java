/*
 * Tests the feed-entry detail screen against the images the test feed serves from
 * stubs/feed/images, plus set-wallpaper and share from both detail screens. NATIVE graphics mode
 * makes decoded bitmaps hold real pixels, so the tests can compare colours and whole pixel arrays.
 * openFeedEntry, decode, pixels and shownColour are the helpers, and AdsTest also calls
 * openFeedEntry.
 */
package com.mideria.kakashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.mideria.kakashi.activity.ActivitySetWallpaper;
import com.mideria.kakashi.activity.ActivityWallpaperDetailOnline;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {
    static final String FEED = "stubs/feed/images/";

    /** Opens the first feed entry, "Feed One", from the grid. */
    static Activity openFeedEntry() throws Exception {
        Activity main = Robo.launch().get();
        // The feed arrives after the covers, so this waits for its first row before tapping
        // position 11, which follows the 10 covers and the ad row.
        Robo.until(() -> Robo.rows(main.findViewById(R.id.recycler_view)).contains("Feed One/1"));
        return CollectionTest.open(main, 11);
    }

    static Bitmap decode(String name) throws Exception {
        byte[] png = Files.readAllBytes(new File(FEED + name).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static int[] pixels(Bitmap bitmap) {
        // One int per pixel, row after row, with the bitmap's width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The colour in the middle of the current page (Robolectric draws no frame to scroll it in). */
    static int shownColour(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager places page i at i times its width. With a width of 480 and current item
            // 1, the page at left 480 is the one shown.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                Drawable drawable = ((ImageView) page.findViewById(R.id.image)).getDrawable();
                Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
        }
        // Returns 0 when no child sits at that offset, for example before the page has been laid
        // out.
        return 0;
    }

    @Test
    public void feedEntryPagesItsImagesFromTheServer() throws Exception {
        Activity detail = openFeedEntry();
        assertEquals(ActivityWallpaperDetailOnline.class, detail.getClass());
        assertEquals("Feed One", CollectionTest.text(detail, R.id.txtTitle));
        assertEquals("1/3", CollectionTest.text(detail, R.id.textCount));
        final ViewPager pager = detail.findViewById(R.id.image_slider);
        final int first = decode("feed1_1.png").getPixel(0, 0);
        // Waits until the centre of the shown page has the colour of the source file's corner
        // pixel.
        Robo.until(() -> shownColour(pager) == first);

        detail.findViewById(R.id.menuNext).performClick();
        assertEquals("2/3", CollectionTest.text(detail, R.id.textCount));
        final int second = decode("feed1_2.png").getPixel(0, 0);
        Robo.until(() -> shownColour(pager) == second);
    }

    /** Sets the wallpaper from the screen that menuSet opens, once its image has loaded. */
    static Bitmap setWallpaper(Activity detail) throws Exception {
        // menuSet starts ActivitySetWallpaper, and tap returns that activity.
        final Activity set = Robo.tap(detail.findViewById(R.id.menuSet), detail);
        assertEquals(ActivitySetWallpaper.class, set.getClass());
        // Keeps clicking until the screen finishes, because a click before the image has loaded
        // does nothing.
        Robo.until(() -> {
            set.findViewById(R.id.buttonSet).performClick();
            return set.isFinishing();
        });
        // The bitmap the shadow WallpaperManager received for the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void setAsWallpaperFromBothScreensSetsTheImagesPixels() throws Exception {
        Activity bundled = CollectionTest.open(Robo.launch().get(), 0);
        Bitmap asset = BitmapFactory.decodeStream(bundled.getAssets().open("SubWallpaper/1/a.png"));
        // The whole pixel arrays must match, so the size and content both equal the asset's.
        assertArrayEquals(pixels(asset), pixels(setWallpaper(bundled)));

        Bitmap url = decode("feed1_1.png");
        assertArrayEquals(pixels(url), pixels(setWallpaper(openFeedEntry())));
    }

    static void assertShares(Activity detail) {
        // The app's own external folder, which it may write without a permission since Android 10.
        File image = new File(detail.getExternalFilesDir(null), "images/image.png");
        // Deleted first, so a non-empty file afterwards must have been written by this share.
        image.delete();
        detail.findViewById(R.id.menuShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The image goes out as a content URI from the app's provider, under images/image.png.
        assertEquals("content://com.mideria.kakashi.provider/images/image.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The text is the same one the menu's share sends.
        assertEquals("Get this app on https://play.google.com/store/apps/details?id=com.mideria.kakashi",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(image.length() > 0);
    }

    @Test
    public void shareSendsTheShownImageFromBothScreens() throws Exception {
        assertShares(CollectionTest.open(Robo.launch().get(), 0));
        assertShares(openFeedEntry());
    }
}
