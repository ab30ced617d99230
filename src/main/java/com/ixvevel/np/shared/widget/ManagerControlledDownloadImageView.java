package com.ixvevel.np.shared.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvevel.np.android.volley.ImageData;
import com.ixvevel.np.core.network.ImageLoader;

/** An image whose download the list's image manager runs; its height follows its width. */
public class ManagerControlledDownloadImageView extends AppCompatImageView {
    private float heightRatio;

    public ManagerControlledDownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height as a share of the width; 0 keeps the layout's height. */
    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    /** The image shown until the picture is in, and when there is none. */
    public void setdefaultImage(int resId) {
        if (getDrawable() == null) setImageResource(resId);
    }

    public void loadImage(ImageData image, ImageLoader loader) {
        loader.load(this, image.url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightRatio > 0) setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() * heightRatio));
    }
}
