package com.ixvevel.np.data.model.feed;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The root feed's "config" object: the settings of the detail pages. */
public class MasterFeedConfig implements JsonParsable {

    /** Settings of the article pages. */
    public static class DetailConfig {
        private boolean videoEnabled;

        public boolean isVideoEnabled() { return videoEnabled; }
    }

    private DetailConfig detailConfig;

    public DetailConfig getDetailConfig() { return detailConfig; }

    @Override
    public MasterFeedConfig parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("detail".equals(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                detailConfig = new DetailConfig();
                reader.beginObject();
                while (reader.hasNext()) {
                    if ("videoEnabled".equals(reader.nextName())) detailConfig.videoEnabled = reader.nextBoolean();
                    else reader.skipValue();
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }
}
