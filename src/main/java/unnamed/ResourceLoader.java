package unnamed;

import android.content.res.Resources;

/** Made by the editor with its resources; the editor calls nothing more on it. */
public class ResourceLoader {
    public ResourceLoader(Resources resources) {
    }
}
