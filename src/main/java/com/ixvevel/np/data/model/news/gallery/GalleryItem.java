/*
 * Holds one photo from a gallery's items array. Gallery passes the photo's zero-based index at
 * construction, and parse then fills the image, caption and title from the photo's object.
 */
package com.ixvevel.np.data.model.news.gallery;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixvevel.np.android.volley.ImageData;
import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** One photo of a gallery: its image, caption and title, and its place in the gallery. */
public class GalleryItem implements JsonParsable {
    /**
     * Set only by the constructor and never by parse, so it stays the index the caller gave.
     */
    private final int position;
    private ImageData image;
    private String caption;
    private String title;

    public GalleryItem(int position) {
        this.position = position;
    }

    @Override
    public GalleryItem parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null value is skipped before nextString is reached. The field stays null, so
            // getImage, getCaption and getTitle may each return null.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case "image": image = new ImageData(reader.nextString(), 0, 0, null); break;
                case "caption": caption = reader.nextString(); break;
                case "title": title = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public ImageData getImage() { return image; }
    public int getPosition() { return position; }
    public String getCaption() { return caption; }
    public String getTitle() { return title; }
}
