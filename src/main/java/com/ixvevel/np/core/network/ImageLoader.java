package com.ixvevel.np.core.network;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevel.np.android.volley.ImageData;

/** Loads images into views; the placeholder shows until the image arrives, and stays when there is none. */
public class ImageLoader {

    public void load(ImageData image, ImageView view, Drawable placeholder) {
        if (image == null || TextUtils.isEmpty(image.url)) {
            view.setImageDrawable(placeholder);
            return;
        }
        Glide.with(view).load(image.url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** Loads an image from its url into a view, through Glide's caches; what the view shows stays until it is in. */
    public void load(ImageView view, String url) {
        Glide.with(view).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }
}
