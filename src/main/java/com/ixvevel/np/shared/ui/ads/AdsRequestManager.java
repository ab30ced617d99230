/*
 * Sends ad requests for one screen's slots through the Ad Manager SDK. loadAd merges the screen's
 * targeting into a slot's builder, builds an AdManagerAdView for it, loads it and answers the
 * slot's listener with that view. Each sent request is kept so refresh() can send them all again.
 * destroy() clears the kept requests and the per-owner caches, and sets a flag that loadAd and the
 * SDK callbacks check.
 */
package com.ixvevel.np.shared.ui.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.data.model.section.Section;
import com.ixvevel.np.shared.ui.ads.utils.AdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One screen's ads: it holds the screen's targeting (section, page type, unit id), sends the requests
 * its slots build to the ad SDK and answers each slot's listener with the loaded ad view. After
 * destroy() it sends nothing and answers nothing.
 */
public class AdsRequestManager {
    /**
     * The application context, kept for getContext(); ad views are made with the context each
     * loadAd call passes.
     */
    private final Context context;
    private AdInfo2 adInfo;
    /**
     * Each entry is the {context, builder, listener} of one loadAd call, in call order; refresh()
     * replays them from here.
     */
    private final List<Object[]> requests = new ArrayList<>();
    /**
     * Per-owner caches, which the manager only stores and hands back; the weak keys let an owner's
     * entry go once the owner is garbage collected.
     */
    private final Map<Object, Map<String, Map.Entry<Boolean, Object>>> caches = new WeakHashMap<>();
    private Section section;
    private String pageType;
    private String detailId;
    private String adUnitId;
    private String sectionPath;
    private String blacklist;
    private boolean autoRefresh = true;
    private boolean fromCache;
    private boolean started;
    private boolean visible;
    private boolean active;
    private boolean destroyed;

    public AdsRequestManager(Context context, AdInfo2 adInfo) {
        this.context = context.getApplicationContext();
        this.adInfo = adInfo;
    }

    /**
     * Builds the slot's request with the screen's targeting (which wins over the slot's own extras)
     * and sends it. The unit id is the slot's, else the screen's.
     */
    public void loadAd(Context context, AdBuilder builder, AdLoadListener listener) {
        if (destroyed) return;
        // Recorded before sending, so refresh() sends this request again even if this attempt
        // fails.
        requests.add(new Object[]{context, builder, listener});
        builder.addExtras(getTargeting());
        AdRequestConfig config = builder.build();
        // The cast needs build() to return a request that is also an AdRequestInfo, as
        // AdRequestImpl is; that same object is what the listener receives.
        AdRequestInfo info = (AdRequestInfo) config;
        AdManagerAdView view = new AdManagerAdView(context);
        view.setAdUnitId(TextUtils.isEmpty(config.getAdUnitId()) ? adUnitId : config.getAdUnitId());
        view.setAdSizes(config.getAdSizes());
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener gets the view itself; AdItem, for one, shows it when it is a View.
                if (!destroyed) listener.onAdLoaded(info, view);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!destroyed) listener.onAdFailed(info, errorCode);
            }
        });
        view.loadAd(new AdManagerAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.toBundle(config.getExtras()))
                .build());
    }

    /** Sends every request made so far again. */
    public void refresh() {
        // Copied and cleared first because each loadAd call appends to requests again. Iterating
        // the live list would change it mid-loop, and without clearing, every refresh would double
        // the list.
        List<Object[]> sent = new ArrayList<>(requests);
        requests.clear();
        for (Object[] r : sent) {
            loadAd((Context) r[0], (AdBuilder) r[1], (AdLoadListener) r[2]);
        }
    }

    /** Section, SubSCN and LastSubSCN from the section path (else the ad info's segments), and the page. */
    public HashMap<String, String> getTargeting() {
        // Only the first source that has something is used: a set section path wins over the ad
        // info's segments, which win over the section's English name.
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(sectionPath)) {
            parts.addAll(Arrays.asList(sectionPath.split("/")));
        } else if (adInfo != null) {
            parts.addAll(adInfo.getSegments());
        } else if (section != null) {
            parts.add(section.getNameEng());
        }
        // Empty segments are dropped, so "/news//india/" counts as two parts.
        parts.removeIf(TextUtils::isEmpty);
        HashMap<String, String> map = new HashMap<>();
        if (parts.size() > 0) map.put("Section", parts.get(0));
        if (parts.size() > 1) map.put("SubSCN", parts.get(1));
        // Worked example: "news/india/delhi/south" gives Section news, SubSCN india and LastSubSCN
        // south, and the third part, delhi, is not sent. With only two parts there is no
        // LastSubSCN.
        if (parts.size() > 2) map.put("LastSubSCN", parts.get(parts.size() - 1));
        if (pageType != null) map.put("PageType", pageType);
        if (detailId != null) map.put("msid", detailId);
        if (blacklist != null) map.put("blacklist", blacklist);
        return AdUtils.copyNonEmpty(map);
    }

    /** The screen's targeting as the bundle the SDK's AdMob adapter takes. */
    public Bundle getNetworkExtras() {
        return AdUtils.toBundle(getTargeting());
    }

    public Map<String, Map.Entry<Boolean, Object>> getCache(Object owner) {
        return caches.get(owner);
    }

    public void putCache(Object owner, Map<String, Map.Entry<Boolean, Object>> cache) {
        caches.put(owner, cache);
    }

    public Context getContext() { return context; }
    public AdInfo2 getAdInfo() { return adInfo; }
    public void setAdInfo(AdInfo2 adInfo) { this.adInfo = adInfo; }
    public void setBlacklist(String blacklist) { this.blacklist = blacklist; }
    public void setSection(Section section) { this.section = section; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    public void setDetailId(String detailId) { this.detailId = detailId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setSectionPath(String sectionPath) { this.sectionPath = sectionPath; }
    public void setAutoRefresh(boolean autoRefresh) { this.autoRefresh = autoRefresh; }
    public void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
    public void start() { started = true; }
    public void stop() { started = false; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setActive(boolean active) { this.active = active; }

    /**
     * Requests already sent still load, but their callbacks see the flag and stay silent.
     */
    public void destroy() {
        destroyed = true;
        requests.clear();
        caches.clear();
    }
}
