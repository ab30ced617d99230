package com.ixvevel.np.shared.screens.fragments.config;

/** Switches between ad providers and placements. */
public final class FeatureFlags {
    /** List headers use a DFP AdItem instead of the AdsSectionAdapter. */
    public static boolean useDfpHeaderAd = false;
    /** Interstitials go through OpenWrap instead of plain DFP. */
    public static boolean openWrapEnabled = false;

    private FeatureFlags() {}
}
