/*
 * Holds a search's parsed answer and checks it against the query it was asked for. A caller sets
 * the query, and parse reads the feed's echoed "query", its "topStory" and the "sections" array,
 * with each section parsed by Section. isValid then compares the two queries.
 */
package com.ixvevel.np.data.model.news;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;
import com.ixvevel.np.data.model.section.Section;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a search: its top story and one section per kind of result. It is valid when it
 * answers the query it was fetched for (setQuery, before parsing).
 */
public class SearchResponse implements JsonParsable {
    private final List<Section> sections = new ArrayList<>();
    /**
     * Starts as an empty TopStory, so getTopStory is not null even when the feed has no or a null
     * "topStory". Callers can test it with isEmpty.
     */
    private TopStory topStory = new TopStory();
    private String query;
    private String answeredQuery;

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    @NonNull
    public SearchResponse parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "query": answeredQuery = reader.nextString(); break;
                case "topStory": topStory = new TopStory().parse(reader); break;
                case "sections":
                    reader.beginArray();
                    while (reader.hasNext()) sections.add(new Section().parse(reader));
                    reader.endArray();
                    break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    public List<Section> getSections() {
        return sections;
    }

    public TopStory getTopStory() {
        return topStory;
    }

    public boolean isValid() {
        // Case is ignored, so "Cricket" answers "cricket". The result is false when no query was
        // set, or when the feed's "query" was missing or null.
        return query != null && query.equalsIgnoreCase(answeredQuery);
    }
}
