/*
 * Holds the interface texts of the root feed's translations block. Most fields start with an
 * English default that stays until parse reads a non-null value for that key. sectionId,
 * clearAllMessage, yesText and noText have no default, so their getters return null when the feed
 * omits them. parse reads one JSON object and matches keys that are often shorter than the field
 * names, so "yes" fills yesText; it skips unknown keys and nulls.
 */
package com.ixvevel.np.data.model.rootfeed;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The root feed's "translations": the texts screens show in the publication's language. */
public class Translations implements JsonParsable {
    /**
     * Screens get English text from these defaults whenever the feed lacks the key.
     */
    private String notificationCenterTitle = "Notification Center";
    private String sectionId;
    private String clearAllMessage;
    private String yesText;
    private String noText;
    private String noNotificationText = "No notifications in the last 24 hours";
    private String bookmarkSavedMessage = "Saved to bookmarks";
    private String bookmarkRemovedMessage = "Removed from bookmarks";
    private String nextStoryLabel = "Next story";
    private String sponsoredLabel = "Sponsored";
    private String relatedArticlesTitle = "Related articles";
    private String seeMoreText = "See more";
    private String moreWebStoriesLabel = "More web stories";
    private String networkErrorText = "No connection. Check your network and try again.";

    @NonNull
    @Override
    public Translations parse(JsonReader reader) throws IOException {
        // The reader must sit at the object's opening brace; endObject at the end leaves it just
        // past the closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null is skipped rather than read, so an English default survives an explicit null
            // just as it survives a missing key.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                // A feed value replaces the default, even when it is an empty string.
                case "notificationCenterTitle": notificationCenterTitle = reader.nextString(); break;
                case "sectionId": sectionId = reader.nextString(); break;
                case "clearAllMessage": clearAllMessage = reader.nextString(); break;
                case "yes": yesText = reader.nextString(); break;
                case "no": noText = reader.nextString(); break;
                case "noNotificationText": noNotificationText = reader.nextString(); break;
                case "bookmarkSaved": bookmarkSavedMessage = reader.nextString(); break;
                case "bookmarkRemoved": bookmarkRemovedMessage = reader.nextString(); break;
                case "nextStory": nextStoryLabel = reader.nextString(); break;
                case "sponsored": sponsoredLabel = reader.nextString(); break;
                case "relatedArticles": relatedArticlesTitle = reader.nextString(); break;
                case "seeMore": seeMoreText = reader.nextString(); break;
                case "moreWebStories": moreWebStoriesLabel = reader.nextString(); break;
                case "networkError": networkErrorText = reader.nextString(); break;
                // Skipping an unknown value, even a whole object or array, keeps the reader
                // aligned on the next name.
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    /**
     * The NonNull mark holds because the field starts non-null and parse assigns it only from
     * nextString, which returns a string.
     */
    @NonNull
    public String getNotificationCenterTitle() { return notificationCenterTitle; }
    public String getSectionId() { return sectionId; }
    public String getClearAllMessage() { return clearAllMessage; }
    public String getYesText() { return yesText; }
    public String getNoText() { return noText; }
    public String getNoNotificationText() { return noNotificationText; }
    public String getBookmarkSavedMessage() { return bookmarkSavedMessage; }
    public String getBookmarkRemovedMessage() { return bookmarkRemovedMessage; }
    public String getNextStoryLabel() { return nextStoryLabel; }
    public String getSponsoredLabel() { return sponsoredLabel; }
    public String getRelatedArticlesTitle() { return relatedArticlesTitle; }
    public String getSeeMoreText() { return seeMoreText; }
    public String getMoreWebStoriesLabel() { return moreWebStoriesLabel; }
    public String getNetworkErrorText() { return networkErrorText; }
}
