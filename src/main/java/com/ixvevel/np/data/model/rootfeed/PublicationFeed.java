/*
 * Reads the publication object and keeps only its "language" string, leaving the reader just past
 * the object's closing brace.
 */
package com.ixvevel.np.data.model.rootfeed;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The root feed's publication ("publication"): its language, by name, as ads target it. */
public class PublicationFeed implements JsonParsable {
    private String languageInfo;

    public String getLanguageInfo() {
        return languageInfo;
    }

    @Override
    @NonNull
    public PublicationFeed parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null language, and every other key, is skipped, so a null leaves languageInfo as
            // it was, which is null on a fresh instance.
            if (reader.peek() != JsonToken.NULL && key.equals("language")) languageInfo = reader.nextString();
            else reader.skipValue();
        }
        reader.endObject();
        return this;
    }
}
