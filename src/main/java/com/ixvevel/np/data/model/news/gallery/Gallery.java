/*
 * Reads a gallery object with a streaming reader: its title, the English name of its section, and
 * the "items" array. Each photo is parsed by a GalleryItem given its index. Null values and
 * unknown keys are skipped.
 */
package com.ixvevel.np.data.model.news.gallery;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixvevel.np.data.model.EmptyDataSetException;
import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A photo gallery: its title, the English name of its section and its photos in order. */
public class Gallery implements JsonParsable {
    private String title;
    private String sectionNameEng;
    private final List<GalleryItem> items = new ArrayList<>();

    @Override
    public Gallery parse(JsonReader reader) throws IOException, EmptyDataSetException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case "title": title = reader.nextString(); break;
                case "sectionNameEng": sectionNameEng = reader.nextString(); break;
                case "items":
                    reader.beginArray();
                    while (reader.hasNext()) items.add(new GalleryItem(items.size()).parse(reader));
                    reader.endArray();
                    break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after the whole object is read. A gallery whose "items" is missing, null or an
        // empty array fails with EmptyDataSetException instead of being returned.
        if (items.isEmpty()) throw new EmptyDataSetException("Gallery has no photos");
        return this;
    }

    public String getTitle() { return title; }
    public String getSectionNameEng() { return sectionNameEng; }
    public List<GalleryItem> getItems() { return items; }
}
