/*
 * Three fixed flags for the picker, each returned unchanged by its getter.
 */
package com.melrenex.photofilter.effect.cutout.gallery.model;

/**
 * What the picker may select: photos at all, several photos, several videos.
 */
public class MediaOptions {
    /**
     * Set once in the constructor and final, so one instance can be shared.
     */
    public final boolean photo;
    public final boolean multiplePhoto;
    public final boolean multipleVideo;

    public MediaOptions(boolean photo, boolean multiplePhoto, boolean multipleVideo) {
        this.photo = photo;
        this.multiplePhoto = multiplePhoto;
        this.multipleVideo = multipleVideo;
    }

    public boolean canSelectPhoto() {
        return photo;
    }

    public boolean canSelectMultiplePhoto() {
        return multiplePhoto;
    }

    public boolean canSelectMultipleVideo() {
        return multipleVideo;
    }
}
