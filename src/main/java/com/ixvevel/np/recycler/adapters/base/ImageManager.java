package com.ixvevel.np.recycler.adapters.base;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Loads the images of list rows. */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    /** Loads an image from its url into a view, through Glide's caches. */
    public static class ImageLoader {
        public void load(ImageView view, String url) {
            Glide.with(view).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        }
    }

    private final ImageLoader imageLoader = new ImageLoader();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
