package com.ixvevel.np.data.model.ads;

/** The ads of one section's detail pages: the banner unit and the Colombia ad code. */
public class SectionAdConfig {
    private final String bannerAds;
    private final String colombiaAdCode;

    public SectionAdConfig(String bannerAds, String colombiaAdCode) {
        this.bannerAds = bannerAds;
        this.colombiaAdCode = colombiaAdCode;
    }

    public String getBannerAds() { return bannerAds; }

    public String getColombiaAdCode() { return colombiaAdCode; }
}
