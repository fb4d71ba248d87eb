/*
 * Shows the image files of one asset subfolder in a swipeable pager, with next and previous
 * buttons, a page counter, sharing, setting a wallpaper and a favourite toggle. onCreate reads the
 * folder name and title from the intent and strips a four-character suffix to get the asset
 * subfolder. getImage then lists that subfolder, attaches ImagePagerAdapter and wires the buttons
 * through initButton. The str_image array, pos and the favourite state are shared by the click
 * handlers. Interstitial ads are counted and shown from the navigation and back handlers, and a
 * banner is added when the Constant flag is set.
 */
package com.mideria.kakashi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mideria.kakashi.GlideApp;
import com.mideria.kakashi.R;
import com.mideria.kakashi.database.WallpaperDatabaseHelper;
import com.mideria.kakashi.model.ItemWallpaperFavourite;
import com.mideria.kakashi.model.ModelHome;
import com.mideria.kakashi.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import uc.benkkstudio.abenkgdprlibrary.AbenkAdmob;
import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

public class ActivityWallpaperDetail extends AppCompatActivity {
    /**
     * Holds the file names inside the asset subfolder; it stays null when the subfolder is
     * missing, and then no adapter or button handlers are set up.
     */
    String[] str_image;
    String folder, FOLDER_NAME;
    /**
     * One-based page number shown in textCount, kept separately from the pager's zero-based
     * current item.
     */
    int pos;
    int next;
    /**
     * Counts Next and Prev clicks between interstitial displays.
     */
    int COUNT = 0;
    Handler handler;
    ViewPager viewPager;
    String title;
    int position;
    AbenkAdmob abenkAdmob;
    Boolean isDownloadAvailable = false;
    private WallpaperDatabaseHelper.DatabaseManager databaseManager;

    TextView txtTitle, textCount;
    public WallpaperDatabaseHelper wallpaperDatabaseHelper;
    SensorManager sensorManager;
    FloatingActionButton menuNext, menuPrev, menuShare, menuSet, menuHome;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadInterstitialAd();
        abenkAdmob = new AbenkAdmob(this);

        txtTitle = findViewById(R.id.txtTitle);
        menuNext = findViewById(R.id.menuNext);
        menuPrev = findViewById(R.id.menuPrev);
        menuShare = findViewById(R.id.menuShare);
        menuSet = findViewById(R.id.menuSet);
        textCount = findViewById(R.id.textCount);
        menuHome = findViewById(R.id.menuHome);
        Intent i = getIntent();
        folder = i.getStringExtra("FOLDER_NAME");
        title = i.getStringExtra("TITLE");
        // The name passed to the favourites calls keeps its suffix, while FOLDER_NAME without it
        // is used for the asset paths.
        FOLDER_NAME = removeLastChar(folder);

        viewPager = findViewById(R.id.image_slider);
        viewPager.beginFakeDrag();

        handler = new Handler();
        // The position field has not been assigned yet, so it is still 0 here, and the pager opens
        // on the first image with pos set to 1.
        getImage();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The helper must exist before checkFav runs below and before any button handler set up by
        // getImage is clicked.
        wallpaperDatabaseHelper = new WallpaperDatabaseHelper(this);

        databaseManager = WallpaperDatabaseHelper.DatabaseManager.INSTANCE;
        databaseManager.init(getApplicationContext());
        position = viewPager.getCurrentItem();

        checkFav();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // On success the ad is kept for showInterstitialAd. On failure the field is cleared so
        // that showing becomes a no-op until the next load.
        InterstitialAd.load(this, Constant.admob_interstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("adslog", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("adslog", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    // Drops the last four characters of the name.
    private static String removeLastChar(String s) {
        // For example, a 10-character name yields its first 6 characters. A name shorter than four
        // characters makes substring throw, and a null name throws as well.
        return s.substring(0, s.length() - 4);
    }

    private void getImage() {
        try {
            // Only when FOLDER_NAME is an exact entry of the SubWallpaper asset directory are the
            // pager, buttons and banner set up; otherwise a long toast names the folder.
            String[] Assets = getAssets().list("SubWallpaper");
            if (Arrays.asList(Assets).contains(FOLDER_NAME)) {
                Log.d("ABENK", "EXIST");
                str_image = getAssets().list("SubWallpaper/"+FOLDER_NAME);
                ImagePagerAdapter adapter = new ImagePagerAdapter();
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);

                initButton();

                if (Constant.SHOW_BANNER_DETAIL) {
                    LinearLayout ll_ads = findViewById(R.id.ll_ads);
                    AdView banner = new AdView(this);
                    banner.setAdUnitId(Constant.admob_banner);
                    banner.setAdSize(getAdSize());
                    AdRequest adRequestBanner = AbenkGDPR.getAdRequest(this);
                    banner.loadAd(adRequestBanner);
                    ll_ads.addView(banner);
                }
            }else {
                Toast.makeText(this, "Folder " +FOLDER_NAME+ " tidak ada di assets.", Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive banner, for example 1080 px
        // at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void checkFav() {
        // Looks up favourites by the full folder value, suffix included. The filled icon is shown
        // only when the first returned row's image URL matches it exactly.
        List<ItemWallpaperFavourite> favRows = wallpaperDatabaseHelper.getFavRow(folder);
        if (favRows.size() == 0) {
            menuHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
        } else {
            if (favRows.get(0).getImageUrl().equals(folder)) {
                menuHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_fill));
            }
        }
    }

    private void initButton() {
        txtTitle.setText(title);
        int lenght = str_image.length;
        // Converts the zero-based pager index to the one-based counter, so the first of 12 images
        // reads "1/12".
        pos = position + 1;
        textCount.setText(pos+"/"+ (lenght));

        menuNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the last page pos stays at the count while the pager is still asked to move
                // one ahead. ViewPager clamps that request to the last index.
                if (pos == str_image.length) {
                } else {
                    pos = pos + 1;
                }

                viewPager.setCurrentItem(getItemofviewpager(+1), true);
                textCount.setText(pos+"/"+ (lenght));
                COUNT++;
                // On every 112th navigation click, counted across both Next and Prev, the counter
                // resets, any loaded interstitial is shown and a new one is requested.
                if (COUNT == 112) {
                    COUNT = 0;
                    showInterstitialAd();
                    loadInterstitialAd();
                }
            }
        });

        menuPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos never goes below 1, and the pager clamps the request for index -1 to 0.
                if (pos != 1) {
                    pos = pos - 1;
                }

                viewPager.setCurrentItem(getItemofviewpager(-1), true);
                textCount.setText(pos+"/"+ (lenght));

                COUNT++;
                if (COUNT == 112) {
                    COUNT = 0;
                    showInterstitialAd();
                    loadInterstitialAd();
                }
            }
        });

        menuShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharingToSocialMedia();
            }
        });

        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-queries the database on each click so the toggle follows the stored state
                // rather than the icon. It adds when no row exists and removes only when the first
                // row matches folder.
                List<ItemWallpaperFavourite> favRows = wallpaperDatabaseHelper.getFavRow(folder);
                if (favRows.size() == 0) {
                    addtoFav();
                } else {
                    if (favRows.get(0).getImageUrl().equals(folder)) {
                        RemoveFav();
                    }
                }
            }
        });

        menuSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ABENK",str_image[viewPager.getCurrentItem()]);
                Intent intent = new Intent(ActivityWallpaperDetail.this, ActivitySetWallpaper.class);
                // Passes the current image's file name and its asset folder separately, with TYPE
                // 0, for ActivitySetWallpaper to rebuild the path.
                intent.putExtra("IMAGE_URL", str_image[viewPager.getCurrentItem()]);
                intent.putExtra("IMAGE_PATH", FOLDER_NAME);
                intent.putExtra("TYPE",0);
                startActivity(intent);
            }
        });
    }

    public void addtoFav() {
        // The model is built from the suffix-less name and the full folder value, the same pair
        // RemoveFav uses, so both calls address the same entry.
        wallpaperDatabaseHelper.AddtoFavorite(new ModelHome(removeLastChar(folder), folder, 0, null));
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
        menuHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_fill));
    }

    public void RemoveFav() {
        wallpaperDatabaseHelper.RemoveFav(new ModelHome(removeLastChar(folder), folder, 0, null));
        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
        menuHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
    }

    private void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(ActivityWallpaperDetail.this);
        }
    }

    private int getItemofviewpager(int i) {
        // Moves relative to the pager's actual current item, not to pos, so swipes and button
        // clicks both start from the visible page.
        return viewPager.getCurrentItem() + i;
    }

    int BACK_COUNT = 0;
    @Override
    public void onBackPressed() {
        // Every 112th back press shows an interstitial through AbenkAdmob and stays on the screen.
        // All other presses leave the screen normally.
        if (++BACK_COUNT == 112) {
            abenkAdmob.showInterstitialAd();
            BACK_COUNT = 0;
        } else {
            super.onBackPressed();
        }
    }

    public void SharingToSocialMedia() {
        try {
            // Captures what the pager currently draws, which is the visible page, as a bitmap
            // instead of reading the asset file.
            viewPager.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(viewPager.getDrawingCache());

            File imagesFolder = new File(getExternalFilesDir(null), "images");
            imagesFolder.mkdirs();

            // Every share writes to the same images/image.png in the app-specific external files
            // directory, overwriting the previous one.
            FileOutputStream outputStream = new FileOutputStream(imagesFolder + "/image.png");
            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.close();

            // The file is exposed through a FileProvider content URI under this authority, so the
            // receiving app can read it; the authority must match the provider declared for the
            // app.
            Uri bitmapUri = FileProvider.getUriForFile(this, "com.mideria.kakashi.provider", new File(imagesFolder + "/image.png"));

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            String shareBody = "Get this app on https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);

            startActivity(intent);
        } catch (IOException e) {
            Log.d("ABENK : ", e.getMessage());
            e.printStackTrace();
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        public ImagePagerAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Each file in the asset subfolder is one page.
            return str_image.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the page key, so identity
            // comparison is enough.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.view_pager_wallpaper, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);
            GlideApp.with(ActivityWallpaperDetail.this).load("file:///android_asset/SubWallpaper/"+FOLDER_NAME+"/"+str_image[position])
                    .error(R.drawable.ic_placeholder_wallpaper).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_placeholder_wallpaper).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    spinner.setVisibility(View.GONE);
                    // Returning false in both callbacks leaves Glide to set the error drawable or
                    // the loaded image; the callbacks only hide the spinner.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    spinner.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);

            // Index 0 places the new page first among the container's children. The same view
            // returned below is what destroyItem later removes.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }
    }
}
