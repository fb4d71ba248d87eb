// Stand-in for the maker's abenkgdprlibrary, which is not served here, over the ads stand-in.
package uc.benkkstudio.abenkgdprlibrary;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AbenkGDPR {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
