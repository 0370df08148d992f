// Stand-in for the ad SDK's event types: ad services are not part of this project. The screens
// only create empty instances of them.
package unnamed;

public class AdEvents {
    public interface AdEventListener {
    }

    public interface Callback {
    }
}
