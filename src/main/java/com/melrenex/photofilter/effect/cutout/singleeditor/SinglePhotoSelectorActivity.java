/*
 * Single-selection gallery screen that routes the chosen picture according to the function code in
 * the launching intent. Code 1 logs editor events and opens SingleActivity as an edit, forwarding
 * the home-screen extras; code 7 opens SingleActivity with the blur function; codes 2 and 16
 * return the uri as the result under that same code and finish. uriHandled limits each resume to a
 * single accepted selection.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nordavia.snappic.activity.SquarePhotoSelectorActivity;

import lib.analytics.tracker.EventTracker;
import lib.core.common.image.CameraManager;

import java.util.HashMap;
import java.util.Map;

public class SinglePhotoSelectorActivity extends SquarePhotoSelectorActivity {
    public boolean uriHandled = false;

    @Override
    public void returnSelectedPicture(Uri uri) {
        // Drops repeat selections, such as a double tap, until onResume clears the flag.
        if (uriHandled) return;
        uriHandled = true;
        openSelectedUri(uri);
    }

    /**
     * A null uri, or a function code other than 1, 2, 7 or 16, does nothing, and in those cases
     * uriHandled stays set until the next resume.
     */
    public void openSelectedUri(Uri uri) {
        if (uri != null) {
            if (functionType == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("editor_use", "editor_gallery");
                EventTracker.track("editor_use", map);
                EventTracker.logEvent(this, "Edit_gallery_select_new");

                Intent intent = new Intent(this, SingleActivity.class);
                intent.putExtra("uri", uri);
                intent.putExtra("from", "edit");
                // These values are forwarded as they are; extras the launcher did not set pass on
                // as null.
                intent.putExtra("effect_home_select", getIntent().getSerializableExtra("effect_home_select"));
                intent.putExtra("sticker_home", getIntent().getSerializableExtra("sticker_home"));
                startActivity(intent);
            } else if (functionType == 2) {
                Intent intent = new Intent();
                intent.putExtra("uri", uri);
                // The result code equals the function code, so it tells the caller which request
                // this answers.
                setResult(2, intent);
                finish();
            } else if (functionType == 16) {
                Intent intent = new Intent();
                intent.putExtra("uri", uri);
                setResult(16, intent);
                finish();
            } else if (functionType == 7) {
                Intent intent = new Intent(this, SingleActivity.class);
                intent.putExtra("uri", uri);
                intent.putExtra("func", "blur");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1, the editor flow, when the intent has no function extra.
        functionType = getIntent().getIntExtra("function", 1);
        setSingleSelectMode(true);
        if (functionType == 1) {
            EventTracker.logEvent(this, "Edit_gallery_show_new");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        uriHandled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the shared camera manager before the base-class teardown.
        CameraManager.getInstance().release();
        super.onDestroy();
    }
}
