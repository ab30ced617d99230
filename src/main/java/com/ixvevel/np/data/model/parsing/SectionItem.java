package com.ixvevel.np.data.model.parsing;

import android.util.JsonReader;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** One named entry of an election feed, named by its key in the feed. */
public class SectionItem implements JsonParsable {
    private String name;

    @Override
    @NonNull
    public SectionItem parse(JsonReader reader) throws IOException {
        reader.skipValue();
        return this;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
