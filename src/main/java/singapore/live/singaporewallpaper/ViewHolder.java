/*
 * Holds a single ImageView reference so a looked-up view can be kept.
 */
package singapore.live.singaporewallpaper;

import android.widget.ImageView;

class ViewHolder {
    ImageView imageView;
}
