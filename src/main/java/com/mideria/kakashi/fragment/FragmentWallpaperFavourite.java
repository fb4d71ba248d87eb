/*
 * Shows the favourite wallpapers stored in WallpaperDatabaseHelper, reusing the recent-wallpaper
 * adapter, and swaps in an empty-state layout when there are none. The list is read once in
 * onCreateView and again on every onResume, which also installs a fresh adapter. The shared
 * DatabaseManager is initialised on creation and closed in onPause and onDestroyView when open.
 * onResume reinitialises it if closed, so each resume reopens what the last pause closed. An
 * interstitial ad is requested on creation and kept in a field that showInterstitialAd reads.
 */
package com.mideria.kakashi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mideria.kakashi.R;
import com.mideria.kakashi.adapter.AdapterWallpaperRecent;
import com.mideria.kakashi.database.WallpaperDatabaseHelper;
import com.mideria.kakashi.model.ModelHome;
import com.mideria.kakashi.utils.BenkkStudio;
import com.mideria.kakashi.utils.Constant;
import com.mideria.kakashi.utils.RecyclerViewDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class FragmentWallpaperFavourite extends Fragment {

    int count = 0;
    LinearLayout linearLayout;
    RecyclerView recyclerView;
    AdapterWallpaperRecent adapterWallpaperRecent;
    WallpaperDatabaseHelper databaseHandlerFavorite;
    private WallpaperDatabaseHelper.DatabaseManager databaseManager;
    ArrayList<ModelHome> listItem;
    InterstitialAd interstitialAd;
    String[] str_list_image;
    ArrayList<String> list_image;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper_favourite, container, false);

        setHasOptionsMenu(true);
        loadInterstitialAd();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        databaseHandlerFavorite = new WallpaperDatabaseHelper(getActivity());
        // INSTANCE is one shared object. Initialising it here is what the closed-state checks in
        // onPause, onResume and onDestroyView later test.
        databaseManager = WallpaperDatabaseHelper.DatabaseManager.INSTANCE;
        databaseManager.init(getActivity());

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        RecyclerViewDecoration itemDecoration = new RecyclerViewDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        listItem = databaseHandlerFavorite.getAllData();

        adapterWallpaperRecent = new AdapterWallpaperRecent(getActivity(), listItem);
        recyclerView.setAdapter(adapterWallpaperRecent);

        linearLayout = rootView.findViewById(R.id.lyt_no_favorite);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The check avoids closing a second time when onPause has already closed the database.
        if (!databaseManager.isDatabaseClosed())
        {
            databaseManager.closeDatabase();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        listItem = databaseHandlerFavorite.getAllData();
        // An empty list hides the grid and shows the no-favourites message.
        if (listItem.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every resume from freshly read data, so changes to stored
        // favourites made on other screens appear when returning here.
        adapterWallpaperRecent = new AdapterWallpaperRecent(getActivity(), listItem);
        recyclerView.setAdapter(adapterWallpaperRecent);

        list_image = new ArrayList<>();
        // Starts as a zero-length array. toArray allocates a larger one when needed, so after the
        // loop it holds every favourite's home_url in list order. For an empty list it stays
        // empty.
        str_list_image = new String[list_image.size()];

        for (int i = 0; i < listItem.size(); i++)
        {
            ModelHome list = listItem.get(i);
            list_image.add(list.home_url);
            str_list_image = list_image.toArray(str_list_image);
        }

        // databaseManager is set in onCreateView, so the else branch runs only if that field is
        // null. Either way, init is called whenever the manager is missing or reports itself
        // closed.
        if (databaseManager != null) {
            if (databaseManager.isDatabaseClosed()) {
                databaseManager.init(getActivity());
            }
        } else {
            databaseManager = WallpaperDatabaseHelper.DatabaseManager.INSTANCE;
            databaseManager.init(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!databaseManager.isDatabaseClosed())
        {
            databaseManager.closeDatabase();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rate:
                BenkkStudio.rate(getActivity());
                return true;

            case R.id.share:
                BenkkStudio.share(getActivity());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Load InterstitialAd*/
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Constant.admob_interstitial supplies the ad unit id. The callback keeps the loaded ad,
        // or clears the field on failure so that showInterstitialAd skips it.
        InterstitialAd.load(getActivity(), Constant.admob_interstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.i("adslog", "onAdLoaded");
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("adslog", loadAdError.getMessage());
                interstitialAd = null;
            }
        });
    }

    /*Show InterstitialAd*/
    private void showInterstitialAd() {
        // The field is null until a load succeeds, and again after a load fails. In either case
        // nothing is shown.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }
}
