// Host shim, not the app's class: Robolectric 4.18.1's ShadowWallpaperManager names this API 36
// class, which android-all 15 lacks, so WallpaperManager.getInstance threw NoClassDefFoundError.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription {
    /**
     * Returns a new, empty SparseArray on every call, so callers find no crop hints and share no
     * state.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
