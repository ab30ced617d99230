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

    public List<String> getSegments() {
        return segments;
    }
}
