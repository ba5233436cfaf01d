package com.melrenex.photofilter.effect.cutout.bestcutout.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.melrenex.photofilter.effect.cutout.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheSavedPictureSharesItAndGoesHome() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        Bitmap saved = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("keyShareBmp", "content://media/external/images/media/7")
                .putExtra("shareBmpWidth", 40)
                .putExtra("keyShareBmpPath", file.getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(20, 15));

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melrenex.photofilter.effect.cutout.bestcutout.HomeActivity", home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
