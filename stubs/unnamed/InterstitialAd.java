// Stand-in for the ad SDK's interstitial: ad services are not part of this project. No ad ever
// fills, so isLoaded() stays false and every screen takes its "no ad loaded" branch.
package unnamed;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
