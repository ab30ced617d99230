package com.ixvevel.np.data.model.ads;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;
import com.ixvevel.np.data.model.poll.CategoryHolder;

import java.io.IOException;

/**
 * An inline ad among a list's items or a pager's pages, as the root feed's adsConfig.inlineAd gives
 * it: whether such ads are on, how many items lie between two (offset; interval is its other name)
 * and how many there are at most.
 */
public class AdConfig implements CategoryHolder, JsonParsable {
    private boolean enabled;
    private int offset;
    private int repeatCount;

    public AdConfig() {
    }

    public AdConfig(boolean enabled, int offset) {
        this.enabled = enabled;
        this.offset = offset;
    }

    @NonNull
    @Override
    public AdConfig parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "enabled": enabled = reader.nextBoolean(); break;
                case "offset": offset = reader.nextInt(); break;
                case "repeat": repeatCount = reader.nextInt(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    @Override
    public int getType() {
        return 1;
    }

    public boolean isEnabled() { return enabled; }
    public int getInterval() { return offset; }
    public int getOffset() { return offset; }
    public int getRepeatCount() { return repeatCount; }

    @Override
    public boolean isAd() { return true; }
}
