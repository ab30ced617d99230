/*
 * Parses the shortener's JSON object and keeps the one string that getShortUrl returns; the reader
 * must sit at the object's start.
 */
package com.ixvevel.np.data.model.shorturl;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The shortener's answer: {"shortUrl": "..."}. */
public class ShortUrlResponse implements JsonParsable {
    private String shortUrl;

    @NonNull
    @Override
    public ShortUrlResponse parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Because the name is checked first, a null or missing shortUrl leaves the getter
            // returning null.
            if ("shortUrl".equals(name) && reader.peek() != JsonToken.NULL) shortUrl = reader.nextString();
            else reader.skipValue();
        }
        reader.endObject();
        return this;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
