/*
 * Builds a FontListAdapter in a ListView bound to a DM_TextFixedView showing "iii", then uses the
 * text drawer's width to tell which font the text uses. The second row's left slot is the list's
 * third font, an online one. The first tap on it starts a download from the served folder, showing
 * progress and hiding the download mark, and a later tap applies the font. When nothing is served,
 * the mark returns and the font stays not downloaded. A last test rebinds row views to check how
 * many icon bitmaps the adapter holds and that a slot a row does not use ends with no bitmap.
 */
package app.material.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.instatextview.R;
import org.nordavia.instatextview.edit.DM_TextFixedView;
import org.nordavia.instatextview.online.DM_OnlineInstaTextView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photokit.base.text.font.FontManager;
import testsupport.ServedFolder;

/** The online font of the text entry's list (its third font, row 2 left) comes from the content server. */
@RunWith(RobolectricTestRunner.class)
public class FontListAdapterTest {
    /**
     * Serves files from a temporary folder over HTTP for the font download.
     */
    @Rule public ServedFolder tmp = new ServedFolder();
    private DM_TextFixedView textView;
    private FontListAdapter adapter;
    private ListView list;
    private View row;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontManager.init(activity);
        textView = new DM_TextFixedView(activity, null);
        // Narrow letters make a monospaced face much wider than the default, which the width
        // checks rely on.
        textView.setText("iii");
        adapter = new FontListAdapter(activity);
        adapter.setTextView(textView);
        list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the second row, whose left slot holds the third font.
        row = list.getChildAt(1);
    }

    @Test
    public void downloadsOnTheFirstTapAndSetsTheFontOnTheNext() throws Exception {
        // The zip is named for the font the row expects but holds the monospaced face from the
        // app's assets.
        File zip = tmp.served("s1.materials.example/Material_library/public/fonts/DejaVuSans-ExtraLight.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             InputStream font = textView.getContext().getAssets().open("fonts/DejaVuSansMono.ttf")) {
            out.putNextEntry(new ZipEntry("DejaVuSans-ExtraLight.ttf"));
            font.transferTo(out);
        }
        // Width with the default face, before any font is applied.
        int plainWidth = textView.getTextDrawer().getWidth();
        View progress = row.findViewById(R.id.progressBar1);
        View mark = row.findViewById(R.id.font_download1);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // The first tap starts the download, so progress shows and the mark hides at once.
        row.findViewById(R.id.view1).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, mark.getVisibility());
        // Progress hides when the download ends; the font is now marked downloaded but not
        // applied, so the width is unchanged.
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertTrue(DM_OnlineInstaTextView.getResList().get(2).isDownloaded());
        assertEquals(plainWidth, textView.getTextDrawer().getWidth());

        // The second tap applies the downloaded font.
        row.findViewById(R.id.view1).performClick();
        // the served file is a monospaced face: far wider than the default one
        assertTrue(textView.getTextDrawer().getWidth() > plainWidth * 1.5);
    }

    @Test
    public void aFailedDownloadShowsTheDownloadMarkAgain() throws Exception {
        // Nothing is served in this test, so the download fails.
        View mark = row.findViewById(R.id.font_download1);
        row.findViewById(R.id.view1).performClick();
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar1).getVisibility());
        // The failed font stays marked not downloaded.
        assertFalse(DM_OnlineInstaTextView.getResList().get(2).isDownloaded());
    }

    @Test
    public void rowsKeepOneIconAFontAndAReusedLastRowOnlyItsOwn() {
        // three fonts: the second row holds only the third
        View first = list.getChildAt(0);
        ImageView second = first.findViewById(R.id.font_name2);
        // Rebinding row 0 into the same view three times still leaves three bitmaps, one per font,
        // so rebinding does not pile up icons.
        for (int i = 0; i < 3; i++) adapter.getView(0, first, list);
        assertEquals(3, adapter.bitmaps.size());
        // After recycleBitmaps, the second slot's drawable has no bitmap left.
        adapter.recycleBitmaps();
        assertNull(((BitmapDrawable) second.getDrawable()).getBitmap());

        // Binding row 1, which holds only the third font, into the first row's view leaves the
        // second slot without a bitmap.
        adapter.getView(1, first, list);
        assertNull(((BitmapDrawable) second.getDrawable()).getBitmap());
        int width = textView.getTextDrawer().getWidth();
        // Tapping the empty second slot leaves the text's font, and so its width, unchanged.
        first.findViewById(R.id.view2).performClick();
        assertEquals(width, textView.getTextDrawer().getWidth());
    }
}
