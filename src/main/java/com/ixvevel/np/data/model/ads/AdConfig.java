package com.ixvevel.np.data.model.ads;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;
import com.ixvevel.np.data.model.poll.CategoryHolder;

import java.io.IOException;

/**
 * The inline ad of the detail pager: a page of its own, put in after every offset pages, at most
 * repeatCount times.
 */
public class AdConfig implements CategoryHolder, JsonParsable {
    private boolean enabled;
    private int offset;
    private int repeatCount;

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
    public int getOffset() { return offset; }
    public int getRepeatCount() { return repeatCount; }
}
