/*
 * Reads one chip object of a brief section into fields. BriefChipResponse parses each entry of its
 * "chips" array with it. The two default flags let the caller pick, through isSelectedByDefault,
 * the chip that starts selected in either feed mode.
 */
package com.ixvevel.np.data.model.brief;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** One category of briefs: its chip's title and the url of its brief list. */
public class BriefChip implements JsonParsable {
    /**
     * Stays 0 when "id" is absent or null.
     */
    private int chipId;
    private String code;
    private String title;
    private String url;
    private boolean selected;
    private boolean recoSelected;

    @Override
    @NonNull
    public BriefChip parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Null values are skipped, so a null flag stays false and a null string stays null.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "id": chipId = reader.nextInt(); break;
                case "code": code = reader.nextString(); break;
                case "title": title = reader.nextString(); break;
                case "url": url = reader.nextString(); break;
                // The JSON key "default" fills selected, and "recoDefault" fills recoSelected.
                case "default": selected = reader.nextBoolean(); break;
                case "recoDefault": recoSelected = reader.nextBoolean(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public int getChipId() { return chipId; }
    public String getCode() { return code; }
    /**
     * The title is stored as a String but returned as a CharSequence.
     */
    public CharSequence getTitle() { return title; }
    public String getUrl() { return url; }

    /** The chip selected at first: "recoDefault" when reco feeds are on, else "default". */
    public boolean isSelectedByDefault(boolean recoEnabled) {
        return recoEnabled ? recoSelected : selected;
    }
}
