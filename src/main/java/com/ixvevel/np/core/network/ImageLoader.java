package com.ixvevel.np.core.network;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
}
