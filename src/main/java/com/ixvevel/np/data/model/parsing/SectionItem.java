/*
 * Reads one state's exit polls: the seat total, and a "sources" array in which each object gives a
 * source name and its party list. parseSource appends both to two parallel lists, so index i of
 * getSourceName and of getExitPollResult describe the same source. The state key is set by the
 * caller, not read from the feed.
 */
package com.ixvevel.np.data.model.parsing;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The exit polls of one state, named by its key in the feed: the seats in play and one party
 * result per polling source.
 */
public class SectionItem implements JsonParsable {
    private String stateKey;
    private int totalSeats;
    private final ArrayList<String> sourceNames = new ArrayList<>();
    private final ArrayList<ArrayList<PartyModel>> results = new ArrayList<>();

    @Override
    @NonNull
    public SectionItem parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            // Null values were consumed above, so these branches only see real values.
            if (key.equals("totalSeats")) {
                totalSeats = reader.nextInt();
            } else if (key.equals("sources")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    parseSource(reader);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    private void parseSource(JsonReader reader) throws IOException {
        // These are the values kept when a source lacks a field: a null name and an empty party
        // list. Either way the source still adds one entry to each list.
        String name = null;
        ArrayList<PartyModel> parties = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null "name" or "parties" value falls through to skipValue and keeps the default.
            if (key.equals("name") && reader.peek() != JsonToken.NULL) {
                name = reader.nextString();
            } else if (key.equals("parties") && reader.peek() != JsonToken.NULL) {
                parties = PartyModel.parseList(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Appended once per source after its object ends, even when fields were missing. For
        // example, sources [{"name":"A"},{"parties":[...]}] give names [A, null] and results [[],
        // [...]].
        sourceNames.add(name);
        results.add(parties);
    }

    public String getStateKey() { return stateKey; }
    public void setStateKey(String stateKey) { this.stateKey = stateKey; }
    public int getTotalSeats() { return totalSeats; }
    /**
     * Builds a new array on each call, so changes to it don't reach the stored names.
     */
    public String[] getSourceNames() { return sourceNames.toArray(new String[0]); }
    public String getSourceName(int index) { return sourceNames.get(index); }
    /**
     * Like getSourceName, throws IndexOutOfBoundsException for an index outside 0 to the source
     * count minus one.
     */
    public ArrayList<PartyModel> getExitPollResult(int index) { return results.get(index); }
}
