/*
 * Binds the views of a GalleryActivity layout to the activity's fields and routes clicks on four
 * views to its handler methods. The constructor finds each view under the given source view by id,
 * stores it on the target, and attaches debouncing click listeners for the okay, camera, gallery
 * and delete actions. It keeps those four views in its own fields so that unbind, which relies on
 * the constructor having set them, can detach the listeners.
 */
package com.melrenex.photofilter.effect.cutout.gallery.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding implements Unbinder {
  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    // Each required lookup throws if the id is absent under source or the view has another type;
    // the quoted text only names the field or method in that error message.
    target.cover_img = Utils.findRequiredViewAsType(source, 2131296613, "field 'cover_img'", ImageView.class);
    target.cover_ll = Utils.findRequiredViewAsType(source, 2131296614, "field 'cover_ll'", LinearLayout.class);
    // This view is both a field and a click target, so it is stored on the target and also kept
    // here for unbind.
    View view = Utils.findRequiredView(source, 2131296724, "field 'okButton' and method 'onNextBtnClick'");
    target.okButton = view;
    this.okButtonView = view;
    // The debouncing listener ignores a click that arrives too soon after one it has just handled,
    // so a quick double tap runs onNextBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextBtnClick();
      }
    });
    target.adContainer = Utils.findRequiredViewAsType(source, 2131296396, "field 'adContainer'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, 2131296726, "field 'recyclerView'", RecyclerView.class);
    target.selectImageNum = Utils.findRequiredViewAsType(source, 2131296725, "field 'selectImageNum'", TextView.class);
    target.tv_selected = Utils.findRequiredViewAsType(source, 2131297688, "field 'tv_selected'", TextView.class);
    target.tab = Utils.findRequiredViewAsType(source, 2131296924, "field 'tab'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, 2131297302, "field 'pager'", ViewPager.class);
    target.gallery_bottom_bar = Utils.findRequiredView(source, 2131296722, "field 'gallery_bottom_bar'");
    // The local variable is reused; these three views set no activity field and only get a
    // listener.
    view = Utils.findRequiredView(source, 2131296479, "method 'onCameraClick'");
    this.cameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296478, "method 'onGalleryClick'");
    this.galleryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296723, "method 'onDeleteClick'");
    this.deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  public View okButtonView;

  public View cameraClickView;

  public View galleryClickView;

  public View deleteClickView;

  @Override
  public void unbind() {
    // Only the four click views are cleared here; the activity's view fields keep their
    // references.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cameraClickView.setOnClickListener(null);
    cameraClickView = null;
    galleryClickView.setOnClickListener(null);
    galleryClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
