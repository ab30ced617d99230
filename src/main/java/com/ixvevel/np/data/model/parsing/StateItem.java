/*
 * Fills a state entry from one JSON object read through android's JsonReader and returns the same
 * instance, so a caller can write new StateItem().parse(reader) in one expression. The reader must
 * sit at the object's opening brace, and parse consumes through the closing brace, which leaves
 * the reader ready for the next array element.
 */
package com.ixvevel.np.data.model.parsing;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** One state of an election feed: its name, code, id and the page of its results. */
public class StateItem implements JsonParsable {
    private String name;
    private String code;
    private String id;
    private String url;

    @Override
    @NonNull
    public StateItem parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null is consumed, not read, so the field keeps its earlier value.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "name": name = reader.nextString(); break;
                case "code": code = reader.nextString(); break;
                case "id": id = reader.nextString(); break;
                case "url": url = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public String getName() { return name; }
    public String getStateCode() { return code; }
    public String getStateId() { return id; }
    public String getUrl() { return url; }
}
