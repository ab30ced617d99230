/*
 * Holds one built ad request: its slot, extras, sizes and unit id for the manager, and, as an
 * AdRequestInfo, the fields the listener is answered with.
 */
package com.ixvevel.np.shared.ui.ads.providers;

import com.google.android.gms.ads.AdSize;
import com.ixvevel.np.shared.ui.ads.AdRequestConfig;
import com.ixvevel.np.shared.ui.ads.AdRequestInfo;

import java.util.HashMap;

/** What AdRequestBuilder builds; the manager answers its listener with it. */
public class AdRequestImpl extends AdRequestInfo implements AdRequestConfig {
    private int slot;
    private HashMap<String, String> extras = new HashMap<>();
    /**
     * Starts empty rather than null, so getAdSizes() has an array before setAdSizes is called.
     */
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;

    /**
     * Replaces the extras with the given map itself, not a merged copy.
     */
    public void setSlotExtras(int slot, HashMap<String, String> extras) {
        this.slot = slot;
        this.extras = extras;
    }

    public void setAdSizes(AdSize[] adSizes) { this.adSizes = adSizes; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setSections(String sections) { setSectionName(sections); }

    @Override public int getSlot() { return slot; }
    @Override public HashMap<String, String> getExtras() { return extras; }
    @Override public AdSize[] getAdSizes() { return adSizes; }
    @Override public String getAdUnitId() { return adUnitId; }
}
