package com.ixvevel.np.shared.utils;

/** What is shared from a screen. */
public class ShareMessage {

    public static class ShareBuilder {
        private String url;
        private String shortUrl;

        public String getUrl() { return url; }

        public ShareBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getShortUrl() { return shortUrl; }

        public ShareBuilder setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
            return this;
        }
    }
}
