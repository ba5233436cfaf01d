/*
 * Drives the paste screen end to end under Robolectric. Before each test, a catalogue of three
 * groups and three effect zips is generated and served by a local content server, the effect
 * manager singleton is reset and refetched, and a red cut-out is put in BitmapHolder for the
 * activity to read. Tests open the activity, tap effects, tabs and buttons, and wait for
 * currentView to change type. They then draw that view into a bitmap and judge it by counting
 * pixels or boxing them with the colour predicates. Shared static state (BitmapHolder.bitmap, the
 * manager singletons, EventTracker.events) carries over between steps and tests.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.backfore.BackForeWithFilterView;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.CutoutPicRect;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.ManualAdjustMaskActivity;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.ManualAdjustMaskActivityTest;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.SplashView;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.stuffBody.StuffBodyView;
import com.melrenex.photofilter.effect.cutout.bestcutout.download.DownloadManager;
import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.IntPredicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.anim.net.BitmapHolder;
import app.anim.net.CutEffectManager;
import contentserver.ContentServer;
import lib.analytics.tracker.EventTracker;

/** Jobs 2 to 5: the cut-out pasted into effects, an own background, save and share, leaving. */
@RunWith(RobolectricTestRunner.class)
public class PasteActivityTest {
    /**
     * Thresholds are loose because scaling, filtering and anti-aliasing shift exact channel
     * values.
     */
    static final IntPredicate RED = c -> Color.red(c) > 200 && Color.green(c) < 100 && Color.blue(c) < 100;
    static final IntPredicate BLUE = c -> Color.blue(c) > 200 && Color.red(c) < 100 && Color.green(c) < 100;
    /**
     * Requires equal channels within 31..199, so a desaturated figure counts but pure black and
     * white do not.
     */
    static final IntPredicate GRAY = c -> Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && Color.red(c) > 30 && Color.red(c) < 200;
    static final IntPredicate YELLOW = c -> Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 100;
    /**
     * WHITE is an exact match, unlike the others.
     */
    static final IntPredicate WHITE = c -> c == Color.WHITE;

    private final Context app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    /** A picture with its left and right halves in two colours, as PNG bytes. */
    static byte[] png(int w, int h, int left, int right) {
        // Erases the whole bitmap to the right colour first, then clips to columns 0..w/2-1. For
        // example, png(200, 200, WHITE, TRANSPARENT) gives white in x 0..99 and transparent in x
        // 100..199.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, w / 2, h);
        // SRC replaces pixels instead of blending, so a transparent left colour still clears the
        // right colour under it.
        canvas.drawColor(left, android.graphics.PorterDuff.Mode.SRC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** An effect zip: its config.json, then image names and PNG bytes. */
    static void zip(File file, String config, Object... images) throws Exception {
        // The images argument must alternate name and byte array, because each step reads
        // images[i] and images[i + 1]. An odd count throws on the last index.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < images.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) images[i]));
                zip.write((byte[]) images[i + 1]);
            }
        }
    }

    static String effect(String name) {
        // The image and data_zip URLs use the same host and fx path as the folders made in
        // serveEffects.
        return "{\"uniqid\":\"" + name + "\",\"name\":\"" + name + "\",\"image\":\"http://s3.materials.example/fx/" + name
                + ".png\",\"data_zip\":\"http://s3.materials.example/fx/" + name + ".zip\"}";
    }

    static String group(String name, String... effects) {
        return "{\"name\":\"" + name + "\",\"material\":[" + String.join(",", effects) + "]}";
    }

    /** The catalogue: Splash (a paste effect + 2), Scene (a fore_back_filter one), Body (a stuff_body one + 2). */
    @Before
    public void serveEffects() throws Exception {
        // Files sit under the server root at host/path, mirroring the URLs in the catalogue and
        // effect JSON.
        File root = new File(app.getCacheDir(), "server");
        File fx = new File(root, "s3.materials.example/fx");
        fx.mkdirs();
        // Splash1 is a paste effect with a fully blue background. Its mask is white on the left
        // half and transparent on the right, so only part of the figure keeps its colour.
        zip(new File(fx, "Splash1.zip"), "{\"type\":\"paste\",\"view\":{\"s_bg\":\"bg.png\",\"s_mask\":\"mask.png\"},\"width\":200,\"height\":200}",
                "bg.png", png(200, 200, Color.BLUE, Color.BLUE), "mask.png", png(200, 200, Color.WHITE, Color.TRANSPARENT));
        zip(new File(fx, "Beach.zip"), "{\"type\":\"fore_back_filter\",\"view\":{\"f_type\":1,\"backPath\":\"back.png\",\"g_color\":[]},\"width\":200,\"height\":200}",
                "back.png", png(200, 200, Color.YELLOW, Color.YELLOW));
        zip(new File(fx, "Stuff.zip"), "{\"type\":\"stuff_body\",\"view\":{\"type\":0,\"backPath\":\"back.png\"},\"width\":200,\"height\":200}",
                "back.png", png(200, 200, Color.BLUE, Color.BLUE));
        // Only Splash1, Beach and Stuff get zips. S2, S3, B2 and B3 are listed but have nothing to
        // download.
        File catalogue = new File(root, "s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews");
        catalogue.getParentFile().mkdirs();
        Files.write(catalogue.toPath(), ("{\"status\":200,\"data\":[" + group("Splash", effect("Splash1"), effect("S2"), effect("S3")) + ","
                + group("Scene", effect("Beach")) + "," + group("Body", effect("Stuff"), effect("B2"), effect("B3")) + "]}")
                .getBytes(StandardCharsets.UTF_8));
        server = ContentServer.start(root);

        // Clearing the singleton forces a fresh fetch from this test's server instead of reusing a
        // catalogue loaded by an earlier test.
        CutEffectManager.instance = null;
        // A one-element array, because the observer lambda cannot assign a captured local.
        boolean[] loaded = {false};
        CutEffectManager.getInstance().addObserver((o, arg) -> loaded[0] = true);
        CutEffectManager.getInstance().fetchEffects(app);
        waitFor(() -> loaded[0]);

        // the cut-out: a red figure in a 100x200 transparent bitmap
        Bitmap person = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(person);
        // Clipping to x 20..79 and y 20..179 fills a 60x160 opaque red block and leaves the border
        // transparent.
        canvas.clipRect(20, 20, 80, 180);
        canvas.drawColor(Color.RED);
        // The activity takes its cut-out from this static field.
        // withoutACutOutTheScreenClosesBuildingNoEffect shows what happens when it is null.
        BitmapHolder.bitmap = person;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opened without an effect: the built-in None effect shows once it is unpacked. */
    static PasteActivity open() throws InterruptedException {
        // person_rect 15..85 by 15..185 surrounds the red block with a 5-pixel margin on each
        // side.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasteActivity.class)
                .putExtra("person_rect", new CutoutPicRect(15, 15, 85, 185));
        PasteActivity activity = Robolectric.buildActivity(PasteActivity.class, intent).setup().get();
        // The None effect unpacks off the main thread, so currentView is null right after setup
        // until waitFor sees it set.
        waitFor(() -> activity.currentView != null);
        return activity;
    }

    /** What the effect area shows. */
    static Bitmap screen(PasteActivity activity) {
        // Runs pending layout and invalidations first. Only currentView is drawn, not the whole
        // window, so lists and buttons never enter the pixel counts.
        shadowOf(Looper.getMainLooper()).idle();
        View view = (View) activity.currentView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, IntPredicate colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (colour.test(bitmap.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    /** The box of everything but the given background colour. */
    static Rect bounds(Bitmap bitmap, IntPredicate background) {
        // Starts inverted (left = width, right = 0) so the first non-background pixel shrinks it.
        // If every pixel is background, it stays inverted with a negative width.
        Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (!background.test(bitmap.getPixel(x, y))) box.union(x, y);
            }
        }
        return box;
    }

    /**
     * The position must be laid out. findViewHolderForAdapterPosition returns null for an unbound
     * row, and the cast call would then throw.
     */
    static void tapEffect(PasteActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.effect_recycler);
        ((PasteActivity.EffectAdapter.EffectViewHolder) list.findViewHolderForAdapterPosition(position)).thumbnail.performClick();
    }

    static void tapTab(PasteActivity activity, int position) {
        RecyclerView tabs = activity.findViewById(R.id.group_recycler);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * xy holds x,y pairs, one per pointer, with ids 0..n-1. Down and event times are both 0, and
     * precision is 1, so coordinates pass through unchanged.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void effectsDownloadApplyAndRenderThePersonWhoMovesScalesAndTurns() throws Exception {
        PasteActivity activity = open();
        assertTrue(activity.currentView instanceof BackForeWithFilterView);
        RecyclerView list = activity.findViewById(R.id.effect_recycler);
        // Two list items come before the groups, then 3 + 1 + 3 catalogue effects. That makes
        // position 2 Splash1, 3 S2, 5 Beach and 6 Stuff, the positions the taps below use.
        assertEquals(2 + 3 + 1 + 3, list.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.group_recycler)).getAdapter().getItemCount());

        // an online effect downloads with progress, then applies: colour where the mask is, gray elsewhere
        tapEffect(activity, 2);
        // The progress overlay shows at once because Splash1 must be downloaded from the server
        // first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cut_res_progress).getVisibility());
        waitFor(() -> activity.currentView instanceof PasteView);
        assertEquals(View.GONE, activity.findViewById(R.id.cut_res_progress).getVisibility());
        Bitmap paste = screen(activity);
        // Red where the mask is white, gray where it is transparent, and blue from Splash1's
        // background.
        assertTrue(count(paste, RED) > 0 && count(paste, GRAY) > 0 && count(paste, BLUE) > 0);

        // a group tab brings the group's first effect to the start of the list
        tapTab(activity, 1);
        int left = list.getLayoutManager().findViewByPosition(5).getLeft();
        assertTrue("left " + left, left >= 0 && left <= 10);
        tapEffect(activity, 5);
        waitFor(() -> activity.currentView instanceof BackForeWithFilterView);
        Bitmap backFore = screen(activity);
        assertTrue(count(backFore, YELLOW) > 0 && count(backFore, GRAY) > 0);
        // The fore_back_filter effect grays the whole figure, so no red is left.
        assertEquals(0, count(backFore, RED));

        tapTab(activity, 2);
        // Tab 2 is Body, and position 6 is Stuff.
        tapEffect(activity, 6);
        waitFor(() -> activity.currentView instanceof StuffBodyView);
        Bitmap stuff = screen(activity);
        // white ground, the back image faded into the body's lower part, gray above
        assertTrue(count(stuff, WHITE) > 0 && count(stuff, GRAY) > 0 && count(stuff, BLUE) > 0);

        // an effect the server lacks: the overlay goes when its download fails, and a tap on a
        // downloaded effect reaches the list and applies it at once
        tapTab(activity, 0);
        // Position 3 is S2, which has no zip on the server, so its download fails.
        tapEffect(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cut_res_progress).getVisibility());
        waitFor(() -> !DownloadManager.getInstance().isDownloading("http://s3.materials.example/fx/S2.zip"));
        assertEquals(View.GONE, activity.findViewById(R.id.cut_res_progress).getVisibility());
        int[] at = new int[2];
        ((PasteActivity.EffectAdapter.EffectViewHolder) list.findViewHolderForAdapterPosition(2)).thumbnail.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5));
        shadowOf(Looper.getMainLooper()).idle();
        // Splash1 is already downloaded, so one idle is enough to apply it, with no waitFor.
        assertTrue(activity.currentView instanceof PasteView);

        View view = (View) activity.currentView;
        Rect before = bounds(screen(activity), BLUE);
        // The figure is 60x160 before any gesture, so its box is taller than wide.
        assertTrue(before.height() > before.width());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 100));
        Rect moved = bounds(screen(activity), BLUE);
        // A 30-pixel drag to the right should move the left edge by 30, within 1 pixel.
        assertEquals(before.left + 30, moved.left, 1);
        // two fingers: twice as far apart and a quarter turn
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 110));
        // ACTION_POINTER_DOWN carries the new pointer's index (1) in the index bits. The fingers
        // start at (110,110) and (130,110), 20 apart.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 110, 130, 110));
        // (120,90) and (120,130) are 40 apart on a vertical line around the same centre (120,110).
        // That is double the spread and a 90-degree turn, which should make the figure's box wider
        // than tall.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 90, 120, 130));
        Bitmap turned = screen(activity);
        Rect box = bounds(turned, BLUE);
        assertTrue("turned " + box, box.width() > box.height());
        // Compared with the first paste screenshot, the doubled figure covers more red and gray
        // pixels.
        assertTrue(count(turned, RED) + count(turned, GRAY) > count(paste, RED) + count(paste, GRAY));
    }

    @Test
    public void readjustedCutOutReplacesTheBodyKeepingTheSplashColours() throws Exception {
        PasteActivity activity = open();
        tapEffect(activity, 2);
        waitFor(() -> activity.currentView instanceof PasteView);
        Bitmap before = screen(activity);

        activity.findViewById(R.id.paste_adjust_mask).performClick();
        // Pressing adjust-mask starts ManualAdjustMaskActivity for a result, with the
        // for_adjust_mask flag.
        ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ManualAdjustMaskActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertTrue(adjust.intent.getBooleanExtra("for_adjust_mask", false));
        Bitmap green = BitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // SRC_IN recolours only opaque pixels, so the cut-out keeps its shape but turns green. It
        // is put where the activity reads it before the result is delivered.
        new Canvas(green).drawColor(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);
        BitmapHolder.bitmap = green;
        shadowOf(activity).receiveResult(adjust.intent, Activity.RESULT_OK, null);

        Bitmap after = screen(activity);
        // the coloured part is now green where it was red; the gray part stays gray
        assertEquals(0, count(after, RED));
        // A 5% tolerance allows for edge pixels blended differently after the body is replaced.
        assertEquals(count(before, RED), count(after, c -> Color.green(c) > 200 && Color.red(c) < 100), count(before, RED) / 20);
        assertEquals(count(before, GRAY), count(after, GRAY), count(before, GRAY) / 20);
    }

    @Test
    public void touchSplashColoursTheBodyUnderTheTrailOnScreenAndInTheExport() throws Exception {
        PasteActivity activity = open();
        tapEffect(activity, 2);
        waitFor(() -> activity.currentView instanceof PasteView);
        PasteView view = (PasteView) activity.currentView;
        // Selecting touch mode and then writing trailPath directly puts a full-width horizontal
        // stroke at mid-height without sending touch events.
        view.setSplashType(PasteView.SplashType.touch);
        // a finger held on a stroke across the middle
        view.trailPath.moveTo(0, view.getHeight() / 2f);
        view.trailPath.lineTo(view.getWidth(), view.getHeight() / 2f);
        // Negating GRAY makes bounds box the gray pixels themselves.
        Rect gray = bounds(screen(activity), GRAY.negate());
        // the mosaic picture itself needs GL, so the styled mode here shows the trail alone
        for (PasteView.StyleMode mode : new PasteView.StyleMode[] {PasteView.StyleMode.B_W, PasteView.StyleMode.MOSAIC}) {
            view.styleMode = mode;
            Rect red = bounds(screen(activity), RED.negate());
            // Rendering at twice the view width should give a trail box twice the on-screen one,
            // within 3 pixels.
            Rect exported = bounds(view.renderBitmap(2 * view.getWidth()), RED.negate());
            String shown = mode + " " + red + " " + exported;
            assertTrue(shown, red.width() > 0 && red.height() > 0);
            assertEquals(shown, 2 * red.left, exported.left, 3);
            assertEquals(shown, 2 * red.right, exported.right, 3);
            assertEquals(shown, 2 * red.top, exported.top, 3);
            if (mode == PasteView.StyleMode.B_W) {
                // the colours show on the gray body, not beside it
                assertEquals(shown + " " + gray, gray.centerX(), red.centerX(), 2);
            }
        }

        // back to shapes: the stroke the trail used does not hollow the new mask and frame
        view.setSplashType(PasteView.SplashType.shape);
        // Switching back to shape mode and choosing mask type 0 rebuilds the mask and frame. The
        // check then reads one pixel of each.
        view.setMaskType(0);
        assertEquals(Color.WHITE, view.maskBitmap.getPixel(34, 45));
        assertEquals(0, Color.alpha(view.frameBitmap.getPixel(34, 45)));
    }

    @Test
    public void stuffBodyDrawsWithoutItsBackgroundImageAndGraysOnlyTheNewBody() {
        StuffBodyView view = stuffBody(BitmapHolder.bitmap);
        assertNotNull(view.renderBitmap(100));
        Bitmap green = BitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(green).drawColor(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);
        // Replaces the body on an existing view. The render must equal that of a fresh view built
        // with the green body, so nothing from the first body remains.
        view.setBody(green, null);
        assertTrue(stuffBody(green).renderBitmap(100).sameAs(view.renderBitmap(100)));
    }

    /** A stuff_body view of type 1 whose background image is missing, showing the body. */
    private StuffBodyView stuffBody(Bitmap body) {
        StuffBodyView view = new StuffBodyView(app);
        // none.png is not in the cache dir, so type 1 has no background image to load.
        view.setEffectConfig(app.getCacheDir().getPath(), "{\"type\":1,\"bgPath\":\"none.png\"}");
        // Laying out by hand gives the view a 100x200 size without attaching it to a window.
        view.layout(0, 0, 100, 200);
        view.setBody(body, null);
        return view;
    }

    @Test
    public void withoutACutOutTheScreenClosesBuildingNoEffect() throws Exception {
        // Opens once normally first, so the None effect is already unpacked. The second launch
        // then lacks only the cut-out and the person_rect extra.
        open();
        BitmapHolder.bitmap = null;
        PasteActivity activity = Robolectric.buildActivity(PasteActivity.class, new Intent(app, PasteActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.currentView);
    }

    @Test
    public void galleryPhotoBecomesTheBackground() throws Exception {
        PasteActivity activity = open();
        activity.findViewById(R.id.paste_background).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Checks the exact request code the activity uses for the gallery pick.
        assertEquals(5170, pick.requestCode);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        Files.write(photo.toPath(), png(300, 200, Color.MAGENTA, Color.MAGENTA));
        // The chosen photo comes back as the result's data URI, a 300x200 all-magenta file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> activity.currentView instanceof BackForeWithFilterView && ((BackForeWithFilterView) activity.currentView).userBg != null);
        Bitmap shown = screen(activity);
        // The corner pixel is magenta, so the photo fills the background behind the red figure.
        assertEquals(Color.MAGENTA, shown.getPixel(1, 1));
        assertTrue(count(shown, RED) > 0);
    }

    @Test
    public void fromTheGalleryHandOffThroughSaveToTheShareScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person.png");
        Files.write(photo.toPath(), png(400, 100, Color.GREEN, Color.GREEN));
        Uri uri = Uri.fromFile(photo);
        // Starts from the adjust-mask screen with the photo both as data and as the "uri" extra. A
        // drag across it makes the cut-out, and done starts the paste screen.
        ManualAdjustMaskActivity adjust = Robolectric.buildActivity(ManualAdjustMaskActivity.class,
                new Intent().setData(uri).putExtra("uri", uri)).setup().get();
        SplashView splash = ManualAdjustMaskActivityTest.open(adjust);
        ManualAdjustMaskActivityTest.drag(splash, 80, splash.getHeight() / 2f, 240);
        adjust.findViewById(R.id.cutout_done).performClick();
        PasteActivity activity = Robolectric.buildActivity(PasteActivity.class, shadowOf(adjust).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.currentView != null);
        // Drawing once lets layout finish before save is pressed.
        screen(activity);

        activity.findViewById(R.id.paste_next).performClick();
        // Saving runs in the background, so the share intent appears only after waiting.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("keyShareBmpPath");
        assertTrue(path, path.contains("/Pictures/Pics Cut/") && path.endsWith(".png"));
        // the None effect's config.json says 719 wide
        assertEquals(719, BitmapFactory.decodeFile(path).getWidth());
        assertNotNull(share.getStringExtra("keyShareBmp"));

        // Building ShareActivity from that intent shows the saved image is readable on the next
        // screen.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.share_image)).getDrawable());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        PasteActivity activity = open();
        activity.findViewById(R.id.paste_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // The hardware back key raises the same dialog, and its positive button finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Leaving also records a back event. EventTracker.events is static, so it is only checked
        // for containing the entry.
        assertTrue(EventTracker.events.contains("MainPage {MainPage=back}"));
    }
}
