/*
 * Reads one ad slot object into its row position and slot name, and skips every other key.
 */
package com.ixvevel.np.data.model.feed;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** A place for an ad in a list: the row it goes in, and the slot it asks for. */
public class AdSlot implements JsonParsable {
    /**
     * Stays 0 when "position" is absent or null.
     */
    private int position;
    private String slotName;

    @NonNull
    @Override
    public AdSlot parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A JSON null is consumed here before the typed reads, so nextInt and nextString never
            // see it.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                // Per JsonReader, nextInt also accepts a number sent as a numeric string.
                case "position": position = reader.nextInt(); break;
                case "slotName": slotName = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public int getPosition() { return position; }
    public String getSlotName() { return slotName; }
}
