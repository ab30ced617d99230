/*
 * Reads one brief card from a JSON object into plain fields that callers read through getters.
 * BriefListResponse parses each element of its "items" array with parse. It then sets imageUrl
 * from the card's image id, since the feed carries only that id. It also compares type with the
 * "ad" id to choose where the pager starts.
 */
package com.ixvevel.np.data.model.brief;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;
import com.ixvevel.np.data.model.mapping.ItemTypeMapper;

import java.io.IOException;

/** One brief card: a short story, or an ad slot (type "ad"). */
public class Brief implements JsonParsable {
    private String id;
    /**
     * Stays 0 when "tn" is missing or null.
     */
    private int type;
    private String slug;
    private String headline;
    private String synopsis;
    private String imageId;
    private String imageUrl;
    private String seoLocation;
    private String webUrl;

    @Override
    @NonNull
    public Brief parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A JSON null is consumed here so the typed reads below never meet it, and that field
            // keeps its default.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "id": id = reader.nextString(); break;
                case "tn": type = ItemTypeMapper.typeIdOf(reader.nextString()); break;
                case "slug": slug = reader.nextString(); break;
                case "hl": headline = reader.nextString(); break;
                case "syn": synopsis = reader.nextString(); break;
                case "imageid": imageId = reader.nextString(); break;
                case "seolocation": seoLocation = reader.nextString(); break;
                case "wu": webUrl = reader.nextString(); break;
                // Unknown keys are skipped whole, nested objects included, so the loop resumes at
                // the next name.
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    /**
     * getId and getUid return the same field.
     */
    public String getId() { return id; }
    /** The story's id, as the SEO path names it. */
    public String getUid() { return id; }
    /** An ItemTypeMapper id. */
    public int getType() { return type; }
    public String getSlug() { return slug; }
    public String getHeadline() { return headline; }
    public String getSynopsis() { return synopsis; }
    public String getImageId() { return imageId; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getSeoLocation() { return seoLocation; }
    public String getWebUrl() { return webUrl; }
}
