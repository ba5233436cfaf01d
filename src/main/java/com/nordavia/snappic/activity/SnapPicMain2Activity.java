/*
 * Runs a single-photo editing screen: it loads the image named by the launching intent, keeps the
 * current result in mainBitmap, and lets the bottom bar open tool panels into toolLayout or
 * tagBarContainer. Panels give their output back through applyBitmap, which shows it, saves it as
 * a cached PNG and adds that file name to undoList, so undoAction and redoAction can reload
 * earlier steps. resetBars is the shared teardown: the panel openers call it before adding their
 * own panel, and closing a panel calls it again. Tag and text overlays live in dragSnapView and
 * the text sticker views until onSquareReset bakes them into a new step. The screen also reports
 * usage events and fills a banner slot.
 */
package com.nordavia.snappic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.nordavia.libfuncview.adjust.AdjustBar;
import com.nordavia.libfuncview.bodyshaper.BodyShaperBar;
import com.nordavia.libfuncview.effect.EffectBar;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;
import com.nordavia.libfuncview.filter.FilterBarStyle2;
import com.nordavia.libfuncview.masicview.MasicBarView;
import com.nordavia.libfuncview.slimbody.SlimBodyBar;
import com.nordavia.libfuncview.stretchlegs.StretchLegsBar;
import com.nordavia.libfuncview.xlbsticker.stickerbar.XlbStickerBarView;
import com.nordavia.libsquare.view.SquareView;
import com.nordavia.libsquare.widget.label.ISShowTextStickerView;
import com.nordavia.snappic.snap.BestDragSnapView;
import com.nordavia.snappic.snap.BestKeyboardLayout;
import com.nordavia.snappic.snap.BestSnapMainLayout;
import com.nordavia.snappic.snap.BestTagBarView;
import com.nordavia.snappic.view.MyShowTextStickerView3;
import com.nordavia.snappic.widget.BottomBar;
import com.nordavia.snappic.widget.CropBar;
import com.nordavia.snappic.widget.EJAddBar;
import com.nordavia.snappic.widget.EditorBar;
import com.nordavia.snappic.widget.SceneBar;
import com.nordavia.snappic.widget.SplashBar;
import com.nordavia.snappic.widget.SquareBar;
import com.nordavia.snappic.widget.SquareBlurBar;
import com.nordavia.stylesnappic.R;

import ads.core.BaseAdActivity;
import ads.core.manager.AdConfig;
import ads.core.manager.BannerAdManager;
import com.nordavia.libfuncview.listener.BarViewControlListener;
import app.branemex.adapter.BottomAdapter;
import app.imagecache.BitmapCache;
import app.branemex.resource.CustomResource;
import app.memory.ImageCacheSize;
import extras.editor.data.tag.LocalResource;
import extras.editor.data.tag.ResourceManager;
import extras.editor.data.tag.ResourceResolver;
import lib.analytics.tracker.EventTracker;
import app.sticker.list.Sticker;

import lib.base.common.bitmap.BitmapLoader;
import photokit.base.common.dialog.ProcessDialog;
import ads.core.ScreenUtils;
import photokit.base.filter.res.GPUFilterRes;
import photokit.base.text.font.FontManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nordavia.instatextview.textview.DMConstRelativeLayout;
import org.nordavia.instatextview.textview.DMInstaTextView;
import org.nordavia.instatextview.textview.DMInstaTextView3;
import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.filter.listener.OnFilterFinishedListener;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

/**
 * Abstract base for the editor screen; besides the view setup it acts as the listener for the
 * result bitmap, for drag-tag events, for the add bar's top buttons and for the shared bar
 * callbacks used by the filter, effect, adjust and body panels.
 */
public abstract class SnapPicMain2Activity extends BaseAdActivity implements SquareView.OnResultBitmapListener,
        BestDragSnapView.SnapListener, EJAddBar.TopbarItemClickListener, BarViewControlListener {
    public ImageView undoView;
    public ImageView redoView;

    public BottomBar bottomBar;
    public EJAddBar addBar;
    public SnapPicView snapPicView;

    public View rootContainer;
    public FrameLayout containerLayout;
    public DMConstRelativeLayout constLayout;
    public View oriImageLayout;
    public ImageView oriImageView;
    public BestKeyboardLayout rootTagLayout;
    public EditText tagEditText;
    public ImageView tagImageView;
    public BestTagBarView tagBarView;
    public BestDragSnapView dragSnapView;
    public InputMethodManager inputMethodManager;
    public View backView;
    public View doneView;
    public View topBar;
    public DMInstaTextView instaTextView;
    public DMInstaTextView3 instaTextView3;

    /**
     * Static, so one bitmap is shared by every instance of this class and its subclasses;
     * applyBitmap and restoreBitmap recycle the previous value before replacing it, so nothing
     * else should keep a reference to an old mainBitmap.
     */
    public static Bitmap mainBitmap;
    public SquareBar squareBar;
    public SquareBlurBar squareBlurBar;
    public FilterBarStyle2 filterBar;
    public EffectBar effectBar;
    public EditorBar editorBar;
    public BodyShaperBar bodyShaperBar;
    public SlimBodyBar slimBodyBar;
    public StretchLegsBar stretchLegsBar;
    public AdjustBar adjustBar;
    public MasicBarView mosaicBar;
    public XlbStickerBarView xlbStickerBar;
    public VerStickerView stickerView;
    public SplashBar splashBar;
    public SceneBar sceneBar;
    public CropBar cropBar;
    public MyShowTextStickerView3 showTextStickerView3;
    public ISShowTextStickerView showTextStickerView;

    /**
     * Records which overlay editor was used last, so onEditorBack knows what to reopen: 3 is set
     * by showTextFragment and 4 by the tag bar's onDone; 0 reopens nothing.
     */
    public int editMode = 0;
    public boolean mainBarShown = false;
    public FrameLayout toolLayout;

    public FrameLayout tagBarContainer;
    public Uri imageUri;
    public int maxSize;
    public Bitmap resultBitmap;
    public LocalResource tagResource;
    public ProcessDialog processDialog;
    public int processStyle = 0;

    /**
     * Cache file names, oldest first; the last entry is the image currently shown, so undo needs
     * at least two entries. redoList holds entries popped off undoList, newest last.
     */
    public List<String> undoList = new ArrayList<>();
    public List<String> redoList = new ArrayList<>();
    public Bitmap editBitmap;
    /**
     * Width divided by height of mainBitmap; the starting value of -1 can never equal the ratio of
     * a real bitmap, so the first applyBitmap always calls updateSquareSize.
     */
    public float ratio = -1.0F;
    public View squareMainContainer;
    public boolean ratioSet;
    /**
     * Passed to each new SceneBar as its starting index.
     */
    public int sceneIndex = -1;

    /**
     * Grows by one "_name" suffix per tool chosen in selectResource and is reported as the
     * SavePath event value in saveBitmap.
     */
    public String sessionTag = "null";

    public boolean bannerShown;
    public FrameLayout bannerContainer;

    /**
     * Supplies the item list for the bottom bar; this class returns null, and initView passes the
     * value straight to bottomBar.setData.
     */
    public CustomResource.CustomResourceItem getBottomData() {
        return null;
    }

    /**
     * Routes picker and sub-activity results to whichever panel is open; each branch checks that
     * panel's field for null because the panel may have been closed while the other activity was
     * in front.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 49 is the one pickPhoto uses for the square panel's background, so the
            // picked image URI goes to squareBar.
            if (requestCode == 49) {
                Uri uri = data.getData();
                if (squareBar != null) {
                    squareBar.setBgBitmap(uri);
                }

            } else if (requestCode == 16) {
                // Request code 16 comes from the blur panel's background pick through pickPhoto.
                Uri uri = data.getData();
                if (squareBlurBar != null) {
                    squareBlurBar.setBgBitmap(uri);
                }

            } else if (requestCode == EffectBar.REQUEST_CODE) {
                if (effectBar != null) {
                    effectBar.handleActivityResult(requestCode, resultCode, data);
                }

            }
        } else if (resultCode != 1638 && resultCode != 1640) {
            // When the result code is neither RESULT_OK, 1638 nor 1640, the effect bar gets the
            // full result so it can inspect the codes itself.
            if (effectBar != null) {
                effectBar.handleActivityResult(requestCode, resultCode, data);
            }
        } else {
            // For result code 1638 or 1640 the open sticker panel is returned to its normal
            // display and reset.
            if (stickerView != null) {
                stickerView.setNormalShow(false);
                stickerView.reset();
            }
        }

    }

    /**
     * Views are set up before the image is read, because loadBitmap's callback writes into
     * oriImageView and snapPicView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snappic_mainview2);
        // Cached undo files from an earlier session are dropped so undoList starts empty and
        // cannot point at stale files.
        BitmapCache.clear(this);
        initView();
        Intent intent = this.getIntent();
        imageUri = intent.getData();
        // The image comes from the intent data first and from the "uri" extra as a fallback; with
        // neither, the screen shows a toast and closes without loading.
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            this.closeActivity();
            return;
        }
        prepareImage(imageUri);
    }

    @Override
    public void onDestroy() {
        // Clears the undo and redo cache files, so the names in undoList are no longer valid after
        // this.
        BitmapCache.clear(this);
        super.onDestroy();
    }

    /**
     * The back key follows the same rules as the on-screen back button in initView: with the add
     * bar, sticker panel or filter panel up it only clears overlays; otherwise it closes any open
     * panel, and with nothing open it exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mainBarShown && stickerView == null && filterBar == null) {
                if (toolLayout.getChildCount() <= 0 && tagBarContainer.getChildCount() <= 0) {
                    onExit();
                    return true;
                }
                resetBars(true);
                return true;
            }
            clearOverlays();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the views, wires the top-bar buttons, adds the add bar and the bottom bar, and
     * subscribes to banner click events; the text and tag views are set up from here because they
     * need snapPicView to exist.
     */
    public final void initView() {
        rootContainer = findViewById(R.id.ly_root_container);
        squareMainContainer = findViewById(R.id.square_main_container);
        toolLayout = (FrameLayout) findViewById(R.id.layout_editor_container);
        constLayout = (DMConstRelativeLayout) findViewById(R.id.ly_const);
        containerLayout = (FrameLayout) findViewById(R.id.layout_container);
        oriImageLayout = findViewById(R.id.ly_img_ori);
        oriImageView = (ImageView) findViewById(R.id.img_ori);
        // Holding a finger on the image area shows the original picture and lifting it hides it
        // again; returning true on ACTION_DOWN is what makes the view receive the matching
        // ACTION_UP.
        oriImageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    oriImageView.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    oriImageView.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        topBar = findViewById(R.id.topbar);
        backView = findViewById(R.id.ly_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A sticker or filter panel, or the add bar, only has its overlays cleared here;
                // only when none of them is up does back close a panel in toolLayout or
                // tagBarContainer, and only when both containers are empty does it leave the
                // screen.
                if (mainBarShown || (stickerView != null)
                        || (filterBar != null)) {
                    clearOverlays();
                } else {
                    if ((toolLayout.getChildCount() > 0)
                            || (tagBarContainer.getChildCount() > 0)) {
                        resetBars(true);
                    } else {
                        onExit();
                    }
                }
            }
        });
        doneView = findViewById(R.id.ly_done);
        // Done hands the current mainBitmap to saveBitmap only while it exists and is not
        // recycled.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mainBitmap != null && !mainBitmap.isRecycled()) {
                        SnapPicMain2Activity.this.saveBitmap(mainBitmap);
                    }
                } catch (Exception e) {

                }
            }
        });
        addBar = new EJAddBar(this);
        addBar.setTopbarItemClickListener(this);
        // The add bar starts hidden and the top bar visible; setMainBarShown swaps the two when a
        // sticker, text or tag editor opens.
        setMainBarShown(false);
        RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        constLayout.addView(addBar, barLp);
        // Added after the add bar, so toolLayout is raised again to draw above it.
        constLayout.bringChildToFront(toolLayout);
        undoView = (ImageView) findViewById(R.id.img_undo);
        redoView = (ImageView) findViewById(R.id.img_redo);
        View undoLayout = findViewById(R.id.view_undo);
        undoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnapPicMain2Activity.this.undoAction();
            }
        });

        View redoLayout = findViewById(R.id.view_redo);
        redoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnapPicMain2Activity.this.redoAction();
            }
        });

        snapPicView = (SnapPicView) findViewById(R.id.squareMainView);
        snapPicView.setOnGetResultBitmapListener(this);
        snapPicView.setTouchEnabled(true);
        initTextViews();
        initDragView();
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setData(getBottomData());
        // Bottom items that carry custom data go to onStickerPicked; every other item, including
        // custom items with null data, is handled as a tool by selectResource.
        bottomBar.getBottomRecyclerViewAdapter().setListener(new BottomAdapter.BottomItemListener() {
            @Override
            public void onItemClick(int position, DMWBRes resource, boolean isRectItem, boolean needUpdateUI) {
                if (resource instanceof CustomResource.CustomResourceItem) {
                    CustomResource.CustomResourceItem customResourceItem = (CustomResource.CustomResourceItem) resource;
                    if (customResourceItem.getData() != null) {
                        onStickerPicked(customResourceItem.getData());
                        return;
                    }
                }
                selectResource(resource);
            }
        });

        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);

        // Every banner click event tries to refill the banner slot through refreshBanner, which
        // does nothing while the slot already holds a view.
        BannerAdManager.getInstance().getClickLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean clickTime) {
                refreshBanner();
            }
        });
    }

    /**
     * Binds the two text views to the sticker canvas of snapPicView so their stickers are drawn
     * over the photo and can be baked in by renderBitmap.
     */
    public final void initTextViews() {
        // The three-line text view is looked up and registered only the first time; the plain text
        // view is looked up and registered on each call.
        if (instaTextView3 == null) {
            instaTextView3 = (DMInstaTextView3) findViewById(R.id.instaTextView3);
            FontManager.init(this);
            instaTextView3.getShowTextView().setStickerCanvasView(snapPicView.getBMStickerCanvasView());
            snapPicView.addTextStickerView(instaTextView3.getShowTextView());
            snapPicView.addTextStickerView(instaTextView3.getShowTextView());
            showTextStickerView3 = (MyShowTextStickerView3) instaTextView3.getShowTextView();
        }
        instaTextView = (DMInstaTextView) findViewById(R.id.instaTextView);
        FontManager.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(snapPicView.getBMStickerCanvasView());
        snapPicView.addTextStickerView(instaTextView.getShowTextView());
        snapPicView.setOnGetResultBitmapListener(this);
        showTextStickerView = instaTextView.getShowTextView();
        // snapPicView asks through this callback to show or hide the sticker panel; INVISIBLE
        // keeps the panel's space in the layout while it is hidden.
        snapPicView.setiStickercallback(new SquareView.IStickerCallback() {
            @Override
            public void onShowStickerBar() {
                if (stickerView != null) {
                    stickerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHideStickerBar() {
                if (stickerView != null) {
                    stickerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Sets up the tag editor: the keyboard-aware root layout, the drag view that holds placed
     * tags, the text field and its frame image, and the container for the tag bar.
     */
    public final void initDragView() {
        rootTagLayout = (BestKeyboardLayout) findViewById(R.id.root_tag_text);
        // Keyboard show and hide resizes this layout, and the new sizes are passed to an open tag
        // bar so it can move itself above or below the keyboard.
        rootTagLayout.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean shown, int w, int h, int oldh) {
                if (tagBarView != null) {
                    tagBarView.updateKeyboard(w, h, oldh);
                }
            }
        });
        dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
        dragSnapView.setOnSnapListener(this);
        tagEditText = (EditText) findViewById(R.id.edit_tag_text);
        tagImageView = (ImageView) findViewById(R.id.edit_tag_imageView);

        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action commits the tag the same way the tag bar's onDone
                // does, but without reopening the add bar; other actions are consumed and ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagBarView != null) {
                        tagBarView.dismiss();
                    }
                    hideTagEditor();
                    resetBars(true);

                }
                return true;
            }
        });
        tagEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    tagBarView.dismiss();
                    hideTagEditor();
                    resetBars(true);
                    return true;
                }
                return false;
            }
        });
        // Stored for showKeyboard and hideTagEditor, which both need it to move the soft keyboard.
        inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Assigned here rather than in initView, yet back handling and resetBars read it, so
        // initDragView must run before either can be used.
        tagBarContainer = (FrameLayout) findViewById(R.id.vw_tool);
    }

    /**
     * Switches between the add bar with the top bar hidden, used while a sticker, text or tag
     * editor is open, and the plain editing state with the top bar visible.
     */
    public final void setMainBarShown(boolean shown) {
        mainBarShown = shown;
        if (mainBarShown) {
            addBar.setVisibility(View.VISIBLE);
            oriImageLayout.setVisibility(View.GONE);
            // The add button stays disabled while a filter panel is open.
            if (filterBar != null) {
                addBar.setAddEnabled(false);
            } else {
                addBar.setAddEnabled(true);
            }
            topBar.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the add bar's space at the bottom of constLayout.
            addBar.setVisibility(View.INVISIBLE);
            topBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps back one edit by reloading the previous cache file; restoreBitmap is used rather than
     * applyBitmap so the reload does not push a new undo entry or clear redoList.
     */
    public final void undoAction() {
        if (undoList != null && undoList.size() > 1) {
            showProcessDialog();
            // With undoList [a, b, c], the file to show is b; c, the current image, moves to
            // redoList, giving undo [a, b] and redo [c].
            String path = undoList.get(undoList.size() - 2);
            redoList.add(undoList.remove(undoList.size() - 1));
            // The lists change at once, but the image changes only when the cache load calls back
            // with a bitmap; the progress dialog is dismissed in that callback.
            BitmapCache.loadAsync(this, path, new BitmapCache.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    SnapPicMain2Activity.this.dismissProcessDialog();
                    if (bitmap != null) {
                        restoreBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Reapplies the newest undone step: with undo [a, b] and redo [c], it loads c and leaves undo
     * [a, b, c] and redo empty.
     */
    public final void redoAction() {
        if (redoList != null && redoList.size() > 0) {
            showProcessDialog();
            String path = redoList.get(redoList.size() - 1);
            undoList.add(redoList.remove(redoList.size() - 1));
            BitmapCache.loadAsync(this, path, new BitmapCache.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    SnapPicMain2Activity.this.dismissProcessDialog();
                    if (bitmap != null) {
                        restoreBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Fills bannerContainer once for the "main" placement: nothing happens when the ad switch
     * "main_ba_as" is off or a banner view is already present.
     */
    public final void refreshBanner() {
        if (!AdConfig.isAdEnabled("main_ba_as")) {
            return;
        }

        if (bannerContainer.getChildCount() != 0) {
            return;
        }

        bannerShown = BannerAdManager.getInstance().showBanner(bannerContainer, "main");
        // If no banner could be shown yet, it waits on the loaded-event stream, retries with the
        // fallback call on each event, and removes the observer once one is shown.
        if (!bannerShown) {
            BannerAdManager
                    .getInstance()
                    .getLoadedLiveData()
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean loaded) {
                            bannerShown = BannerAdManager.getInstance().showBannerOrFallback(bannerContainer, "main", false);
                            if (bannerShown) {
                                BannerAdManager
                                        .getInstance()
                                        .getLoadedLiveData()
                                        .removeObserver(this);
                            }
                        }
                    });
        }

    }

    /**
     * Dispatches a bottom-bar tool by its resource name; each case reports the click first and
     * then opens, or closes if already open, the matching panel.
     */
    public final void selectResource(DMWBRes res) {
        // The name is appended before the switch, so even an unknown name extends the session tag:
        // "null" becomes "null_filter", then "null_filter_crop".
        setSessionTag(getSessionTag() + "_" + res.getName());
        switch (res.getName()) {
            case "sticker":
                reportFuncClick(this, "sticker");
                addSticker(null);
                break;
            case "stretch":
                reportFuncClick(this, "stretch");
                showStrechLegsFragment();
                break;
            case "beauty":
                reportFuncClick(this, "beauty");
                showBeautyFragment();
                break;
            case "effect":
                reportFuncClick(this, "effect");
                showEffectFragment();
                break;
            case "filter":
                reportFuncClick(this, "filter");
                showFilterFragment();
                break;
            case "slimbody":
                reportFuncClick(this, "slimbody");
                showSlimBodyFragment();
                break;
            case "glitch":
                reportFuncClick(this, "glitch");
                showBadTvFragment();
                break;
            case "mosaic":
                reportFuncClick(this, "mosaic");
                showMosaicFragment();
                break;
            case "splash":
                reportFuncClick(this, "splash");
                showSplashFragment();
                break;
            case "square":
                reportFuncClick(this, "square");
                showSquareFragment();
                break;
            case "blur":
                reportFuncClick(this, "blur");
                showSquareBlurFragment();
                break;
            // "crop" opens the editor bar, and the crop panel itself is reached from the editor
            // bar's crop button.
            case "crop":
                reportFuncClick(this, "crop");
                showEditorFragment();
                break;
            // "snap" opens the tag bar without showing the keyboard, which also resets the tag
            // editor to its default frame.
            case "snap":
                reportFuncClick(this, "snap");
                showTagFragment(false);
                break;
            case "text":
                reportFuncClick(this, "text");
                showTextFragment();
                break;
            // "curve" opens the adjust panel.
            case "curve":
                reportFuncClick(this, "curve");
                showCurveFragment();
                break;
            case "scene":
                reportFuncClick(this, "scene");
                showSceneFragment();
                break;
            case "bodyshaper":
                reportFuncClick(this, "bodyshaper");
                showBodyShaperFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one analytics event of type "single" whose only entry maps "func_click" to the tool
     * name.
     */
    public static void reportFuncClick(Context context, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("func_click", value);
        EventTracker.track("single", map);
    }

    /**
     * Removes placed drag tags and the stickers of both text views; the base image and the undo
     * history are left as they are.
     */
    public final void clearOverlays() {
        if (dragSnapView != null)
            dragSnapView.removeAllViews();
        if (showTextStickerView != null)
            showTextStickerView.clearStickers();
        if (showTextStickerView3 != null)
            showTextStickerView3.clearTextStickers();
    }

    /**
     * Gives snapPicView the aspect ratio of the current image as a constraint ratio string: a 1200
     * by 800 bitmap gives ratio 1.5 and the string "1.5:1".
     */
    public void updateSquareSize() {

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) snapPicView
                .getLayoutParams();
        layoutParams.dimensionRatio = ratio + ":1";
        snapPicView.setLayoutParams(layoutParams);
        // The original-image preview gets a ratio only once, from the first image loaded, because
        // it keeps showing that first image.
        if (!ratioSet) {
            ratioSet = true;
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) oriImageView
                    .getLayoutParams();
            layoutParams2.dimensionRatio = ratio + ":1";
            oriImageView.setLayoutParams(layoutParams2);
        }

    }

    /**
     * Closes whatever panel is open by dropping every panel field and emptying both panel
     * containers; panel openers call it with false so the bottom bar keeps its highlighted item,
     * and close paths call it with true to clear the highlight.
     */
    public void resetBars(boolean clearSelection) {
        if (sceneBar != null) {
            sceneBar = null;
        }
        if (mosaicBar != null) {
            mosaicBar = null;
        }
        if (splashBar != null) {
            splashBar = null;
        }
        if (xlbStickerBar != null) {
            xlbStickerBar = null;
        }
        // The sticker panel is the one panel released explicitly before its reference is dropped.
        if (stickerView != null) {
            stickerView.release();
            stickerView = null;
        }
        if (filterBar != null) {
            filterBar = null;
        }
        if (tagBarView != null) {
            tagBarView = null;
        }
        if (cropBar != null) {
            cropBar = null;
        }
        if (squareBar != null) {
            squareBar = null;
        }
        if (squareBlurBar != null) {
            squareBlurBar = null;
        }
        if (effectBar != null) {
            effectBar = null;
        }
        if (bodyShaperBar != null) {
            bodyShaperBar = null;
        }
        if (slimBodyBar != null) {
            slimBodyBar = null;
        }
        if (stretchLegsBar != null) {
            stretchLegsBar = null;
        }
        if (adjustBar != null) {
            adjustBar = null;
        }
        if (editorBar != null) {
            editorBar = null;
        }
        // Position -1 leaves no bottom-bar item selected.
        if (bottomBar != null && bottomBar.getBottomRecyclerViewAdapter() != null && clearSelection) {
            bottomBar.getBottomRecyclerViewAdapter().selectPosition(-1);
        }

        // Restores the default editing state: bottom bar and original preview visible, add bar
        // hidden and top bar shown, container bottom margin back to 60 dp.
        bottomBar.setVisibility(View.VISIBLE);
        oriImageLayout.setVisibility(View.VISIBLE);
        setMainBarShown(false);

        updateLayout(60, 0);

        // Views are removed only after the fields are cleared; opening a panel after this call
        // therefore starts with empty containers, so only one panel sits in toolLayout at a time.
        toolLayout.removeAllViews();
        tagBarContainer.removeAllViews();
        tagBarContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The longest image side allowed for this device is worked out before loading and reused when
     * the loaded bitmap is scaled.
     */
    public final void prepareImage(Uri uri) {
        maxSize = ImageCacheSize.calculateMaxImageSide(this);
        loadBitmap(uri);
    }

    /**
     * Loads the picked image asynchronously, makes it the first undo step, keeps a separate copy
     * for the original preview, and then opens any panel the launching intent asked for.
     */
    public final void loadBitmap(Uri imgUri) {
        BitmapLoader.load(this, imgUri, maxSize, new BitmapCache.BitmapCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    // If scaling returned a new bitmap, the unscaled one is recycled straight
                    // away; when it returned the same object, that object is kept.
                    Bitmap scaledBitmap = BitmapLoader.scaleBitmap(bitmap, maxSize);
                    if (scaledBitmap != bitmap && scaledBitmap != null && !scaledBitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // The first applyBitmap makes undoList hold one entry, so undo stays disabled
                    // until a real edit is made.
                    SnapPicMain2Activity.this.applyBitmap(scaledBitmap);
                    // The preview gets its own mutable copy because applyBitmap recycles
                    // mainBitmap on the next edit, which would otherwise leave the preview drawing
                    // a recycled bitmap.
                    editBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    oriImageView.setImageBitmap(editBitmap);

                    Map<String, String> map = new HashMap<>();
                    map.put("editor_use", "single_show");
                    EventTracker.track("editor_use", map);

                    // Home-screen shortcuts: an effect material opens the effect panel on it, a
                    // sticker group opens the sticker panel on that group, and func "blur" opens
                    // the blur panel. They run in this order, and each opener calls resetBars, so
                    // a later one replaces an earlier panel.
                    if (getIntent().getSerializableExtra("effect_home_select") != null) {
                        showEffectFragment();
                        if (effectBar != null) {
                            effectBar.selectMaterial((WBEMaterialRes) getIntent().getSerializableExtra("effect_home_select"));
                        }
                    }
                    if (getIntent().getSerializableExtra("sticker_home") != null) {
                        addSticker((StickerGroup) getIntent().getSerializableExtra("sticker_home"));
                    }

                    String fun = getIntent().getStringExtra("func");
                    if (fun != null && fun.equals("blur")) {
                        showSquareBlurFragment();
                    }

                }
                // Runs whether or not a bitmap arrived, so a failed load still closes any progress
                // dialog.
                dismissProcessDialog();
            }
        });
    }

    /**
     * Makes an edit result the current image and records it as a new undo step; passing the
     * current mainBitmap again, a null or a recycled bitmap changes nothing, and a toast appears
     * only if no usable image is left.
     */
    public void applyBitmap(Bitmap newBitmap) {
        if (newBitmap != null && !newBitmap.isRecycled()) {
            if (newBitmap != mainBitmap) {
                // The previous image is recycled here, so panels that were built on the old
                // mainBitmap must not be used afterwards; resetBars after an apply drops them.
                if (mainBitmap != null && !mainBitmap.isRecycled()) {
                    mainBitmap.recycle();
                    mainBitmap = null;
                }
                mainBitmap = newBitmap;
                snapPicView.setSourceBitmap(newBitmap);
                // A crop or square result can change the shape, so the view ratio is recomputed
                // and the layout updated only when it differs from the stored ratio.
                float newRatio = (float) newBitmap.getWidth() / newBitmap.getHeight();
                if (newRatio != ratio) {
                    ratio = newRatio;
                    updateSquareSize();

                }

                // each edit step is cached under its own file name for undo and redo
                String value = "PicsCut" + "_" + System.currentTimeMillis() + ".png";
                // A new step goes on top of undoList and empties redoList, the usual linear
                // history: after undo to [a, b] with redo [c], applying d gives undo [a, b, d] and
                // redo empty.
                undoList.add(value);
                redoList.clear();
                BitmapCache.saveAsync(this, value, mainBitmap);

                // The undo button is highlighted only when there is a step to go back to, that is,
                // with two or more entries.
                if (undoList.size() > 1) {
                    undoView.setSelected(true);
                } else {
                    undoView.setSelected(false);
                }
                redoView.setSelected(false);
            }
        }

        if (mainBitmap == null || mainBitmap.isRecycled()) {
            Toast.makeText(this, "data load error,please try again!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a bitmap loaded by undo or redo; it does the same view and ratio update as applyBitmap
     * but leaves both history lists alone and only refreshes the two buttons from their sizes.
     */
    public final void restoreBitmap(Bitmap newBitmap) {
        if (newBitmap != null && !newBitmap.isRecycled()) {
            if (newBitmap != mainBitmap) {
                if (mainBitmap != null && !mainBitmap.isRecycled()) {
                    mainBitmap.recycle();
                    mainBitmap = null;
                }
                mainBitmap = newBitmap;
                snapPicView.setSourceBitmap(newBitmap);
                float newRatio = (float) newBitmap.getWidth() / newBitmap.getHeight();
                if (newRatio != ratio) {
                    ratio = newRatio;
                    updateSquareSize();

                }

                // For example, undo [a, b] and redo [c] highlight both buttons, while undo [a]
                // with redo [b] highlights only redo.
                if (undoList.size() == 1) {
                    undoView.setSelected(false);
                } else {
                    undoView.setSelected(true);
                }
                if (redoList.size() == 0) {
                    redoView.setSelected(false);
                } else {
                    redoView.setSelected(true);
                }
            }
        }

        if (mainBitmap == null || mainBitmap.isRecycled()) {
            Toast.makeText(this, "data load error,please try again!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Back on an empty screen ends up here; it simply finishes the activity.
     */
    public void onExit() {
        finish();
    }

    /**
     * Opens the sticker panel, or closes it if already open; a non-null group opens the panel on
     * that group, as the home shortcut in loadBitmap does.
     */
    public final void addSticker(StickerGroup group) {
        if (stickerView == null) {
            // resetBars(false) runs before the panel is created, so the previous panel's fields
            // are cleared and the bottom-bar highlight stays on the sticker item.
            resetBars(false);
            setMainBarShown(true);
            if (group != null) {
                stickerView = new VerStickerView(this, group);
            } else {
                stickerView = new VerStickerView(this, true);
            }

            stickerView.setOnStickerNewChooseListener(new VerStickerView.StickerActionListener() {

                @Override
                public void onBack() {
                    onEditorBack();
                }

                @Override
                public void onStickersSelected(List<DMWBRes> ress) {
                    // An empty selection closes the panel; the loop below then has nothing to add.
                    if (ress.size() == 0) {
                        resetBars(true);
                    }

                    // No more stickers are added once the text sticker view already holds 10.
                    if (showTextStickerView.getStickerCount() >= 10) {
                        String tipStr = String.format(SnapPicMain2Activity.this.getResources().getString(R.string.max_selected_sticker_cnt), 10);
                        Toast.makeText(SnapPicMain2Activity.this, tipStr, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The limit is checked once for the whole batch, so with 9 stickers placed a
                    // batch of 3 is still added. Each sticker image loads asynchronously and is
                    // added to the plain text sticker view when it arrives.
                    for (DMWBRes res : ress) {
                        ((Sticker) res).getImageBitmap(SnapPicMain2Activity.this, new DMWBImageRes.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {
                                // The text views may be gone by the time a load finishes, so both
                                // are checked again inside the callback.
                                if (instaTextView3 != null && showTextStickerView != null) {
                                    showTextStickerView.addSticker(bitmap);
                                }
                            }

                            @Override
                            public void onImageLoadFail() {
                                Toast.makeText(SnapPicMain2Activity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }

                // The full material library opens for a result with request code 1638, the group
                // detail screen with 1911; both are sent the "for_result" flag.
                @Override
                public void onOpenLibrary() {
                    Intent intent = new Intent(SnapPicMain2Activity.this, MaterialLibraryActivity.class);
                    intent.putExtra("for_result", true);
                    startActivityForResult(intent, 1638);
                }

                @Override
                public void onOpenGroupDetail(StickerGroup sticker) {
                    Intent intent = new Intent(SnapPicMain2Activity.this, StickerMaterialDetailActivity.class);
                    intent.putExtra("sticker", sticker);
                    intent.putExtra("for_result", true);
                    startActivityForResult(intent, 1911);
                }
            });

            // The panel is pinned to the bottom of toolLayout with its own wrapped size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(this, 0.0F));
            toolLayout.addView(stickerView, layoutParams);

        } else {
            // Choosing stickers again while the panel is open closes it and clears the bottom-bar
            // selection.
            resetBars(true);
        }

    }

    /**
     * With the sticker panel open, back toggles its visibility; otherwise it reopens the tag bar
     * when the last overlay editor was a tag (mode 4) or adds another text when it was text (mode
     * 3).
     */
    @Override
    public void onEditorBack() {
        if (stickerView != null) {
            stickerView.setVisibility(View.VISIBLE == stickerView.getVisibility() ? View.INVISIBLE : View.VISIBLE);
        } else {
            if (editMode == 4) {
                showTagFragment(false);
            } else if (editMode == 3) {
                showTextFragment();
            }

        }

    }

    /**
     * Same toggle as the other panel openers: the first call clears the previous panel and adds a
     * body shaper built on the current mainBitmap, and a second call closes it. Its results come
     * back through the shared bar callbacks, onLoaded or onBarCancel.
     */
    public final void showBodyShaperFragment() {
        if (bodyShaperBar == null) {
            resetBars(false);
            bodyShaperBar = new BodyShaperBar(this, mainBitmap);
            bodyShaperBar.setBarViewControlListener(this);
            toolLayout.addView(bodyShaperBar);
        } else {
            resetBars(true);
        }

    }

    public final void showStrechLegsFragment() {
        if (stretchLegsBar == null) {
            resetBars(false);
            stretchLegsBar = new StretchLegsBar(this, mainBitmap);
            stretchLegsBar.setBarViewControlListener(this);
            toolLayout.addView(stretchLegsBar);
        } else {
            resetBars(true);
        }
    }

    public final void showSlimBodyFragment() {
        if (slimBodyBar == null) {
            resetBars(false);
            slimBodyBar = new SlimBodyBar(this, mainBitmap);
            slimBodyBar.setBarViewControlListener(this);
            toolLayout.addView(slimBodyBar);
        } else {
            resetBars(true);
        }
    }

    public final void showEffectFragment() {
        if (effectBar == null) {
            resetBars(false);
            effectBar = new EffectBar(this, mainBitmap);
            effectBar.setBarViewControlListener(this);
            toolLayout.addView(effectBar);
        } else {
            resetBars(true);
        }

    }

    public final void showCurveFragment() {
        if (adjustBar == null) {
            resetBars(false);
            adjustBar = new AdjustBar(this, mainBitmap);
            adjustBar.setBarViewControlListener(this);
            toolLayout.addView(adjustBar);
        } else {
            resetBars(true);
        }

    }

    public final void showBeautyFragment() {

    }

    /**
     * Opens the text editor on the three-line text view and adds a new text to it; editMode 3 lets
     * onEditorBack return here.
     */
    public void showTextFragment() {
        if (instaTextView3 != null) {
            resetBars(false);
            editMode = 3;
            setMainBarShown(true);

            instaTextView3.addText();
        }

    }

    /**
     * Mosaic results come back through its own listener: a usable bitmap becomes a new undo step,
     * and both apply and cancel then close the panel.
     */
    public void showMosaicFragment() {
        if (mosaicBar == null) {
            resetBars(false);
            mosaicBar = new MasicBarView(this, mainBitmap);
            mosaicBar.setonMasicBarViewClickLinstener(new MasicBarView.OnMasicBarViewClickListener() {
                @Override
                public void onApply(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        applyBitmap(bitmap);
                    }
                    resetBars(true);
                }

                @Override
                public void onCancel() {
                    resetBars(true);
                }
            });
            toolLayout.addView(mosaicBar);
        } else {
            resetBars(true);
        }

    }

    /**
     * Opens the crop panel on the newest undo file rather than on mainBitmap; nothing opens until
     * applyBitmap has recorded at least one entry.
     */
    public final void showCropFragment() {
        if (cropBar == null && undoList.size() > 0) {
            resetBars(false);
            // The path is the cache folder plus the file name that applyBitmap gave to the current
            // step, turned into a file URI for the crop panel.
            String path = BitmapCache.getCacheDir(this) + "/" + undoList.get(undoList.size() - 1);
            Uri newUri = Uri.fromFile(new File(path));
            cropBar = new CropBar(this, newUri);
            cropBar.setOnCropBarClickListner(new CropBar.CropBarListener() {
                @Override
                public void onCancel() {
                    resetBars(true);
                }

                @Override
                public void onConfirm(Bitmap bmp) {
                    applyBitmap(bmp);
                    resetBars(true);
                }
            });
            toolLayout.addView(cropBar);
        } else {
            resetBars(true);
        }


    }

    /**
     * Opens the editor bar; its crop button calls showCropFragment, which clears the editor bar
     * through resetBars(false) and puts the crop panel in its place.
     */
    public final void showEditorFragment() {
        if (editorBar == null) {
            resetBars(false);
            editorBar = new EditorBar(this, mainBitmap);
            editorBar.setBarViewControlListener(this);
            editorBar.getLy_crop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCropFragment();
                }
            });
            toolLayout.addView(editorBar);
        } else {
            resetBars(true);
        }
    }

    public void showBadTvFragment() {
    }

    /**
     * The scene panel needs more room than other panels, so after resetBars it hides the top bar
     * and sets the container's bottom margin to 160 dp instead of the default 60.
     */
    public final void showSceneFragment() {
        if (sceneBar == null) {
            resetBars(false);
            topBar.setVisibility(View.GONE);
            updateLayout(160, 0);
            sceneBar = new SceneBar(this, sceneIndex);
            sceneBar.setOnSceneBarClickListner(new SceneBar.ClickListener() {
                @Override
                public void onCancel(DMWBRes res) {
                    // Cancel applies whatever resource the scene bar passes back and then closes,
                    // so the live preview drops the scene being tried.
                    snapPicView.setFilter(res, new OnFilterFinishedListener() {
                        @Override
                        public void postFinished() {

                        }
                    });
                    resetBars(true);
                }

                @Override
                public void onApply(int index) {

                    // The panel is closed first; renderBitmap then draws mainBitmap with the
                    // active scene, and the result becomes a new undo step.
                    resetBars(true);
                    applyBitmap(snapPicView.renderBitmap(mainBitmap));
                }

                @Override
                public void onSceneSelected(int index, DMWBRes res, boolean fromTouch) {
                    // Picking a scene only previews it on snapPicView; nothing is stored until
                    // onApply.
                    snapPicView.setFilter(res, new OnFilterFinishedListener() {
                        @Override
                        public void postFinished() {

                        }
                    });
                }
            });
            toolLayout.addView(sceneBar);
        } else {
            resetBars(true);
        }

    }

    /**
     * Opens or closes the filter panel, whose results come back through onLoaded; while it is open
     * the add bar's add button is disabled and back only clears overlays.
     */
    public final void showFilterFragment() {
        if (filterBar == null) {
            resetBars(false);
            filterBar = new FilterBarStyle2(this, mainBitmap);
            filterBar.setBarViewControlListener(this);
            toolLayout.addView(filterBar);
        } else {
            resetBars(true);
        }

    }

    /**
     * Toggles the tag bar in tagBarContainer; with autoShowKeyboard false the tag editor is first
     * reset to empty text and the default frame, while true keeps whatever onSnapAdded has just
     * copied into it.
     */
    public void showTagFragment(boolean autoShowKeyboard) {
        if (tagBarView != null) {
            resetBars(true);
        } else {
            resetBars(false);
            setMainBarShown(true);
            tagBarView = new BestTagBarView(this, tagEditText,
                    inputMethodManager);
            if (!autoShowKeyboard)
                resetTagEditor();

            tagBarView.setOnTagNewListenerListener(new BestTagBarView.TagNewListener() {
                @Override
                public void onEditText() {
                    showTagEditor();

                }

                @Override
                public void onTagSelected(DMWBRes res) {
                    if (res instanceof LocalResource) {
                        tagResource = (LocalResource) res;

                        // Two layouts: "framenone" shows the text on a half-transparent black
                        // field with no frame image, while any other tag is resolved to its frame
                        // image, shown behind a transparent text field.
                        if (res.getName().compareTo("framenone") == 0) {
                            // no frame: plain dark background behind the text
                            recycleImageView(tagImageView);
                            tagEditText.setBackgroundColor(Color.parseColor("#88000000"));

                            setTagTextMargin(0);
                            setTagImageHeight(ScreenUtils.dp2px(SnapPicMain2Activity.this, 30.0F));
                        } else {
                            tagResource = ResourceResolver.resolve(tagResource, SnapPicMain2Activity.this);
                            Bitmap bitmap = tagResource.getLocalImageBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                recycleImageView(tagImageView);
                                tagEditText.setBackgroundColor(Color.TRANSPARENT);
                                tagImageView.setImageBitmap(bitmap);

                                // The offsets scale with screen width: at 1080 px wide, ratioWidth
                                // 1 and ratioHeight 4 give a text margin of 270, and ratioOffset 2
                                // with the same height gives an image height of 540.
                                int marginTop = (int) ((ScreenUtils
                                        .getScreenWidth(SnapPicMain2Activity.this) * tagResource.getRatioWidth() * 1.0f) / tagResource
                                        .getRatioHeight());
                                setTagTextMargin(marginTop);
                                int height = (int) ((ScreenUtils
                                        .getScreenWidth(SnapPicMain2Activity.this) * tagResource.getRatioOffset() * 1.0f) / tagResource
                                        .getRatioHeight());
                                // If the frame image is missing or recycled, the editor keeps its
                                // previous frame, but tagResource has already been replaced.
                                setTagImageHeight(height);
                            }
                        }
                    }
                }

                // Finishing saves the typed tag to the drag view, closes the bar, then brings the
                // add bar back and records mode 4 so back can reopen the tag bar.
                @Override
                public void onDone() {
                    tagBarView.dismiss();
                    hideTagEditor();
                    resetBars(true);
                    setMainBarShown(true);
                    editMode = 4;
                }
            });
            tagBarContainer.addView(tagBarView);
            tagBarContainer.setVisibility(View.VISIBLE);
            tagBarView.show();
        }
    }

    /**
     * Shows the text field and its frame image and gives the field focus with the keyboard.
     */
    public void showTagEditor() {
        tagEditText.setVisibility(View.VISIBLE);
        tagImageView.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * Any dialog still held is removed first, so at most one progress dialog is tracked; the new
     * one carries the processing text as its "text" argument and the current processStyle.
     */
    public void showProcessDialog() {

        try {
            if (processDialog != null) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (transaction != null) {
                    transaction.remove(processDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                processDialog = null;
            }
            // processDialog was set to null just above if it existed, so a fresh dialog is built
            // on each call.
            if (processDialog == null) {
                processDialog = new ProcessDialog();
                processDialog.setProcessStyle(processStyle);
                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.dlg_processing));
                processDialog.setArguments(bundle);
            }
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the progress dialog, removes its fragment and drops the reference, so a later call
     * does nothing until showProcessDialog runs again.
     */
    public void dismissProcessDialog() {
        try {
            if (processDialog != null) {
                processDialog.dismiss();
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();

                if (processDialog != null && transaction != null) {
                    transaction.remove(processDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                processDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Closes the tag editor: non-empty text is saved into dragSnapView as a tag with the current
     * tagResource, then the field loses focus, both views hide and the keyboard is put away.
     */
    public void hideTagEditor() {
        if (tagEditText.getText().toString() != null && !tagEditText.getText().toString().equals("")) {
            dragSnapView.saveTag(tagEditText.getText(), tagResource);
        }
        // Removing focusability means a touch on the hidden field cannot bring the keyboard back;
        // showKeyboard turns it on again.
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);

        tagEditText.setVisibility(View.INVISIBLE);
        tagImageView.setVisibility(View.INVISIBLE);
        // The keyboard is only asked to hide while the input method is active.
        if ((inputMethodManager != null)
                && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    tagEditText.getApplicationWindowToken(), 0);
        }

    }

    /**
     * This class only reports the accumulated session tag as a "SavePath" event here.
     */
    public void saveBitmap(Bitmap bitmap) {
        reportSingleEvent(this, "SavePath", getSessionTag());
    }

    /**
     * Sends a "single" analytics event with one key and value.
     */
    public static void reportSingleEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        EventTracker.track("single", map);
    }

    /**
     * Keeps the latest rendered result from snapPicView and recycles the one it replaces, so only
     * one result bitmap is held at a time.
     */
    @Override
    public void onResultBitmap(Bitmap result) {
        dismissProcessDialog();
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        resultBitmap = result;
    }

    /**
     * Cancel on the add bar's top row; when the filter panel is open the preview is set back to no
     * filter first, then overlays are cleared and the panel closed.
     */
    @Override
    public void onTopbarCancel() {
        if (filterBar != null) {
            GPUFilterRes filterRes = new GPUFilterRes();
            filterRes.setFilterType(GPUFilterType.NOFILTER);
            snapPicView.setFilter(filterRes, new OnFilterFinishedListener() {
                @Override
                public void postFinished() {

                }
            });
        }
        clearOverlays();
        resetBars(true);
    }

    /**
     * Opens the splash panel only when mainBitmap exists; otherwise, or when it is already open,
     * the call just resets the bars.
     */
    public final void showSplashFragment() {
        if (splashBar == null && mainBitmap != null) {
            resetBars(false);
            splashBar = new SplashBar(this, mainBitmap);
            splashBar.setonSplashBarClickListner(new SplashBar.ClickListener() {
                @Override
                public void onCancel() {
                    resetBars(true);

                }

                @Override
                public void onApply(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        applyBitmap(bitmap);
                    }
                    resetBars(true);
                }
            });
            toolLayout.addView(splashBar);
        } else {
            resetBars(true);
        }


    }

    /**
     * resetBars runs before the bitmap check, so with no usable image the previous panel is
     * already gone when the screen closes.
     */
    public final void showSquareFragment() {
        if (squareBar == null) {
            resetBars(false);
            if (mainBitmap == null || mainBitmap.isRecycled()) {
                closeActivity();
                return;
            }
            squareBar = new SquareBar(this, mainBitmap);
            squareBar.setOnSquareBarClickListner(new SquareBar.ClickListener() {
                @Override
                public void onCancel() {
                    resetBars(true);
                }

                @Override
                public void onApply(Bitmap bmp) {
                    applyBitmap(bmp);
                    resetBars(true);
                }

                @Override
                public void onPickBackground() {
                    // The background picker is started with request code 49, and onActivityResult
                    // hands the picked URI back to squareBar.
                    pickPhoto(49);
                }
            });
            toolLayout.addView(squareBar);
        } else {
            resetBars(true);
        }

    }

    /**
     * Confirms overlays: when drag tags, stickers in either text view, or an open filter panel are
     * present, renderBitmap draws them over mainBitmap and the result becomes a new undo step;
     * with none of these, no step is recorded. Overlays are then cleared either way and the panel
     * closed.
     */
    @Override
    public void onSquareReset() {
        if (dragSnapView == null || dragSnapView.getChildCount() == 0) {
            if (showTextStickerView == null || showTextStickerView.getStickerCount() == 0) {
                // Java groups this as (text view 3 exists with stickers) or (filter panel open),
                // so an open filter panel alone is enough to render.
                if (showTextStickerView3 != null && showTextStickerView3.getStickerCount() != 0 || filterBar != null) {
                    applyBitmap(snapPicView.renderBitmap(mainBitmap));
                }
            } else {
                applyBitmap(snapPicView.renderBitmap(mainBitmap));
            }
        } else {
            applyBitmap(snapPicView.renderBitmap(mainBitmap));
        }
        clearOverlays();
        resetBars(true);
    }

    public void setSessionTag(String tag) {
        sessionTag = tag;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    /**
     * Same flow as the square panel, but the background pick uses request code 16 and the bar
     * starts at value 60.
     */
    public final void showSquareBlurFragment() {
        if (squareBlurBar == null) {
            resetBars(false);
            if (mainBitmap == null || mainBitmap.isRecycled()) {
                closeActivity();
                return;
            }
            squareBlurBar = new SquareBlurBar(this, mainBitmap);
            squareBlurBar.setBgBlurClickListner(new SquareBlurBar.ClickListener() {
                @Override
                public void onCancel() {
                    resetBars(true);
                }

                @Override
                public void onApply(Bitmap bmp) {
                    applyBitmap(bmp);
                    resetBars(true);
                }

                @Override
                public void onPickBackground() {
                    pickPhoto(16);
                }
            });
            squareBlurBar.setDefalutValue(60);
            toolLayout.addView(squareBlurBar);
        } else {
            resetBars(true);
        }

    }

    /**
     * The field must be focusable and focused before showSoftInput, since the input method
     * attaches to the focused view.
     */
    public void showKeyboard() {
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    public void onStickerPicked(Object data) {

    }

    /**
     * An open sticker bar reloads its contents each time the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (xlbStickerBar != null)
            xlbStickerBar.refresh();
    }

    @Override
    public void onAddClick() {

    }

    /**
     * The request code is also sent as the "function" extra so the selector knows which panel
     * asked; the result returns to onActivityResult with the same code.
     */
    public void pickPhoto(int code) {
        Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
        intent.putExtra("function", code);
        startActivityForResult(intent, code);
    }

    /**
     * Sets the top and bottom margins of the image container, given in dp and converted through
     * ScreenUtils.dp2px.
     */
    public final void updateLayout(int bottomMarginDp, int topMarginDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerLayout
                .getLayoutParams();
        params.bottomMargin = ScreenUtils.dp2px(this, bottomMarginDp);
        params.topMargin = ScreenUtils.dp2px(this, topMarginDp);
    }

    /**
     * Panels using the shared bar callbacks finish here: their bitmap becomes a new undo step and
     * the panel is closed.
     */
    @Override
    public void onLoaded(Bitmap bitmap) {
        applyBitmap(bitmap);
        resetBars(true);
    }

    /**
     * When a placed tag is opened for editing, its text, margin, image height, background, frame
     * image and resource are copied into the editor so it looks as it did when saved.
     */
    @Override
    public void onSnapAdded(BestSnapMainLayout itemView) {
        if (dragSnapView.isEditTag(itemView)) {
            // The field is emptied before the new text is set, and the cursor is moved to the end
            // so typing continues after the existing text.
            tagEditText.setText("");
            tagEditText.setText(itemView.editText.getText());
            tagEditText.setSelection(tagEditText.length());
            setTagTextMargin(itemView.marginTop);
            setTagImageHeight(itemView.height);
            tagEditText.setBackgroundColor(itemView.backgroundColor);
            if (itemView.hasImage)
                tagImageView.setImageBitmap(itemView.resource.getLocalImageBitmap());
            tagResource = itemView.resource;
        }
        // A newly placed tag opens the tag bar with showTagFragment(true), so resetTagEditor is
        // skipped and the values just copied are kept.
        if (dragSnapView.isNewTag(itemView)) {
            tagEditText.setVisibility(View.VISIBLE);
            tagImageView.setVisibility(View.VISIBLE);
            editTag();
        }
    }

    public void editTag() {
        showTagFragment(true);
    }

    /**
     * Sets the editor to its default state: empty text, half-transparent black background, no
     * frame image, the first tag resource, zero text margin and a 30 dp image area.
     */
    public void resetTagEditor() {
        tagEditText.setText("");
        tagEditText.setBackgroundColor(Color.parseColor("#88000000"));

        // resetTagEditor is the path that resolves resource index 0; ResourceManager supplies the
        // list.
        tagResource = ResourceResolver.resolve(ResourceManager.get(this).getResource(0), this);
        recycleImageView(tagImageView);
        setTagTextMargin(0);
        setTagImageHeight(ScreenUtils.dp2px(this, 30.0F));

    }

    /**
     * The text always sits 100 dp below the top of its layout, plus the frame-dependent offset in
     * pixels from the caller.
     */
    public void setTagTextMargin(int marginTop) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagEditText
                .getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dp2px(this, 100.0F) + marginTop;
        tagEditText.setLayoutParams(layoutParams);
    }

    public void setTagImageHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImageView
                .getLayoutParams();
        layoutParams.height = height;
        tagImageView.setLayoutParams(layoutParams);
    }

    /**
     * Clears the view's image first so it never draws a recycled bitmap, then recycles the bitmap
     * it was showing; the view's drawable is expected to be a BitmapDrawable.
     */
    public final void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.setCallback(null);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
    }

    /**
     * A panel using the shared bar callbacks was cancelled, so it is closed without creating an
     * undo step.
     */
    @Override
    public void onBarCancel() {
        resetBars(true);
    }
}
