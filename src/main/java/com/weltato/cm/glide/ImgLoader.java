/*
 * Glide helpers that load into an ImageView: a URL with rounded corners, or the bundled loading
 * GIF.
 */
package com.weltato.cm.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.weltato.cm.R;

public class ImgLoader {

    public static void displayCorners(Context context, String url, ImageView imageView) {
        // Corner radius 20 is in pixels, as RoundedCorners takes it.
        Glide.with(context).load(url).transform(new RoundedCorners(20)).into(imageView);
    }

    /**
     * Plays the loading animation.
     */
    public static void displayAsGif(Context context, ImageView imageView) {
        Glide.with(context).asGif().load(R.mipmap.ic_loading).into(imageView);
    }
}
