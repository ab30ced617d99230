package com.ixvevel.np.shared.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvevel.np.core.application.AppContexts;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.managers.AppComponent;

/**
 * Shares a message through the system's share sheet or straight to one app. The link is shortened
 * first when the shortener is reachable; the share is recorded as an analytics event.
 */
public class ShareHelper {

    public enum ShareTarget {
        /** The share sheet, with every app that takes text. */
        MORE(null),
        WHATSAPP("com.whatsapp");

        final String packageName;

        ShareTarget(String packageName) {
            this.packageName = packageName;
        }
    }

    /** The publication's web address (its mobile site when mobile). */
    public static String getDomainUrl(Context context, boolean mobile) {
        return context.getString(mobile ? R.string.mobileDomainUrl : R.string.domainUrl);
    }

    public static void share(Context context, ShareMessage.ShareBuilder builder) {
        shareVia(context, builder, null);
    }

    public static void shareVia(Context context, ShareMessage.ShareBuilder builder, ShareTarget target) {
        shareVia(context, builder, target, builder.getEventLabel(), builder.getScreenName(), null);
    }

    /** A link without a host is taken as a path on domain. */
    public static void shareVia(Context context, ShareMessage.ShareBuilder builder, ShareTarget target,
                                String eventLabel, String screenPath, String domain) {
        if (context == null) return;
        if (TextUtils.isEmpty(builder.getUrl())) builder.setUrl(builder.getMobileUrl());
        String url = builder.getUrl();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(domain) && !url.contains("://")) {
            builder.setUrl(domain + (url.startsWith("/") ? "" : "/") + url);
        }
        Analytics.trackEvent(context, builder.getEventCategory(), eventLabel, screenPath);
        ((AppComponent) AppContexts.from(context)).urlShortener().shortenContent(builder,
                shortUrl -> send(context, builder, TextUtils.isEmpty(shortUrl) ? builder.getUrl() : shortUrl, target));
    }

    private static void send(Context context, ShareMessage.ShareBuilder builder, String url, ShareTarget target) {
        String text = builder.getHeadline() == null ? "" : builder.getHeadline().toString();
        if (!TextUtils.isEmpty(url)) text = text.isEmpty() ? url : text + "\n" + url;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, builder.getPublicationName())
                .putExtra(Intent.EXTRA_TEXT, text);
        if (target != null && target.packageName != null) intent.setPackage(target.packageName);
        else intent = Intent.createChooser(intent, null);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without the target app the share sheet offers the others.
            if (target != null && target.packageName != null) send(context, builder, url, null);
        }
    }
}
