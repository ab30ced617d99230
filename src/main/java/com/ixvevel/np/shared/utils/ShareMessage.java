package com.ixvevel.np.shared.utils;

import com.ixvevel.np.shared.managers.PubLanguage;

/** What is shared from a screen. */
public class ShareMessage {

    public static class ShareBuilder {
        private String url;
        private String shortUrl;
        private CharSequence headline;
        private String type;
        private String publicationName;
        private String eventLabel;
        private String eventCategory;
        private String screenName;
        private String section;
        private PubLanguage pubLanguage;
        private String mobileUrl;
        private String prefix;
        private String extra;

        public String getUrl() { return url; }

        public ShareBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** The mobile site's link, shared when there is no link. */
        public String getMobileUrl() { return mobileUrl; }

        public ShareBuilder setMobileUrl(String mobileUrl) {
            this.mobileUrl = mobileUrl;
            return this;
        }

        /** The template and headline of the shared page, as its analytics names it. */
        public ShareBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /** The sub path of the shared item (a credit item's), if any. */
        public ShareBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public String getShortUrl() { return shortUrl; }

        public ShareBuilder setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
            return this;
        }
    
        public CharSequence getHeadline() { return headline; }

        public ShareBuilder setHeadline(CharSequence headline) {
            this.headline = headline;
            return this;
        }

        /** What is shared: "a" an article, "c" a notification. */
        public ShareBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public String getPublicationName() { return publicationName; }

        public ShareBuilder setPublicationName(String publicationName) {
            this.publicationName = publicationName;
            return this;
        }

        public String getEventLabel() { return eventLabel; }

        public ShareBuilder setEventLabel(String eventLabel) {
            this.eventLabel = eventLabel;
            return this;
        }

        public String getEventCategory() { return eventCategory; }

        public ShareBuilder setEventCategory(String eventCategory) {
            this.eventCategory = eventCategory;
            return this;
        }

        /** The screen the share starts from, as analytics names it. */
        public String getScreenName() { return app.util.url.ParseUtils.firstNonEmpty(screenName, section); }

        public ShareBuilder setScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public ShareBuilder setSection(String section) {
            this.section = section;
            return this;
        }

        public ShareBuilder setPubLanguage(PubLanguage pubLanguage) {
            this.pubLanguage = pubLanguage;
            return this;
        }
    }
}
