/*
 * Reads one story object with a streaming reader and maps the feed's short keys to fields: "hl" to
 * title, "lu" to date, "syn" to details, "imageid" to the image and "wu" to the web url. Null
 * values and unknown keys are skipped, so any absent field stays null.
 */
package com.ixvevel.np.data.model.news;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The story that leads a search's results. */
public class TopStory implements JsonParsable {
    private String id;
    private String title;
    private String date;
    private String details;
    private String imageUrl;
    private String webUrl;

    @Override
    @NonNull
    public TopStory parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null is consumed here so nextString is only called on a value, and the field keeps
            // null.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "id": id = reader.nextString(); break;
                case "hl": title = reader.nextString(); break;
                case "lu": date = reader.nextString(); break;
                case "syn": details = reader.nextString(); break;
                case "imageid": imageUrl = reader.nextString(); break;
                case "wu": webUrl = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    /** True when there is no story to show. */
    public boolean isEmpty() {
        // TextUtils.isEmpty is true for both null and "". A story whose feed had no, null or empty
        // "hl" therefore counts as empty, even if its other fields are set.
        return TextUtils.isEmpty(title);
    }

    public String getId() { return id; }
    public CharSequence getTitle() { return title; }
    public CharSequence getDate() { return date; }
    public CharSequence getDetails() { return details; }
    /** The story's image: a photo id, or a full url. */
    public String getImageUrl() { return imageUrl; }
    public String getWebUrl() { return webUrl; }
}
