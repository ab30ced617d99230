/*
 * Keeps one shared ImageLoader, made when the class loads, which every caller of getInstance
 * receives through getImageLoader.
 */
package com.ixvevel.np.recycler.adapters.base;

import com.ixvevel.np.core.network.ImageLoader;

/** Hands out the loader of list rows' images. */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private final ImageLoader imageLoader = new ImageLoader();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
