package com.ixvevel.np.shared.helper;

import android.content.Context;
import android.net.Uri;

import app.util.url.ParseUtils;

import com.ixvevel.np.data.model.mapping.SectionTypeMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the app's deep links, npapp://&lt;type&gt;/&lt;id&gt;?mode=&lt;open mode&gt;: the type is a
 * section type name (news, video, html, webstory, ...), the id names the story, section or page.
 */
public class DeeplinkParser {

    /** What a deep link opens. */
    public static class DeeplinkTarget {
        private final int type;
        private final int openMode;
        private final String id;

        DeeplinkTarget(int type, int openMode, String id) {
            this.type = type;
            this.openMode = openMode;
            this.id = id;
        }

        public int getType() { return type; }

        /** For html pages: 1 in the app, 2 in the browser. */
        public int getOpenMode() { return openMode; }

        public String getId() { return id; }

        /** A type this app has no screen for. */
        public boolean isUnsupported() { return type == 0; }
    }

    /** The target of the link, or null when it is not one of the app's links. */
    public static DeeplinkTarget parse(Context context, String deeplink) throws UnsupportedEncodingException {
        Uri uri = Uri.parse(deeplink);
        String path = uri.getEncodedPath();
        if (!"npapp".equals(uri.getScheme()) || path == null || path.length() < 2) return null;
        return new DeeplinkTarget(SectionTypeMapper.sectionIdOf(uri.getHost()),
                ParseUtils.parseInt(uri.getQueryParameter("mode")), URLDecoder.decode(path.substring(1), "UTF-8"));
    }
}
