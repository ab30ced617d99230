/*
 * Parses the breaking-news feed with a streaming reader. Feed reads the top object and hands each
 * element of an "items" array to a new BreakingNewsItem. Each item reads its id, its headline
 * ("hl") and its web url ("wu"). Both classes skip keys they don't know.
 */
package com.ixvevel.np.data.model.news;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** One breaking story: its id, headline and web page. */
public class BreakingNewsItem implements JsonParsable {
    private String id;
    private String title;
    private String webUrl;

    @Override
    @NonNull
    public BreakingNewsItem parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A JSON null is skipped, so its field stays null and nextString never sees it.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "id": id = reader.nextString(); break;
                case "hl": title = reader.nextString(); break;
                case "wu": webUrl = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getWebUrl() { return webUrl; }

    /** The breaking-news feed: its stories ("items"), newest first. */
    public static class Feed implements JsonParsable {
        private final List<BreakingNewsItem> items = new ArrayList<>();

        @Override
        @NonNull
        public Feed parse(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                // The name is consumed before the check. A non-array "items" value, such as
                // {"items": null}, is skipped like any other key, so the list stays empty and the
                // reader stays aligned.
                if (reader.nextName().equals("items") && reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        items.add(new BreakingNewsItem().parse(reader));
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return this;
        }

        /**
         * Returns the held list itself. Parsing again on the same Feed appends to it.
         */
        public List<BreakingNewsItem> getItems() { return items; }
    }
}
