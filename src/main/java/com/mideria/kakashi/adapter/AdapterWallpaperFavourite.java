/*
 * Shows favourite wallpapers as thumbnails loaded from the app's bundled MainWallpaper asset
 * folder, and opens the wallpaper detail screen when one is tapped. The constructor starts loading
 * an interstitial through AbenkAdmob. onBindViewHolder attaches a click handler to each row that,
 * half a second after the tap, starts ActivityWallpaperDetail with the item's file name. The same
 * handler counts opens so that every third one shows that interstitial. The list passed in is kept
 * by reference, so changes to it only show once the adapter is notified.
 */
package com.mideria.kakashi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mideria.kakashi.GlideApp;
import com.mideria.kakashi.R;
import com.mideria.kakashi.activity.ActivityWallpaperDetail;
import com.mideria.kakashi.fragment.FragmentWallpaperFavourite;
import com.mideria.kakashi.model.ItemWallpaperFavourite;
import com.mideria.kakashi.utils.Constant;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

import uc.benkkstudio.abenkgdprlibrary.AbenkAdmob;

public class AdapterWallpaperFavourite extends RecyclerView.Adapter<AdapterWallpaperFavourite.ViewHolder> {
    private FragmentWallpaperFavourite fragment;
    private InterstitialAd interstitialAd;
    private Context context;
    private List<ItemWallpaperFavourite> arrayPojo;
    /**
     * Number of opens since the interstitial was last triggered. It is shared by all rows of this
     * adapter instance and is reset to 0 when it reaches 3.
     */
    private int count = 0;

    public AdapterWallpaperFavourite(Context context, List<ItemWallpaperFavourite> arrayPojo, FragmentWallpaperFavourite fragment) {
        this.context = context;
        this.arrayPojo = arrayPojo;
        this.fragment = fragment;
        // The ad helper is built and its interstitial requested up front, so an ad has time to
        // load before the third tap asks for it.
        abenkAdmob = new AbenkAdmob(context);
        abenkAdmob.loadInterstitialAd(Constant.admob_interstitial);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_wallpaper, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemWallpaperFavourite itemWallpaperFavourite = arrayPojo.get(position);
        String thumbnailUrl = "file:///android_asset/MainWallpaper/" + itemWallpaperFavourite.getImageUrl();
        GlideApp.with(context).load(thumbnailUrl)
                .error(R.drawable.ic_placeholder_wallpaper)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_wallpaper)
                .into(holder.imageView);

        holder.ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation runs 500 ms after the tap, posted to the Handler of the thread
                // handling the click. The item captured at bind time decides which wallpaper is
                // opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, ActivityWallpaperDetail.class);
                        i.putExtra("FOLDER_NAME", itemWallpaperFavourite.getImageUrl());
                        context.startActivity(i);
                        // Counting happens after the start call, so successive opens go 1, 2, 3.
                        // The third shows the ad and restarts the count at 0.
                        count++;
                        if (count == 3) {
                            count=0;
                            abenkAdmob.showInterstitialAd();
                        }
                    }
                }, 500);

            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayPojo.size();
    }

    /**
     * Created in the constructor and used later by the click handler to show the interstitial.
     */
    private AbenkAdmob abenkAdmob;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MaterialRippleLayout ripple;
        private ImageView imageView;
        private TextView tv_ad;

        /**
         * Looks up the ripple wrapper that receives clicks and the image view that Glide fills.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            ripple = itemView.findViewById(R.id.ripple);
            imageView = itemView.findViewById(R.id.item);
            tv_ad = itemView.findViewById(R.id.tv_ad);
        }
    }
}
