package com.miribex.libadphotoselect.photoselect;

/**
 * One house ad of the photo grid: its texts, images and click target. channelType 2 opens
 * adTarget as a web page; any other channel sends the query part of adTarget to the app store.
 */
public class PhotoAdObject {
    public String adId;
    public String adTitle;
    public String adBody;
    public String callAction;
    public String adTarget;
    public int channelType;
    public String imageUrl;
    public String iconUrl;
    public String bannerImageUrl;

    public String getAdId() {
        return adId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getCallAction() {
        return callAction;
    }

    public String getAdTarget() {
        return adTarget;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    /**
     * The cache file name of one of this ad's images, given the last segment of its url: the
     * name AdReporter.download gives it, "<adId>_<name>".
     */
    public String getFileName(String name) {
        return adId + "_" + name;
    }
}
