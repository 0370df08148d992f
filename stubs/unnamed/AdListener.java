// Stand-in for the ad SDK's listener: ad services are not part of this project. No ad ever loads,
// so none of these callbacks is ever called.
package unnamed;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
