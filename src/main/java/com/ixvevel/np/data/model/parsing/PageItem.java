/*
 * Holds one state's election results, read from a JSON object with a streaming reader. The object
 * supplies seat totals, display flags, party and alliance lists built by PartyModel.parseList, and
 * a map of seat counts by id. The state's key is not in the object; the caller sets it with
 * setStateKey. Null values and unknown keys are skipped, which leaves numbers at 0, flags false
 * and lists empty.
 */
package com.ixvevel.np.data.model.parsing;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The results of one state, named by its key in the feed: party and alliance results, the seats
 * in play and which titles the cards show.
 */
public class PageItem implements JsonParsable {
    /**
     * Parse never reads this, so it stays null until setStateKey is called.
     */
    private String stateKey;
    private int totalSeats;
    private int partySeatTotal;
    private int allianceSeatTotal;
    private boolean visibleBanner;
    private boolean allianceView;
    private boolean primaryTitle;
    private final HashMap<String, Integer> seats = new HashMap<>();
    private ArrayList<PartyModel> partyModelList = new ArrayList<>();
    private ArrayList<PartyModel> allianceModelList = new ArrayList<>();

    @Override
    @NonNull
    public PageItem parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "totalSeats": totalSeats = reader.nextInt(); break;
                // The feed's "partySeats" and "allianceSeats" fill the two seat-total fields; they
                // are separate from the per-id "seats" map.
                case "partySeats": partySeatTotal = reader.nextInt(); break;
                case "allianceSeats": allianceSeatTotal = reader.nextInt(); break;
                case "banner": visibleBanner = reader.nextBoolean(); break;
                case "allianceView": allianceView = reader.nextBoolean(); break;
                case "primaryTitle": primaryTitle = reader.nextBoolean(); break;
                // Each array replaces the whole list, so if a key repeats, the later array wins.
                case "parties": partyModelList = PartyModel.parseList(reader); break;
                case "alliances": allianceModelList = PartyModel.parseList(reader); break;
                case "seats":
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // Each key of the "seats" object maps to its integer value. A repeated key
                        // keeps the last value read.
                        seats.put(reader.nextName(), reader.nextInt());
                    }
                    reader.endObject();
                    break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public String getStateKey() { return stateKey; }
    public void setStateKey(String stateKey) { this.stateKey = stateKey; }
    public int getTotalSeats() { return totalSeats; }
    public int getPartySeatTotal() { return partySeatTotal; }
    public int getAllianceSeatTotal() { return allianceSeatTotal; }
    public boolean isVisibleBanner() { return visibleBanner; }
    public boolean isAllianceView() { return allianceView; }
    public boolean isPrimaryTitle() { return primaryTitle; }
    public ArrayList<PartyModel> getPartyModelList() { return partyModelList; }
    public ArrayList<PartyModel> getAllianceModelList() { return allianceModelList; }

    /** The seats of the state with this id; 0 when the results don't list it. */
    public int getSeatsFor(String stateId) {
        Integer count = seats.get(stateId);
        // The null check stops a missing id from being unboxed. For example, with seats {"s1":
        // 12}, getSeatsFor("s1") is 12 and getSeatsFor("s2") is 0.
        return count == null ? 0 : count;
    }
}
