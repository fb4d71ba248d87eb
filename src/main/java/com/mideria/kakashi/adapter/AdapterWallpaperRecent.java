/*
 * Feeds a RecyclerView with a mixed wallpaper list: null entries become banner-ad rows, and other
 * entries alternate between two item layouts by position. Each item row shows a title and a
 * thumbnail, taken from a URL for type 1 and from the bundled MainWallpaper assets otherwise. A
 * tap opens either the asset or the online detail screen after a 500 ms delay. One interstitial is
 * loaded at construction and reloaded after each showing, and a per-adapter counter shows it on
 * every third opened item when one is loaded. Banner rows build and load their AdView once, when
 * their holder is created.
 */
package com.mideria.kakashi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mideria.kakashi.GlideApp;
import com.mideria.kakashi.R;
import com.mideria.kakashi.activity.ActivityWallpaperDetail;
import com.mideria.kakashi.activity.ActivityWallpaperDetailOnline;
import com.mideria.kakashi.model.ModelHome;
import com.mideria.kakashi.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

public class AdapterWallpaperRecent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Any code
     * other than the two item codes gets the ad layout.
     */
    private static final int VIEW_ITEM_ONE = 0;
    private static final int VIEW_ITEM_TWO = 1;
    private static final int VIEW_ADS = 2;

    private ArrayList<ModelHome> arrayList;
    private Activity context;
    private String[] list;
    /**
     * Last successfully loaded interstitial, or null before any load completes and after a load
     * failure. It is set asynchronously by the loadInterst callback.
     */
    private InterstitialAd mInterstitialAd;

    public AdapterWallpaperRecent(Activity activity, ArrayList<ModelHome> arrayList) {
        this.context = activity;
        this.arrayList = arrayList;
        loadInterst();
    }
    /**
     * Detail screens opened since the counter was last reset, counted across all rows.
     */
    private int count = 0;
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The screen width is converted from pixels to dp because the adaptive banner size is
        // requested by dp width. For example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_ITEM_ONE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_home_one, parent, false);
            viewHolder = new ViewHolder(v);
        } else if (viewType == VIEW_ITEM_TWO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_home_two, parent, false);
            viewHolder = new ViewHolder(v);
        } else {
            // Reached for VIEW_ADS, which getItemViewType returns for null entries.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_ads, parent, false);
            viewHolder = new AdsHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ad rows get no binding here, because their banner was requested when the holder was
        // constructed.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final ModelHome modelHome = arrayList.get(position);
            // For type 1, home_url is used directly as a loadable URL. Every other type treats it
            // as a file name inside the MainWallpaper assets.
            String thumbnailUrl = modelHome.type == 1 ? modelHome.home_url : "file:///android_asset/MainWallpaper/" + modelHome.home_url;
            GlideApp.with(context).load(thumbnailUrl)
                    .error(R.drawable.ic_placeholder_wallpaper)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder_wallpaper)
                    .into(viewHolder.image_home);

            viewHolder.item_title.setText(modelHome.home_title);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        // Type 0 opens the asset detail screen with the file name, title and bound
                        // position. Any other type passes only the title in the intent and puts
                        // this item, alone, in the static Constant.arrayListDetail, replacing
                        // whatever list it held.
                        if (modelHome.type == 0){
                            Intent intent = new Intent(context, ActivityWallpaperDetail.class);
                            intent.putExtra("FOLDER_NAME", modelHome.home_url);
                            intent.putExtra("TITLE", modelHome.home_title);
                            // This is the position captured when the row was bound. If items are
                            // inserted or removed without a rebind, it can differ from the item's
                            // current index.
                            intent.putExtra("POSITION", position);
                            context.startActivity(intent);
                        } else {
                            Constant.arrayListDetail = new ArrayList<>();
                            Constant.arrayListDetail.add(modelHome);
                            Intent intent = new Intent(context, ActivityWallpaperDetailOnline.class);
                            intent.putExtra("TITLE", modelHome.home_title);
                            context.startActivity(intent);
                        }
                            // The count rises even when no interstitial is loaded, and resets at 3
                            // either way, so a skipped ad is not retried on the next tap.
                            count++;
                            if (count == 3) {
                                count=0;
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(context);
                                    // A new load is requested right after showing, because a
                                    // loaded interstitial object is meant to be shown once.
                                    loadInterst();

                                }
                            }
                        }
                    }, 500);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A null element marks an ad slot. Non-null items alternate by absolute position, so ad
        // slots also count: positions 0, 2 and 4 give VIEW_ITEM_ONE, and 1, 3 and 5 give
        // VIEW_ITEM_TWO.
        if (arrayList.get(position) != null) {
            if (position % 2 == 0) {
                return VIEW_ITEM_ONE;
            } else {
                return VIEW_ITEM_TWO;
            }
        } else {
            return VIEW_ADS;
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_home;
        TextView item_title;

        ViewHolder(View itemView) {
            super(itemView);
            image_home = itemView.findViewById(R.id.image_home);
            item_title = itemView.findViewById(R.id.item_title);
        }

    }

    /**
     * Requests an interstitial for Constant.admob_interstitial. The result arrives later on the
     * callback, which stores the ad or clears the field on failure, logging under the adslog tag.
     */
    private void loadInterst() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, Constant.admob_interstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                mInterstitialAd = interstitial;
                Log.i("adslog", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("adslog", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });


    }


    class AdsHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_view;

        /**
         * The banner is created and requested once per holder, with a request built by AbenkGDPR
         * rather than a plain AdRequest. When the holder is recycled for another ad row it keeps
         * the same banner, since onBindViewHolder leaves ad holders untouched.
         */
        AdsHolder(@NonNull View itemView) {
            super(itemView);
            ads_view = itemView.findViewById(R.id.ads_view);

            AdView mAdView = new AdView(context);
            mAdView.setAdUnitId(Constant.admob_banner);
            mAdView.setAdSize(getAdSize());
            AdRequest adRequest = AbenkGDPR.getAdRequest(context);
            mAdView.loadAd(adRequest);
            ads_view.addView(mAdView);

        }
    }


    /**
     * Drops the final four characters, so "sky.jpg" becomes "sky". A string shorter than four
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 4);
    }

    /**
     * Abbreviates counts with base-1000 suffixes. exp is the whole-number base-1000 logarithm and
     * picks both the divisor and the letter from KMBTPE. For 1500, exp is 1 and 1.5 formats as
     * "1.5K"; 2,500,000 gives exp 2 and "2.5M". Values below 1000, negatives included, come back
     * as plain digits.
     */
    public static String coolNumberFormat(long n) {
        long c = 1000;
        if (n < c)
            return "" + n;
        double d = n;
        int exp = (int) (Math.log(d) / Math.log(c));
        final String format = new DecimalFormat("0.#").format(d / Math.pow(c, exp));
        return String.format("%s%c", format, "KMBTPE".charAt(exp - 1));
    }


}
