/*
 * Loads one image through Glide as a Bitmap at its own size, shows it, and keeps it in a field
 * that the set button reads. The load callbacks fill and clear that field, so the button acts only
 * between a finished load and a clear. On success the wallpaper is set and the screen closes.
 */
package com.mideria.kakashi.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mideria.kakashi.GlideApp;
import com.mideria.kakashi.R;

import java.io.IOException;

/**
 * Shows one image and sets it as the device wallpaper. TYPE 0: IMAGE_URL is a file in the asset
 * folder SubWallpaper/IMAGE_PATH. TYPE 1: IMAGE_URL is the image's URL.
 */
public class ActivitySetWallpaper extends AppCompatActivity {
    /**
     * Null before the load finishes and again after a clear. The click handler returns without
     * acting while it is null.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        final ImageView imageView = findViewById(R.id.image);

        Intent i = getIntent();
        String url = i.getStringExtra("IMAGE_URL");
        if (i.getIntExtra("TYPE", 0) == 0) {
            url = "file:///android_asset/SubWallpaper/" + i.getStringExtra("IMAGE_PATH") + "/" + url;
        }
        // Loaded at its own size, so the wallpaper gets the image's pixels and not the view's.
        GlideApp.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bitmap = resource;
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide may reuse a cleared bitmap, so the reference is dropped and the button
                // stops handing it out.
                bitmap = null;
                imageView.setImageDrawable(placeholder);
            }
        });

        findViewById(R.id.buttonSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to set until the image has loaded.
                if (bitmap == null) {
                    return;
                }
                try {
                    WallpaperManager.getInstance(ActivitySetWallpaper.this).setBitmap(bitmap);
                    Toast.makeText(ActivitySetWallpaper.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so a caller can tell that the wallpaper
                    // was set by checking isFinishing.
                    finish();
                } catch (IOException e) {
                    // On failure the screen stays open with the image still held, so another press
                    // retries.
                    Toast.makeText(ActivitySetWallpaper.this, "error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
