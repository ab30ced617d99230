/*
 * Reads a brief section's response object and keeps only its chips, each parsed by BriefChip in
 * array order.
 */
package com.ixvevel.np.data.model.brief;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A brief section's chips ("chips"). */
public class BriefChipResponse implements JsonParsable {
    private final List<BriefChip> chips = new ArrayList<>();

    @Override
    @NonNull
    public BriefChipResponse parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // Only an array under "chips" is read. Any other key, or a "chips" that is null or not
            // an array, is skipped, which leaves the list empty.
            if (reader.nextName().equals("chips") && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) chips.add(new BriefChip().parse(reader));
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    /**
     * The list itself is returned, not a copy.
     */
    public List<BriefChip> getChips() {
        return chips;
    }
}
