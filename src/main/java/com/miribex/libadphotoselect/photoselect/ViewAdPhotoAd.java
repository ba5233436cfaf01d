/*
 * Shows one gallery ad in a banner, small or big layout, fills its views from a PhotoAdObject, and
 * reports when the ad is shown and clicked. The constructor inflates the layout for the view type.
 * Callers then set the content and column count and call bindAd. bindAd picks which views are
 * visible, loads each visible image from the cache directory or asks AdReporter to download it and
 * decodes it again in the callback, sends a show report, applies the config flags and notifies the
 * listener. A click on the install button runs openAdTarget, which reports the click and launches
 * the target. The decoded bitmaps stay in fields until recycleBitmaps frees them.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;

import ads.core.ScreenUtils;
import photo.ad.AdConfig;
import photo.ad.AdReporter;
import photo.ad.DownloadCallback;

import java.util.Map;

/**
 * The bitmaps, scaledSize and fileName are fields rather than locals because the download
 * callbacks created in bindAd read them when they fire, which can be long after bindAd has
 * returned.
 */
public class ViewAdPhotoAd extends RelativeLayout {
    public Context context;
    public AdActionListener listener;
    public PhotoAdObject photoAdContent;
    /**
     * The constructor always overwrites this default.
     */
    public PhotoGalleryAdapter.ViewType viewType = PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE;
    public  int photoColumn;

    public ImageView bigAdImageView, iconImageView, adIconView, bannerImageView;
    public TextView adTitleView, adBodyView;
    public Button installButton;
    public RelativeLayout contentLayout;

    public Bitmap imageBitmap;
    /**
     * Shared by the big image and the icon sections, so it holds whichever of them was scaled
     * last.
     */
    public Bitmap scaledBitmap;
    public Bitmap bannerBitmap;
    public Bitmap iconBitmap;
    public int scaledSize;
    /**
     * Reused by each image section in turn. A download callback rebuilds its cache path from
     * whatever this holds when the callback runs, not from the value it held when the download was
     * requested.
     */
    public String fileName;

    /**
     * Only the column count is kept. bindAd divides the screen width by it, so it must be set to a
     * nonzero value first; with zero, the division throws, the outer catch in bindAd swallows the
     * error, and the remaining binding steps are skipped.
     */
    public void setPhotoColumn(int photoColumn, int photoRow) {
        this.photoColumn = photoColumn;
    }

    /**
     * Both callbacks receive the ad target string and the view type. onAdShown fires at the end of
     * bindAd and onAdClicked at the end of openAdTarget, each only when content is set.
     */
    public interface AdActionListener {
        void onAdShown(String url, PhotoGalleryAdapter.ViewType viewType);
        void onAdClicked(String url, PhotoGalleryAdapter.ViewType viewType);
    }

    public void setOnGalleryPhotoAdListener(AdActionListener listener) {
        this.listener = listener;
    }

    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType viewType) {
        super(context);
        this.context = context;
        this.viewType = viewType;
        initViews();
    }

    /**
     * All three layouts must contain these ids. The ad icon view is used right away, so if it were
     * missing the constructor would throw.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE) {
            inflater.inflate(R.layout.view_ad_photo_banner, this, true);
        } else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
            inflater.inflate(R.layout.view_ad_photo_small, this, true);
        } else {
            inflater.inflate(R.layout.view_ad_photo_big, this, true);
        }

        bigAdImageView = (ImageView) findViewById(R.id.big_ad);
        iconImageView = (ImageView) findViewById(R.id.icon_ad);
        adTitleView = (TextView) findViewById(R.id.ad_title);
        adBodyView = (TextView) findViewById(R.id.ad_des);
        installButton = (Button) findViewById(R.id.install);
        bannerImageView = (ImageView) findViewById(R.id.bg);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        adIconView = (ImageView) findViewById(R.id.icon_adicon);
        // It stays hidden until bindAd applies the ad-icon config flag or a banner bitmap is
        // shown.
        adIconView.setVisibility(View.GONE);
    }

    public void setPhotoAdContent(PhotoAdObject item) {
        this.photoAdContent = item;
    }

    /**
     * With null content it does nothing. Any exception is caught and printed, so a failure partway
     * leaves the views partly bound and skips the report and the listener call.
     */
    public void bindAd() {
        try {
            if (this.photoAdContent != null) {
                // The visibility chosen here for each type decides which of the later sections
                // run, because each section is guarded by its view being VISIBLE.
                if (viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE) {
                    bigAdImageView.setVisibility(GONE);
                    iconImageView.setVisibility(VISIBLE);
                    adBodyView.setVisibility(VISIBLE);
                    installButton.setVisibility(VISIBLE);
                    bannerImageView.setVisibility(VISIBLE);
                }
                if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                    bigAdImageView.setVisibility(VISIBLE);
                    iconImageView.setVisibility(GONE);
                    adBodyView.setVisibility(GONE);
                    installButton.setVisibility(GONE);
                    bannerImageView.setVisibility(GONE);
                }
                if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                    bigAdImageView.setVisibility(VISIBLE);
                    iconImageView.setVisibility(GONE);
                    adBodyView.setVisibility(VISIBLE);
                    installButton.setVisibility(VISIBLE);
                    bannerImageView.setVisibility(GONE);
                }

                //bannerImageView
                if (bannerImageView.getVisibility() == View.VISIBLE) {
                    // The content is hidden before the bitmap is known, so for a banner the
                    // content section below is skipped. A failed download, or a missing bitmap in
                    // setbannerImageView, makes it visible again.
                    contentLayout.setVisibility(View.GONE);
                    String url = this.photoAdContent.getBannerImageUrl();
                    if(url!=null && !url.isEmpty()){
                        try {
                            url.replace("\\", "");
                            // The cache file name comes from the last path segment; for example,
                            // "a/b/c.png" splits into three parts and gives "c.png".
                            String[] sp = url.split("/");
                            fileName = url;
                            if (sp != null && sp.length > 0) {
                                fileName = sp[sp.length - 1];
                            }
                            // Images are cached as files in the cache directory under ".snapmerge",
                            // named by getFileName applied to the last path segment of the URL.
                            bannerBitmap = decodeBitmap(context.getCacheDir() + "/.snapmerge/" + this.photoAdContent.getFileName(fileName));
                            // A decodable cached file is shown at once. Otherwise the file is
                            // downloaded, and this view is updated later from the callback.
                            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                                setbannerImageView();
                            }else {
                                AdReporter.getInstance().download(context, this.photoAdContent.getBannerImageUrl().replace("\\", ""), this.photoAdContent.getAdId(), new DownloadCallback() {
                                    @Override
                                    public void onFailure() {
                                        bannerImageView.setVisibility(View.GONE);
                                        contentLayout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // If the download succeeds but the file still cannot be
                                        // decoded, setbannerImageView falls back to showing the
                                        // content layout.
                                        bannerBitmap =  decodeBitmap(context.getCacheDir() + "/.snapmerge/" + photoAdContent.getFileName(fileName));
                                        setbannerImageView();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // This is reached for the small and big types, and for a banner whose image is not
                // on screen.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    adTitleView.setText(this.photoAdContent.getAdTitle());
                    //bigAdImageView
                    if (bigAdImageView.getVisibility() == VISIBLE) {
                        String url = this.photoAdContent.getImageUrl();
                        if(url!=null && !url.isEmpty()){
                            url.replace("\\", "");
                            String[] sp = url.split("/");
                            fileName = url;
                            if (sp != null && sp.length > 0) {
                                fileName = sp[sp.length - 1];
                            }

                            // Small ads are one column wide and big ads two; for example, with a
                            // screen width of 1080 and 3 columns, the small size is 360 and the
                            // big size is 1080/3*2 = 720.
                            scaledSize = 0;
                            if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                                scaledSize = ScreenUtils.getScreenWidth(context)/photoColumn;
                            } else {
                                // Integer division happens before the doubling, so a width of 1000
                                // with 3 columns gives 333*2 = 666 rather than 666.67 rounded.
                                scaledSize = ScreenUtils.getScreenWidth(context)/photoColumn * 2;
                            }

                            imageBitmap = decodeBitmap(context.getCacheDir() + "/.snapmerge/" + this.photoAdContent.getFileName(fileName));
                            if (imageBitmap!=null && !imageBitmap.isRecycled()) {
                                // The image is stretched to a square of scaledSize pixels,
                                // whatever its aspect ratio.
                                scaledBitmap = scaleBitmap(imageBitmap, scaledSize, scaledSize);
                                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                    // The original is recycled only when scaling produced a new
                                    // bitmap; if createBitmap returned the source itself,
                                    // recycling it would also destroy the image about to be shown.
                                    if(scaledBitmap!=imageBitmap){
                                        imageBitmap.recycle();
                                    }
                                }
                                bigAdImageView.setImageBitmap(scaledBitmap);
                            }else{
                                // The placeholder stays if the download fails, since onFailure
                                // does nothing.
                                bigAdImageView.setImageResource(R.drawable.photo_ad_img_default1);
                                AdReporter.getInstance().download(context, this.photoAdContent.getImageUrl().replace("\\", ""), this.photoAdContent.getAdId(), new DownloadCallback() {
                                    @Override
                                    public void onFailure() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        // This repeats the cached path above, using the scaledSize
                                        // computed before the download started.
                                        imageBitmap =  decodeBitmap(context.getCacheDir() + "/.snapmerge/" + photoAdContent.getFileName(fileName));
                                        if (imageBitmap!=null && !imageBitmap.isRecycled()) {
                                            scaledBitmap = scaleBitmap(imageBitmap, scaledSize, scaledSize);
                                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                                if (scaledBitmap != imageBitmap) {
                                                    imageBitmap.recycle();
                                                }
                                            }
                                            bigAdImageView.setImageBitmap(scaledBitmap);
                                        }
                                    }
                                });
                            }

                        }
                    }

                    //iconImageView
                    if (iconImageView.getVisibility() == VISIBLE) {

                        String url = this.photoAdContent.getIconUrl();
                        if(url!=null && !url.isEmpty()){
                            url.replace("\\", "");
                            String[] sp = url.split("/");
                            fileName = url;
                            if (sp != null && sp.length > 0) {
                                fileName = sp[sp.length - 1];
                            }
                            iconBitmap = decodeBitmap(context.getCacheDir() + "/.snapmerge/" + this.photoAdContent.getFileName(fileName));

                            if (iconBitmap!=null && !iconBitmap.isRecycled()) {
                                // Icons are always stretched to 100 by 100 pixels.
                                scaledBitmap = scaleBitmap(iconBitmap, 100, 100);
                                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                    if(scaledBitmap!=iconBitmap){
                                        iconBitmap.recycle();
                                    }
                                }
                                iconImageView.setImageBitmap(scaledBitmap);
                            }else {
                                // As for the big image, the placeholder remains if the download
                                // fails.
                                iconImageView.setImageResource(R.drawable.photo_ad_img_default1);
                                AdReporter.getInstance().download(context, this.photoAdContent.getIconUrl().replace("\\", ""), this.photoAdContent.getAdId(), new DownloadCallback() {
                                    @Override
                                    public void onFailure() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        iconBitmap =  decodeBitmap(context.getCacheDir() + "/.snapmerge/" + photoAdContent.getFileName(fileName));
                                        if (iconBitmap!=null && !iconBitmap.isRecycled()) {
                                            scaledBitmap = scaleBitmap(iconBitmap, 100, 100);
                                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                                if (scaledBitmap != iconBitmap) {
                                                    iconBitmap.recycle();
                                                }
                                            }
                                            iconImageView.setImageBitmap(scaledBitmap);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    if (installButton.getVisibility() == VISIBLE) {
                        // The button opens the ad target; openAdTarget also sends the click
                        // report.
                        installButton.setText(this.photoAdContent.getCallAction());
                        installButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openAdTarget();
                            }
                        });
                    }

                    if (adBodyView.getVisibility() == VISIBLE) {
                        adBodyView.setText(this.photoAdContent.getAdBody());
                    }
                }

                if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                    // The show report sends the flags 0, 1, 0. The click report in openAdTarget
                    // uses the same call with 0, 0, 1, and both tag the view type as "big_ad",
                    // "small_ad" or "banner_ad".
                    Map<String, String> param = AdReporter.getInstance().buildParams(context.getPackageName(), this.photoAdContent.getAdId(), 0, 1, 0, "big_ad");
                    AdReporter.report(AdReporter.getInstance().getUrl(), param);
                }else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                    Map<String, String> param = AdReporter.getInstance().buildParams(context.getPackageName(), this.photoAdContent.getAdId(), 0, 1, 0, "small_ad");
                    AdReporter.report(AdReporter.getInstance().getUrl(), param);
                }else{
                    Map<String, String> param = AdReporter.getInstance().buildParams(context.getPackageName(), this.photoAdContent.getAdId(), 0, 1, 0, "banner_ad");
                    AdReporter.report(AdReporter.getInstance().getUrl(), param);
                }

                String adIconShowStr = AdConfig.getInstance().getAdIconShow(context);
                boolean adIconShow = false;
                // A null value or any value other than "0" shows the ad icon. "0" makes it
                // INVISIBLE, so it still takes up its space in the layout.
                if(adIconShowStr!=null && "0".equals(adIconShowStr)){
                    adIconShow = false;
                }else{
                    adIconShow = true;
                }
                if(adIconShow){
                    adIconView.setVisibility(View.VISIBLE);
                }else{
                    adIconView.setVisibility(View.INVISIBLE);
                }

                String downloadBtnShowStr = AdConfig.getInstance().getDownloadBtnShow(context);
                boolean donwloadBtnShow = false;
                if(downloadBtnShowStr!=null && "0".equals(downloadBtnShowStr)){
                    donwloadBtnShow = false;
                }else{
                    donwloadBtnShow = true;
                }
                // Only "0" hides the button. Otherwise the big layout's button, labelled and wired
                // in the content section, stays visible. Other types keep the visibility chosen
                // above.
                if(!donwloadBtnShow){
                    installButton.setVisibility(View.INVISIBLE);
                }else{
                    if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                        installButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // This fires once the binding steps finish, even while image downloads are still
            // pending.
            if(listener!=null && this.photoAdContent!=null) {
                listener.onAdShown(this.photoAdContent.getAdTarget(), viewType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the ad icon visible whatever the config flag says. It is called both directly and from
     * the download callback.
     */
    public void setbannerImageView() {
        try {
            adIconView.setVisibility(View.VISIBLE);
            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                bannerImageView.setImageBitmap(bannerBitmap);
                // The height follows the bitmap's aspect ratio at full screen width; for example,
                // a 1200x400 bitmap gives a scale of 0.333, and a 1080 screen width gives a height
                // of 360.
                float scale = bannerBitmap.getHeight() * 1f / bannerBitmap.getWidth() * 1f;
                int w = ScreenUtils.getScreenWidth(context);
                int h = (int) (w * scale);
                // This assumes the image view's layout params are FrameLayout params. When none
                // are set yet, new ones are created before the width and height are overwritten.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerImageView.getLayoutParams();
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                }
                lp.width = w;
                lp.height = h;
                bannerImageView.setLayoutParams(lp);
                bannerImageView.setVisibility(View.VISIBLE);
                // A shown banner replaces the content layout entirely.
                contentLayout.setVisibility(View.GONE);
            } else {
                bannerImageView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this only once the views no longer display these bitmaps, because an ImageView that
     * draws a recycled bitmap fails.
     */
    public void recycleBitmaps() {
        if (this.imageBitmap != null && !this.imageBitmap.isRecycled()) {
            this.imageBitmap.recycle();
        }
        // scaledBitmap may be the same object as imageBitmap or iconBitmap. The isRecycled checks
        // keep such an object from being recycled twice.
        if (this.scaledBitmap != null && !this.scaledBitmap.isRecycled()) {
            this.scaledBitmap.recycle();
        }

        if (this.bannerBitmap != null && !this.bannerBitmap.isRecycled()) {
            this.bannerBitmap.recycle();
        }

        if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
            this.iconBitmap.recycle();
        }
    }

    /**
     * This runs when the install button is clicked. The listener is told about the click even when
     * the target is empty or no activity could be launched.
     */
    public void openAdTarget() {

        if (this.photoAdContent != null) {
            if (!this.photoAdContent.getAdTarget().isEmpty()) {
                String clientId = "pkg=" + context.getPackageName();
                if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                    Map<String, String> param = AdReporter.getInstance().buildParams(context.getPackageName(), this.photoAdContent.getAdId(), 0, 0, 1, "big_ad");
                    AdReporter.report(AdReporter.getInstance().getUrl(), param);
                }else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                    Map<String, String> param = AdReporter.getInstance().buildParams(context.getPackageName(), this.photoAdContent.getAdId(), 0, 0, 1, "small_ad");
                    AdReporter.report(AdReporter.getInstance().getUrl(), param);
                }else{
                    Map<String, String> param = AdReporter.getInstance().buildParams(context.getPackageName(), this.photoAdContent.getAdId(), 0, 0, 1, "banner_ad");
                    AdReporter.report(AdReporter.getInstance().getUrl(), param);
                }
                // Channel type 2 opens the target string directly with a view intent. Every other
                // channel type is treated as a store link.
                if (this.photoAdContent.getChannelType() == 2) {
                    String targetUrl = this.photoAdContent.getAdTarget();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(targetUrl));
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException anfe) {
                        // no app opens this target; the click is still reported below
                    }
                } else {
                    String targetUrl = this.photoAdContent.getAdTarget();
                    // Only the text between the first and second "?" is kept; for example,
                    // "x?id=foo" gives "id=foo", and "a?b?c" gives "b". A target with no "?" opens
                    // nothing.
                    String[] sp = targetUrl.split("[?]");
                    String marketStr = sp.length > 1 ? sp[1] : null;
                    if (marketStr != null && !marketStr.isEmpty()) {
                        if(targetUrl!=null && !targetUrl.isEmpty()) {
                            try {
                                try {
                                    // The query is appended to a market details URI. If no app
                                    // handles that, the full target is opened instead, and any
                                    // failure of that second launch is swallowed by the outer
                                    // catch.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + marketStr.replace("\\", "")));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(this.photoAdContent.getAdTarget().replace("\\", "")));
                                    context.startActivity(webIntent);
                                }
                            } catch (Throwable t) {
                                // launch failures are ignored
                            }
                        }
                    }
                }
            }

        }
        // This fires after the click report and the launch attempt, with the same target string.
        if(listener!=null && this.photoAdContent!=null){
            listener.onAdClicked(this.photoAdContent.getAdTarget(),viewType);
        }
    }

    /**
     * Width and height are scaled separately, so the aspect ratio is not kept; for example,
     * 200x100 scaled to 100x100 uses factors of 0.5 and 1.0. A null or recycled input returns
     * null.
     */
    public static Bitmap scaleBitmap(Bitmap originalImage, int newWidth, int newHeight) {
        if (originalImage == null || originalImage.isRecycled()) {
            return null;
        }
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is on to smooth the resampled image. When the matrix changes nothing,
        // createBitmap can return the source bitmap itself.
        return Bitmap.createBitmap(originalImage, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns null when the file is missing or cannot be decoded. Callers use that null to decide
     * whether a download is needed.
     */
    public final Bitmap decodeBitmap(String filePath) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError err) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Running out of memory is retried once at half the width and height; for example,
                // a 2000x1000 image decodes as 1000x500, a quarter of the pixels.
                options.inSampleSize = 2;
                bm = BitmapFactory.decodeFile(filePath, options);
            } catch (Exception e) {
                e.printStackTrace();
                bm = null;
            }
        }
        return bm;
    }
}
