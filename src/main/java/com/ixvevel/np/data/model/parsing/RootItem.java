/*
 * Reads an election feed's top object in one pass and routes each value by its JSON type and then
 * its key. Every string value, whatever its key, goes into a text map that the label getters read
 * by fixed keys. "states" is an object holding one StateItem per key. "results" and "exitPolls"
 * are parsed into the NamedPageList and NamedSectionList fields. Nulls and other keys are skipped.
 */
package com.ixvevel.np.data.model.parsing;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.EmptyDataSetException;
import com.ixvevel.np.data.model.JsonParsable;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;

import java.util.HashMap;

/**
 * An election feed: the texts its cards show, its states by key, each state's results ("results")
 * and its exit polls ("exitPolls").
 */
public class RootItem implements JsonParsable {
    private final HashMap<String, String> texts = new HashMap<>();
    private final HashMap<String, StateItem> states = new HashMap<>();
    private final NamedPageList results = new NamedPageList();
    private final NamedSectionList exitPolls = new NamedSectionList();

    @Override
    @NonNull
    public RootItem parse(JsonReader reader) throws IOException, ParseException, JSONException, EmptyDataSetException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            JsonToken token = reader.peek();
            // The string test comes before the key tests. A string under "states", "results" or
            // "exitPolls" is therefore kept as text, and the matching structure stays unparsed.
            if (token == JsonToken.STRING) {
                texts.put(key, reader.nextString());
            } else if (token == JsonToken.NULL) {
                reader.skipValue();
            } else if (key.equals("states")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String stateKey = reader.nextName();
                    // States are keyed by their JSON name, so a repeated name replaces the earlier
                    // StateItem.
                    states.put(stateKey, new StateItem().parse(reader));
                }
                reader.endObject();
            } else if (key.equals("results")) {
                // Both lists are final and filled in place, so getResults and getExitPolls return
                // the same objects before and after parsing.
                results.parse(reader);
            } else if (key.equals("exitPolls")) {
                exitPolls.parse(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    /** The state with this key, or null. */
    public StateItem getStateData(String key) { return states.get(key); }
    public NamedPageList getResults() { return results; }
    public NamedSectionList getExitPolls() { return exitPolls; }

    /**
     * Each label getter returns null when the feed had no string under its key; for example,
     * getTitle is null without a "title" string.
     */
    public String getStateLabel() { return texts.get("stateLabel"); }
    public String getDistrictLabel() { return texts.get("districtLabel"); }
    public String getPartyTabTitle() { return texts.get("partyTab"); }
    public String getAllianceTabTitle() { return texts.get("allianceTab"); }
    public String getPartyTitle() { return texts.get("partyTitle"); }
    public String getAllianceTitle() { return texts.get("allianceTitle"); }
    public String getTitle() { return texts.get("title"); }
    public String getSubtitle() { return texts.get("subtitle"); }
    public String getExitPollTitle() { return texts.get("exitPollTitle"); }
    public String getPrimaryTitle() { return texts.get("primaryTitle"); }
    public String getSecondaryTitle() { return texts.get("secondaryTitle"); }
    public String getMajorityLabel() { return texts.get("majorityLabel"); }
}
