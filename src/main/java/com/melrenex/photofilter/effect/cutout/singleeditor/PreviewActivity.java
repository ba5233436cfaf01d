/*
 * Sets up the template preview screen so that editing opens SingleActivity and sharing opens
 * ShareActivity, and logs an event when share is tapped.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import meltavik.best.libcamera.activity.TemplatePreviewActivity;

import lib.analytics.tracker.EventTracker;

import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;

public class PreviewActivity extends TemplatePreviewActivity {

    @Override
    public Class getEditActivityClass() {
        return SingleActivity.class;
    }

    @Override
    public Class getShareActivityClass() {
        return ShareActivity.class;
    }

    @Override
    public void onShareClicked() {
        // Only records the tap; nothing here starts ShareActivity.
        EventTracker.logEvent(this, "Camera_share");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
