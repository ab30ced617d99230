package com.ixvevel.np.data.model.feed;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The root feed's settings ("config"): how many pages a pager keeps ready on each side. */
public class MasterFeedConfig implements JsonParsable {
    private int pageLimit = 1;

    public int getPageLimit() {
        return pageLimit;
    }

    @Override
    @NonNull
    public MasterFeedConfig parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() != JsonToken.NULL && key.equals("pageLimit")) pageLimit = reader.nextInt();
            else reader.skipValue();
        }
        reader.endObject();
        return this;
    }
}
