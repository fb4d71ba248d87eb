/*
 * Shows the wallpapers of the first entry in the shared Constant.arrayListDetail list as a paged
 * gallery, with buttons to step through them, share a snapshot, or open ActivitySetWallpaper for
 * the current image. onCreate finds the views and calls getImage, which installs the
 * ImagePagerAdapter and then initButton; it also sets up the wallpaper database manager. The
 * adapter, the counter label and the set-wallpaper button all read child_wallpaper of entry 0, so
 * that list must be filled before this activity starts. Interstitial ads are tied to counts of 112
 * button taps or back presses, and an adaptive banner is optional.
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

import uc.benkkstudio.abenkgdprlibrary.AbenkAdmob;
import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

public class ActivityWallpaperDetailOnline extends AppCompatActivity {
    TextView txtTitle, textCount;
    FloatingActionButton menuNext, menuPrev, menuShare, menuSet, menuHome;
    String title;
    ViewPager viewPager;
    /**
     * One-based number of the shown wallpaper for the "pos/total" label; the button handlers keep
     * it apart from the pager's own index and hold it within 1..total.
     */
    int pos;
    SensorManager sensorManager;
    /**
     * Still 0 when getImage runs initButton, because onCreate assigns it only afterwards, so the
     * label starts at "1/total".
     */
    int position;
    Handler handler;
    /**
     * Counts next and previous taps together and goes back to 0 each time it reaches 112.
     */
    int COUNT = 0;

    InterstitialAd mInterstitialAd;
    /**
     * Counts back presses; onBackPressed compares it with 112.
     */
    int BACK_COUNT = 0;

    public WallpaperDatabaseHelper wallpaperDatabaseHelper;
    private WallpaperDatabaseHelper.DatabaseManager databaseManager;

    Boolean isDownloadAvailable = false;
    int next;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail_online);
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
        title = getIntent().getStringExtra("TITLE");
        txtTitle.setText(title);
        viewPager = findViewById(R.id.image_slider);
        viewPager.beginFakeDrag();
        handler = new Handler();
        // Must follow the findViewById calls above, because initButton sets the label text and
        // click listeners on those views.
        getImage();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        wallpaperDatabaseHelper = new WallpaperDatabaseHelper(this);
        databaseManager = WallpaperDatabaseHelper.DatabaseManager.INSTANCE;
        databaseManager.init(getApplicationContext());
        position = viewPager.getCurrentItem();

        checkFav();
        // Logs each wallpaper URL of entry 0 under the tag "DETAIL l: "; like the adapter, this
        // throws if arrayListDetail is empty.
        for (int i = 0; i < Constant.arrayListDetail.get(0).child_wallpaper.size(); i++) {
            Log.d("DETAIL l: ", Constant.arrayListDetail.get(0).child_wallpaper.get(i));
        }
    }

    /**
     * Requests one interstitial for Constant.admob_interstitial; showInterstitialAd checks for
     * null, so a tap count of 112 reached before the callback fires, or after a failed load, shows
     * no ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, Constant.admob_interstitial, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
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

    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 4);
    }

    /**
     * Builds each page on demand from the URL at its index; the page count is the size of
     * child_wallpaper of entry 0.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return Constant.arrayListDetail.get(0).child_wallpaper.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the inflated layout itself as the page key, so comparing the
            // view with the key is enough.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            // Inflated without attaching, because the layout is added to the container by hand
            // further down.
            final View imageLayout = inflater.inflate(R.layout.view_pager_wallpaper, view, false);
            final ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);


            // Glide shows the placeholder drawable while loading and the same drawable on error;
            // DiskCacheStrategy.ALL keeps fetched data on disk, so returning to a page can reuse
            // it.
            GlideApp.with(ActivityWallpaperDetailOnline.this)
                    .load(Constant.arrayListDetail.get(0).child_wallpaper.get(position))
                    .error(R.drawable.ic_placeholder_wallpaper).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder_wallpaper)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            // Returning false leaves Glide to put the error drawable into the
                            // ImageView; the listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable itself after the
                            // spinner is hidden.
                            return false;
                        }
                    })
                    .into(imageView);
            // The page has to be added to the container here; the same layout object is returned
            // so destroyItem can remove it.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void getImage() {

        final ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        initButton();
        // The banner request comes from AbenkGDPR.getAdRequest, while the interstitial in
        // loadInterstitialAd uses a plain AdRequest.
        if (Constant.SHOW_BANNER_DETAIL) {
            LinearLayout adContainer = findViewById(R.id.ll_ads);
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(Constant.admob_banner);
            mAdView.setAdSize(getAdSize());
            AdRequest adRequest = AbenkGDPR.getAdRequest(this);
            mAdView.loadAd(adRequest);
            adContainer.addView(mAdView);
        }
    }

    private AdSize getAdSize() {
        // Use the full screen width in dp as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;


        // Converts pixels to dp and truncates: a 1080 px wide screen at density 2.75 gives 392.7,
        // stored as 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void initButton() {
        // Read once when the buttons are wired; the label in both click handlers reuses this
        // total.
        final int lenght = Constant.arrayListDetail.get(0).child_wallpaper.size();
        pos = position + 1;
        textCount.setText("" + pos + "/" + lenght);

        menuNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last wallpaper pos stays put, and the index passed below is one past the
                // end, which ViewPager clamps to the last page. With 5 wallpapers at "5/5", next
                // keeps pos at 5 and index 5 becomes 4, so label and page still match.
                if (pos != Constant.arrayListDetail.get(0).child_wallpaper.size()) {
                    pos++;
                }
                viewPager.setCurrentItem(getItemofviewpager(1), true);
                textCount.setText("" + pos + "/" + lenght);
                COUNT++;
                // COUNT is shared with menuPrev, so every 112th tap of either button asks for the
                // interstitial.
                if (COUNT == 112) {
                    showInterstitialAd();
                    COUNT = 0;
                }
            }
        });

        menuPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of menuNext at the first wallpaper: pos stays 1 and index -1 is clamped
                // to 0.
                if (pos != 1) {
                    pos--;
                }
                viewPager.setCurrentItem(getItemofviewpager(-1), true);
                textCount.setText("" + pos + "/" + lenght);
                COUNT++;
                if (COUNT == 112) {
                    showInterstitialAd();
                    COUNT = 0;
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
            }
        });

        menuSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityWallpaperDetailOnline.this, ActivitySetWallpaper.class);
                // Uses the pager's current index rather than pos; "FOLDER_NAME" and TYPE 1 are
                // passed as literal values.
                intent.putExtra("IMAGE_URL", Constant.arrayListDetail.get(0).child_wallpaper.get(viewPager.getCurrentItem()));
                intent.putExtra("IMAGE_PATH", "FOLDER_NAME");
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }
        });
    }

    private void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(ActivityWallpaperDetailOnline.this);
        }
    }

    /**
     * Target index relative to the shown page, with x as +1 or -1 from the buttons; no range check
     * happens here.
     */
    private int getItemofviewpager(int x) {
        return viewPager.getCurrentItem() + x;
    }

    /**
     * When the count reaches 112, AbenkAdmob's interstitial is shown and the screen stays; on any
     * other press super.onBackPressed handles it.
     */
    public void onBackPressed() {
        BACK_COUNT++;
        if (BACK_COUNT == 112) {
            abenkAdmob.showInterstitialAd();
            BACK_COUNT = 0;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assigned in onCreate and used only by onBackPressed.
     */
    AbenkAdmob abenkAdmob;


    /**
     * Shares a snapshot of the pager as drawn, including any placeholder still showing, not the
     * downloaded image. Each share overwrites images/image.png in the app's external files folder.
     * Only IOException is caught.
     */
    public void SharingToSocialMedia() {
        try {
            // Enabling the drawing cache makes the pager's current rendering readable as a bitmap.
            viewPager.setDrawingCacheEnabled(true);

            //get the Bitmap from the ViewPager
            Bitmap bitmap = Bitmap.createBitmap(viewPager.getDrawingCache());

            //compress bitmap to a temporary file
            File imagesFolder = new File(getExternalFilesDir(null), "images");
            imagesFolder.mkdirs();
            FileOutputStream fileoutputstream = new FileOutputStream(imagesFolder + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);

            // The stream is closed before the URI is built, so the PNG is completely written when
            // the share target opens it.
            fileoutputstream.close();

            // The authority must match a FileProvider declared for the app, with the images folder
            // in its paths; otherwise getUriForFile throws IllegalArgumentException, which the
            // catch below does not handle.
            Uri imageUri = FileProvider.getUriForFile(this, "com.mideria.kakashi.provider", new File(imagesFolder + "/image.png"));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The text extra sends a store link built from this app's package name along with the
            // image.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Get this app on https://play.google.com/store/apps/details?id=" + getPackageName());//sharing image + text
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(shareIntent);
        } catch (IOException e) {
            Log.d("DETAIL : ", e.getMessage());
            e.printStackTrace();
        }
    }

    public void checkFav() {
    }
}
