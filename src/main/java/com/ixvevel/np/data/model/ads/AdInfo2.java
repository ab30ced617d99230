package com.ixvevel.np.data.model.ads;

import com.ixvevel.np.data.model.section.Section;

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

    /** The section the ad is shown in: its English name becomes the last segment. */
    public void setSection(Section section) {
        if (section != null && section.getNameEng() != null) segments.add(section.getNameEng());
    }

    /** The ad info of what a list opens, starting from the list's own (when it has one). */
    public static AdInfo2 create(AdInfo2 listInfo) {
        return listInfo != null ? listInfo.copy() : new AdInfo2();
    }

    public AdInfo2 copy() {
        AdInfo2 copy = new AdInfo2();
        copy.segments.addAll(segments);
        return copy;
    }

    /** The id of the innermost section, the last segment; null when there is none. */
    public String getId() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }
}
