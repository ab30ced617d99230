/*
 * Reads the root feed's config object into a pager page limit, three "more" link templates and an
 * optional nested detail block. parse handles each key in turn. AppConfig later reads detailConfig
 * to decide on inline video and treats a missing block as off.
 */
package com.ixvevel.np.data.model.feed;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/**
 * The root feed's "config" object: how many pages a pager keeps ready on each side, and the
 * settings of the detail pages.
 */
public class MasterFeedConfig implements JsonParsable {

    /** Settings of the article pages. */
    public static class DetailConfig {
        private boolean videoEnabled;

        public boolean isVideoEnabled() { return videoEnabled; }
    }

    /**
     * Null until parse meets a "detail" object.
     */
    private DetailConfig detailConfig;
    private int pageLimit = 1;
    private String listMoreUrl;
    private String carouselMoreUrl;
    private String videoMoreUrl;

    /** The "more" links under a section list's widgets ("<section>" stands for the section's name). */
    public String getListMoreUrl() { return listMoreUrl; }
    public String getCarouselMoreUrl() { return carouselMoreUrl; }
    public String getVideoMoreUrl() { return videoMoreUrl; }

    public DetailConfig getDetailConfig() { return detailConfig; }

    /**
     * 1 unless the feed sets it. For example, "pageLimit": 2 gives 2, so two pages are kept ready
     * on each side.
     */
    public int getPageLimit() {
        return pageLimit;
    }

    @Override
    @NonNull
    public MasterFeedConfig parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A "detail" that is null or not an object does not match here and ends at the final
            // skipValue.
            if ("detail".equals(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                detailConfig = new DetailConfig();
                reader.beginObject();
                while (reader.hasNext()) {
                    // The outer class sets the nested class's private field directly. Any key
                    // other than "videoEnabled" is skipped, so videoEnabled stays false when that
                    // key is absent.
                    if ("videoEnabled".equals(reader.nextName())) detailConfig.videoEnabled = reader.nextBoolean();
                    else reader.skipValue();
                }
                reader.endObject();
            } else if ("pageLimit".equals(name) && reader.peek() != JsonToken.NULL) {
                pageLimit = reader.nextInt();
            } else if ("listMoreUrl".equals(name)) {
                listMoreUrl = reader.nextString();
            } else if ("carouselMoreUrl".equals(name)) {
                carouselMoreUrl = reader.nextString();
            } else if ("videoMoreUrl".equals(name)) {
                videoMoreUrl = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }
}
