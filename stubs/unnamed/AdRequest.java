// Stand-in for the ad SDK's request: ad services are not part of this project.
package unnamed;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
