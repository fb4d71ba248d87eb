// Stand-in for the maker's abenkgdprlibrary, which is not served here, over the ads stand-in.
package uc.benkkstudio.abenkgdprlibrary;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AbenkAdmob {
    private final Context context;
    private InterstitialAd interstitialAd;

    public AbenkAdmob(Context context) {
        this.context = context;
    }

    public void loadInterstitialAd(String adUnitId) {
        InterstitialAd.load(context, adUnitId, AbenkGDPR.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        if (interstitialAd != null && context instanceof Activity) {
            interstitialAd.show((Activity) context);
        }
    }
}
