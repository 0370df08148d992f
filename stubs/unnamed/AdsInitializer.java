// Stand-in for the ad SDK's start-up call: ad services are not part of this project.
package unnamed;

import android.content.Context;

public class AdsInitializer {
    public static void initialize(Context context, String appId) {
    }
}
