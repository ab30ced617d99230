package com.ixvevel.np.shared.screen.fragment;

import android.os.Bundle;

import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.shared.managers.PubLanguage;

import java.util.ArrayList;

/** Reads and writes the arguments of a detail screen. */
public class DetailArgs {

    /** The arguments of the detail pager opened at position, for the section. */
    public static Bundle createDetailArgs(int position, String sectionName, String sectionNameEng) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("sectionName", sectionName);
        args.putString("sectionNameEng", sectionNameEng);
        return args;
    }

    public static Bundle putPubLanguage(Bundle args, PubLanguage pubLanguage) {
        if (args == null) args = new Bundle();
        args.putInt("languageCode", pubLanguage.languageCode);
        return args;
    }

    public static Bundle putAdInfo(Bundle args, AdInfo2 adInfo) {
        args.putStringArrayList("adSegments", new ArrayList<>(adInfo.getSegments()));
        return args;
    }

    /** The ad targeting put in the arguments, or null. */
    public static AdInfo2 getAdInfo(Bundle args) {
        ArrayList<String> segments = args != null ? args.getStringArrayList("adSegments") : null;
        if (segments == null) return null;
        AdInfo2 adInfo = new AdInfo2();
        for (String segment : segments) adInfo.addSegment(segment);
        return adInfo;
    }
}
