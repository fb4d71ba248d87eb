/*
 * Launches the app through Robo, waits on the main looper until the feed fills the grid, prints
 * its rows, then draws the laid-out window into a bitmap and writes it as a PNG. Printing and
 * drawing come last because both need the loaded grid.
 */
package com.mideria.kakashi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test): starts the app from its launcher entry, with the stub
 * feed server, and prints what the home grid shows; the screen is drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Robo.launch().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // until throws timed out if the grid never holds more than 11 items.
        Robo.until(() -> grid.getAdapter().getItemCount() > 11);
        System.out.println("Started " + activity.getClass().getName() + " from the launcher entry");
        System.out.println("Home grid (title/layout, ad = ad row): " + Robo.rows(grid));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/start.png");
    }
}
