package com.ixvevel.np.data.model.brief;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import app.util.url.ImageRequests;
import com.ixvevel.np.data.model.JsonParsable;
import com.ixvevel.np.data.model.mapping.ItemTypeMapper;
import com.ixvevel.np.data.model.master.MasterFeed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A chip's briefs ("items"). Given the master feed and the ids of the briefs already seen before
 * parsing (applyFeedState), it resolves the cards' image urls and starts at the first brief not
 * yet seen.
 */
public class BriefListResponse implements JsonParsable {
    private final List<Brief> briefs = new ArrayList<>();
    private final Set<String> seenIds = new HashSet<>();
    private MasterFeed masterFeed;
    private int currentIndex;

    /** userState is the user's sign-in state (UserHelper); the seen ids are this and the previous session's. */
    public void applyFeedState(MasterFeed masterFeed, int userState, Set<String> currentSession, Set<String> previousSession) {
        this.masterFeed = masterFeed;
        seenIds.addAll(currentSession);
        seenIds.addAll(previousSession);
    }

    @Override
    @NonNull
    public BriefListResponse parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.nextName().equals("items") && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Brief brief = new Brief().parse(reader);
                    brief.setImageUrl(ImageRequests.buildPhotoUrl(masterFeed, brief.getImageId()));
                    briefs.add(brief);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        for (int i = 0; i < briefs.size(); i++) {
            Brief brief = briefs.get(i);
            if (brief.getType() != ItemTypeMapper.typeIdOf("ad") && !seenIds.contains(brief.getId())) {
                currentIndex = i;
                break;
            }
        }
        return this;
    }

    public List<Brief> getBriefs() {
        return briefs;
    }

    /** Where the pager starts: the first unseen brief, or 0 when all were seen. */
    public int getCurrentIndex() {
        return currentIndex;
    }
}
