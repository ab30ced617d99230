package com.ixvevel.np.data.model.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Where an ad is shown: the section path segments that go into its targeting.
 */
public class AdInfo2 {
    private final List<String> segments = new ArrayList<>();

    public void addSegment(String segment) {
        segments.add(segment);
    }

    /** The section the ad is shown in, its first targeting segment. */
    public void setSection(String section) {
        segments.add(0, section);
    }

    public List<String> getSegments() {
        return segments;
    }
}
