/*
 * Builds a one-column wallpaper list from image files under the MainWallpaper assets folder, then
 * appends entries fetched as JSON from a remote server. onCreateView fills listItemRecent from the
 * assets in natural filename order, inserting null rows among them, starts the network load, and
 * then binds the adapter through setAdapterToListView. The JSON callback appends to that same list
 * object and calls notifyDataSetChanged, so it relies on adapterWallpaperRecent having been
 * assigned. Asset entries carry type 0 and no child list, while remote entries carry type 1 and
 * their child URLs.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.benkkstudio.bsjson.BSJson;
import com.benkkstudio.bsjson.Interface.BSJsonV2Listener;
import com.mideria.kakashi.R;
import com.mideria.kakashi.adapter.AdapterWallpaperRecent;
import com.mideria.kakashi.model.ModelHome;
import com.mideria.kakashi.utils.BenkkStudio;
import com.mideria.kakashi.utils.RecyclerViewDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

public class FragmentRecentWallpaper extends Fragment {
    AdapterWallpaperRecent adapterWallpaperRecent;
    RecyclerView recyclerView;
    ArrayList<ModelHome> listItemRecent;
    String jsondat;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);

        setHasOptionsMenu(true);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        RecyclerViewDecoration itemDecoration = new RecyclerViewDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        listItemRecent = new ArrayList<>();

        try {
            // Names come back relative to the folder. If listing fails, the IOException is only
            // printed and no asset entries are added, but the remote load still runs.
            String[] files = requireActivity().getAssets().list("MainWallpaper");
            // Natural order: "wall2.jpg" splits into wall/2/.jpg and "wall10.jpg" into
            // wall/10/.jpg. The numeric parts compare 2 < 10, so wall2 sorts first, where plain
            // string order would put wall10 first.
            Arrays.sort(files, new FilenameComparator());

            for (int i=0; i < files.length; i++)
            {
                Log.e("AEBNK : ",files[i]);
                // every fifth entry (except the first) gets an ad row before it
                boolean isAdPosition = i%5 == 0 && i != 0;
                // With 11 files, nulls go in before files 5 and 10, giving 13 rows. The remote
                // entries appended later get no placeholders.
                if (isAdPosition)
                {
                    listItemRecent.add(null);
                }
                // The title is the filename minus its last four characters (wall2.jpg becomes
                // wall2), and the URL is the raw filename.
                listItemRecent.add(new ModelHome(removeLastChar(files[i]), files[i], 0, null));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BSJson.Builder builder = new BSJson.Builder(getContext());
        builder.setServer("http://wallpapers.example/update/wallpaper.json");
        builder.setMethod(0);
        builder.setListener(new BSJsonV2Listener() {
            @Override
            public void onLoaded(String response) {
                try
                {
                    // Expects a root object whose BENKKSTUDIO array holds objects with
                    // wallpaper_title, wallpaper_url and a child_wallpaper array of objects, each
                    // with its own wallpaper_url. The catch below covers only malformed JSON text.
                    JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();
                    JsonArray jsonArray = jsonObject.getAsJsonArray("BENKKSTUDIO");
                    for (int i = 0; i < jsonArray.size(); i++)
                    {
                        JsonObject jsonObject_wallpaper = jsonArray.get(i).getAsJsonObject();
                        ArrayList<String> arrayList = new ArrayList<>();
                        JsonArray jsonArray_wallpaper = jsonObject_wallpaper.getAsJsonArray("child_wallpaper");
                        Log.d("ABENK : ","" + jsonArray_wallpaper.size());
                        for (int j = 0; j < jsonArray_wallpaper.size(); j++)
                        {
                            JsonObject jsonObject_arr = jsonArray_wallpaper.get(j).getAsJsonObject();
                            arrayList.add(jsonObject_arr.get("wallpaper_url").getAsString());
                        }
                        listItemRecent.add(new ModelHome(jsonObject_wallpaper.get("wallpaper_title").getAsString(), jsonObject_wallpaper.get("wallpaper_url").getAsString(), 1, arrayList));
                    }
                    // The whole list is refreshed because the new items were appended after all
                    // asset rows, in the list the adapter already holds.
                    adapterWallpaperRecent.notifyDataSetChanged();

                } catch (JsonSyntaxException jsonSyntaxException)
                {
                    jsonSyntaxException.printStackTrace();
                }
            }

            @Override
            public void onError(String error_message) {
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                Log.d("abenk : ", error_message);
            }
        });

        builder.load();

        setAdapterToListView();
        return rootView;
    }

    /**
     * Removes exactly four characters, which fits a dot plus a three-letter extension. A name
     * shorter than four characters throws StringIndexOutOfBoundsException.
     */
    private String removeLastChar(String s) {
        return s.substring(0, s.length() - 4);
    }

    public final class FilenameComparator implements Comparator<String> {
        /**
         * Zero-width lookarounds split at each digit/non-digit boundary without dropping
         * characters, so "img12b" becomes img, 12, b.
         */
        private final Pattern NUMBERS = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");

        @Override
        public int compare(String lhs, String rhs) {
            boolean bothPresent = lhs != null && rhs != null;
            int result;

            if (bothPresent) {
                String[] leftParts = NUMBERS.split(lhs);
                String[] rightParts = NUMBERS.split(rhs);
                int length = Math.min(leftParts.length, rightParts.length);

                for(int i = 0; i < length; ++i) {
                    char l = leftParts[i].charAt(0);
                    char r = rightParts[i].charAt(0);
                    // Runs of digits compare by value through BigInteger, so long numbers cannot
                    // overflow. Equal values such as "01" and "1" fall through to string order,
                    // which puts "01" first.
                    result = (l >= '0' && l <= '9' && r >= '0' && r <= '9') ? new BigInteger(leftParts[i]).compareTo(new BigInteger(rightParts[i])) : 0;

                    if (result == 0) {
                        result = leftParts[i].compareTo(rightParts[i]);
                    }

                    if (result != 0) {
                        return result;
                    }
                }

                // When all shared parts match, the name with fewer parts sorts first, so "a1" (a,
                // 1) comes before "a1b" (a, 1, b).
                result = leftParts.length - rightParts.length;
            } else if (lhs == null) {
                // Nulls sort before any non-null name and compare equal to each other.
                result = (rhs == null) ? 0 : -1;
            } else {
                result = 1;
            }

            return result;
        }
    }

    public void setAdapterToListView() {
        // The adapter takes the same list object, which is why the JSON callback's later additions
        // appear after a notify.
        adapterWallpaperRecent = new AdapterWallpaperRecent(getActivity(), listItemRecent);
        recyclerView.setAdapter(adapterWallpaperRecent);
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
}
