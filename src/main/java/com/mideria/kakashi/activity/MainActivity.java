/*
 * Fills the launcher's ViewPager with two fixed pages, home and favourites. It then binds the
 * TabLayout to the pager, so the tabs take their labels and selection from it.
 */
package com.mideria.kakashi.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mideria.kakashi.R;
import com.mideria.kakashi.fragment.FragmentRecentWallpaper;
import com.mideria.kakashi.fragment.FragmentWallpaperFavourite;

/**
 * Launcher: two tabs, the home grid and the favourites, under the action bar that shows the
 * options menu of the tab in front.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter calls this only for a position whose fragment the fragment manager
                // does not already hold. Position 0 is home and any other position is favourites.
                return position == 0 ? new FragmentRecentWallpaper() : new FragmentWallpaperFavourite();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These strings become the tab labels through setupWithViewPager below.
                return position == 0 ? "Recent" : "Favourite";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
