package com.ixvevel.np.data.model.section;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ixvevel.np.data.model.JsonParsable;
import com.ixvevel.np.data.model.mapping.SectionTypeMapper;

import java.io.IOException;

/**
 * One section of the app's navigation: its name, its type (a SectionTypeMapper id) and the url of
 * its feed.
 */
public class Section implements JsonParsable, Cloneable {
    private String id;
    private String name;
    private String nameEng;
    private int type;
    private String url;
    private boolean hidden;
    private String chipsUrl;
    private String adCategory;
    private String adId;
    private String sectionsUrl;
    private transient boolean opened;
    private String adSectionId;
    private String title;
    private String trackingId;
    private String heading;
    private String description;
    private int viewType;
    private String deepLink;

    @Override
    @NonNull
    public Section parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "id": id = reader.nextString(); break;
                case "name": name = reader.nextString(); break;
                case "nameEng": nameEng = reader.nextString(); break;
                // A widget section of a section's list gives its widget type as a number.
                case "type": type = reader.peek() == JsonToken.NUMBER ? reader.nextInt() : SectionTypeMapper.sectionIdOf(reader.nextString()); break;
                case "heading": heading = reader.nextString(); break;
                case "description": description = reader.nextString(); break;
                case "viewType": viewType = reader.nextInt(); break;
                case "url": url = reader.nextString(); break;
                case "hidden": hidden = reader.nextBoolean(); break;
                case "chipsUrl": chipsUrl = reader.nextString(); break;
                case "adCategory": adCategory = reader.nextString(); break;
                case "adId": adId = reader.nextString(); break;
                case "sectionsUrl": sectionsUrl = reader.nextString(); break;
                case "adSectionId": adSectionId = reader.nextString(); break;
                case "deepLink": deepLink = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNameEng() { return nameEng != null ? nameEng : name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isHidden() { return hidden; }
    /** The url of the section's chip list (brief sections). */
    public String getChipsUrl() { return chipsUrl; }
    public String getAdCategory() { return adCategory; }

    public void setNameEng(String nameEng) { this.nameEng = nameEng; }
    /** The key of the section among the app's sections: its id. */
    public String getKey() { return id; }
    public String getAdId() { return adId; }
    /** The url of the list of its subsections, or null. */
    public String getSectionsUrl() { return sectionsUrl; }
    public String getAnalyticsName() { return getNameEng(); }
    /** Set once a tap has opened the section, so that a second tap doesn't open it again. */
    public boolean isOpened() { return opened; }
    public void setOpened(boolean opened) { this.opened = opened; }

    /** The section as JSON, the form screens hand it on in ("sectionObject"). */
    public String getRawData() { return new Gson().toJson(this); }

    /** Takes the fields of the section in the JSON. */
    public void setRawData(String rawData) {
        Section from = new Gson().fromJson(rawData, Section.class);
        if (from == null) return;
        id = from.id; name = from.name; nameEng = from.nameEng; type = from.type; url = from.url;
        hidden = from.hidden; adId = from.adId; sectionsUrl = from.sectionsUrl;
        adSectionId = from.adSectionId; title = from.title; trackingId = from.trackingId;
        chipsUrl = from.chipsUrl; adCategory = from.adCategory;
        heading = from.heading; description = from.description; viewType = from.viewType;
    }

    @NonNull
    @Override
    public String toString() { return getRawData(); }
    /** The id its ads are requested under. */
    public String getAdSectionId() { return adSectionId; }
    /** The title its screens show, when other than the name. */
    public String getTitle() { return title != null ? title : name; }
    public void setTitle(String title) { this.title = title; }
    /** The name analytics tracks its screens under. */
    public String getTrackingId() { return trackingId; }
    public void setTrackingId(String trackingId) { this.trackingId = trackingId; }

    // As a section list's widget: its feed, its texts and its ads.
    /** The url of its first page as a screen of its own: its feed. */
    public String getDefaultUrl() { return url; }
    public String getHeading() { return heading; }
    public String getDescription() { return description; }
    /** The layout variant of its widget's tiles. */
    public int getViewType() { return viewType; }
    public boolean isEnabled() { return !hidden; }
    public String getAdCode() { return adId; }
    /** The ad section id, used when it has no ad code. */
    public String getAdSubCode() { return adSectionId; }
    /** The url of its feed (the list of its entries). */
    public String getFeedUrl() { return url; }
    /** The link that opens it in place of its own screen, or null. */
    public String getDeepLink() { return deepLink; }

    /** A copy to change without changing this section. */
    public Section copy() {
        try {
            return (Section) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
