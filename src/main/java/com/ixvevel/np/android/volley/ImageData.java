package com.ixvevel.np.android.volley;

import java.util.List;

/**
 * An image to load: its url, the size it is wanted at (0 when any), and the alternative sizes of
 * the same image, largest first.
 */
public class ImageData {
    public final String url;
    public final int width;
    public final int height;
    public final List<ImageData> subImages;

    public ImageData(String url, int width, int height, List<ImageData> subImages) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.subImages = subImages;
    }
}
