/*
 * Shows one image full screen and lets the user save it, share it, delete it or pass it to an
 * editor. onCreate reads the intent extras and wires the buttons. Each onResume first decodes the
 * image, from BitmapFiles under the "bitmapio" key or else from the "SelectPicturePath" Uri, and
 * then installs a new Handler that the save button and the watermark thread post to. In open time
 * mode, the first load stamps the time onto a copy on a background thread, writes the copy back
 * under the same key and posts message 2 to show it. Save callbacks set saved and savedPath, and
 * the back and delete paths read both.
 */
package meltavik.best.libcamera.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import meltavik.best.libcamera.R;

import lib.core.common.bitmap.output.save.ImageSaver;
import lib.core.common.bitmap.output.save.SaveCallback;
import ads.core.ScreenUtils;

import app.bitmap.io.store.BitmapFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.nordavia.lib.bitmap.output.save.DMSaveDIR;

/**
 * Full-screen preview of one image, with save, share, delete and open-in-editor actions. When the
 * "time_state" extra is "open", the current time is drawn onto the image. getEditActivityClass
 * and getShareActivityClass return null here, so the editor and share intents need an override to
 * name a target.
 */
public class TemplatePreviewActivity
		extends AppCompatActivity {
	/**
	 * Holds the formatted time to draw; it stays empty unless open mode is on, and initViews fills
	 * it once, so the stamp shows the time the screen was created.
	 */
	public String timeText = "";

	/**
	 * Key into BitmapFiles; when null, the image is read from selectedUri and is never
	 * watermarked.
	 */
	public String bitmapIoKey;
	public Uri selectedUri;
	public ImageView previewImage;
	public Bitmap bitmap;
	public FrameLayout mainLayout;
	public LinearLayout bottomLayout;
	public View shareView;
	public View saveView;
	public View deleteView;
	public View editorView;
	public PopupWindow popupWindow;
	public Handler handler;
	/**
	 * Set by a successful save; once true, back closes without asking and delete also removes
	 * savedPath.
	 */
	public Boolean saved = false;
	/**
	 * Path reported by ImageSaver for the last save, used only by the delete dialog.
	 */
	public String savedPath;
	public String timeState;
	public String timeFormat;
	/**
	 * True only when the "time_state" extra equals "open"; a missing extra leaves it false.
	 */
	public boolean isOpenMode = false;
	/** Set once addWatermark has started: the stored image then carries the time already. */
	public boolean timeStamped = false;
	/**
	 * Defaults to 1 when the extra is absent; any non-zero value stretches the main layout to the
	 * full screen height.
	 */
	public int screenRatio = 1;

	/**
	 * Returns the DATA column of the first matching row, or null when the query gives no cursor or
	 * no rows; the cursor is closed in finally even if reading the column throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor query = null;
		String[] projection = new String[]{MediaStore.Images.Media.DATA};

		try {
			query = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if ((query != null) && (query.moveToFirst())) {
				return query.getString(query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			if (query != null) {
				query.close();
			}

		}
		return null;
	}

	/**
	 * Maps a Uri to a filesystem path. Document Uris are decoded by authority, plain content Uris
	 * through the DATA column, and file Uris by their path; every other case returns null.
	 */
	@TargetApi(value = 19)
	public static String getFilePath(Activity activity, Uri uri) {
		if ((activity != null) && (uri != null)) {
			if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(activity, uri))) {
				if (isExternalStorageDocument(uri)) {
					// An external storage document id looks like "primary:Pictures/a.jpg", which
					// resolves to the external storage directory plus "/Pictures/a.jpg"; ids on
					// other volumes fall through to null.
					String[] split = DocumentsContract.getDocumentId(uri).split(":");
					if ("primary".equalsIgnoreCase(split[0])) {
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else {
					if (isDownloadsDocument(uri)) {
						// Only a numeric downloads document id names a public_downloads row; other
						// ids (e.g. "msf:12" on current versions) give null.
						String id = DocumentsContract.getDocumentId(uri);
						if (!TextUtils.isDigitsOnly(id)) {
							return null;
						}
						return getDataColumn(activity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
					}

					if (isMediaDocument(uri)) {
						// A media document id such as "image:42" picks the image table by its
						// prefix and then looks up the row whose _id is 42.
						String[] mediaSplit = DocumentsContract.getDocumentId(uri).split(":");
						String type = mediaSplit[0];
						Uri contentUri = null;
						if ("image".equals(type)) {
							contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						} else if ("video".equals(type)) {
							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						} else if ("audio".equals(type)) {
							contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}
						return getDataColumn(activity, contentUri, "_id=?", new String[]{mediaSplit[1]});
					}
				}
			} else {
				// Non-document content Uris are asked for their DATA column, except the photos
				// authority, whose last path segment is returned as it stands.
				if ("content".equalsIgnoreCase(uri.getScheme())) {
					if (isGooglePhotosUri(uri)) {
						return uri.getLastPathSegment();
					}

					return getDataColumn(activity, uri, null, null);
				}

				if ("file".equalsIgnoreCase(uri.getScheme())) {
					return uri.getPath();
				}
			}
		}

		return null;
	}

	/**
	 * Authority checks used by getFilePath to tell the document providers apart.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Finds the MediaStore image row whose DATA equals path and deletes it through the resolver,
	 * reporting true only when exactly one row went away. When no row matches, the plain file is
	 * deleted instead, and a missing file gives false.
	 */
	public final boolean deleteImage(String path) {
		boolean b = false;
		Cursor query = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
		if (query.moveToFirst()) {
			Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getLong(0));
			int delete = getContentResolver().delete(withAppendedId, null, null);
			b = false;
			if (delete == 1) {
				b = true;
			}

			return b;
		}

		// Reached only when MediaStore has no row for this path, for example a file that was never
		// indexed.
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}
		return b;
	}

	/**
	 * Asks before leaving an unsaved image; OK clears the view and finishes without a transition
	 * animation, and Cancel only closes the dialog.
	 */
	public void showExitDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.dialog_message);
		alertDialog.setTitle(R.string.dialog_prompt);
		alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				TemplatePreviewActivity.this.previewImage.setImageBitmap(null);
				TemplatePreviewActivity.this.finish();
				TemplatePreviewActivity.this.overridePendingTransition(0, 0);
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}

	/**
	 * A content Uri is first rewritten to a file path so deleteImage can match it against the DATA
	 * column; one without a known path stays as it is and matches no row or file. The copy made
	 * by the save action is deleted whether or not the selected image could be. With a selected
	 * image, the screen closes only if that deletion succeeded.
	 */
	public void showDeleteDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_delete_message);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Runs only after the user confirms in the delete dialog.
				if (selectedUri != null) {
					if (selectedUri.toString().contains("content://")) {
						String path = TemplatePreviewActivity.getFilePath(TemplatePreviewActivity.this, selectedUri);
						if (path != null) {
							selectedUri = Uri.parse(path);
						}
					}
					boolean deleted = deleteImage(selectedUri.getPath());
					if (saved) {
						deleteImage(savedPath);
					}
					if (deleted) {
						previewImage.setImageBitmap(null);
						TemplatePreviewActivity.this.finish();
						TemplatePreviewActivity.this.overridePendingTransition(0, 0);
						dialog.dismiss();
					}
				} else {
					if (saved) {
						deleteImage(savedPath);
					}
					previewImage.setImageBitmap(null);
					TemplatePreviewActivity.this.finish();
					TemplatePreviewActivity.this.overridePendingTransition(0, 0);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Confirms a finished save; its single OK button sets saved again, so back then closes without
	 * the exit prompt.
	 */
	public void showSaveDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_save_message);
		builder.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saved = true;
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Formats the current time by a numeric code: "1" gives yyyy-MM-dd, "2" MM/dd/yy, "3"
	 * MM/dd/yyyy, "4" MM.dd.yyyy, and any other number gives MM-dd-yy. Each form ends with a
	 * 12-hour time plus " AM" or " PM", so 14:05 becomes "02:05 PM". The code must parse as an
	 * integer, because Integer.valueOf throws NumberFormatException otherwise.
	 */
	public final String formatTime(String code) {
		String timeString;
		long time = System.currentTimeMillis();
		SimpleDateFormat FormatterTime1 = new SimpleDateFormat("MM-dd-yy hh:mm");
		SimpleDateFormat FormatterTime2 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		SimpleDateFormat FormatterTime3 = new SimpleDateFormat("MM/dd/yy hh:mm");
		SimpleDateFormat FormatterTime4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
		SimpleDateFormat FormatterTime5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");


		GregorianCalendar calendar = new GregorianCalendar();
		String ampm = "";
		// The hh pattern drops the half of the day, so the marker is read separately from a
		// calendar and appended.
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			ampm = " AM";
		} else {
			ampm = " PM";
		}
		Date curDate = new Date(time);
		String strTime1 = FormatterTime1.format(curDate) + ampm;
		String strTime2 = FormatterTime2.format(curDate) + ampm;
		String strTime3 = FormatterTime3.format(curDate) + ampm;
		String strTime4 = FormatterTime4.format(curDate) + ampm;
		String strTime5 = FormatterTime5.format(curDate) + ampm;
		switch (Integer.valueOf(code)) {
			case 1:
				timeString = strTime2;
				break;
			case 2:
				timeString = strTime3;
				break;
			case 3:
				timeString = strTime4;
				break;
			case 4:
				timeString = strTime5;
				break;
			default:
				timeString = strTime1;
				break;
		}
		return timeString;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the title removal and the fullscreen flag are applied before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_preview);
		getIntent().getStringExtra("ShareActivity");
		this.bitmapIoKey = getIntent().getStringExtra("bitmapio");
		this.timeState = getIntent().getStringExtra("time_state");
		this.timeFormat = getIntent().getStringExtra("time_format");
		this.screenRatio = getIntent().getIntExtra("screen_ratio", 1);
		// When no "bitmapio" key is given, this Uri is the only image source for loadBitmap and
		// the target of the delete dialog.
		this.selectedUri = (Uri) getIntent().getParcelableExtra("SelectPicturePath");

		// Only views and the time text are prepared here; the bitmap and handler come in onResume,
		// so the button listeners assume onResume has already run.
		initViews();
	}

	public final void initViews() {
		final int screenWidth = ScreenUtils.getScreenWidth(this);
		int screenHeight = ScreenUtils.getScreenHeight(this);

		mainLayout = (FrameLayout) findViewById(R.id.ly_main);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_tool);
		// The preview area is taken as a 3:4 frame on the screen width, and the toolbar gets the
		// remaining height: width 1080 gives 1440, so on a 2340-pixel-high screen the bottom bar
		// is 900.
		int previewHeight = (int) ((float) screenWidth * 4.0F / 3.0F);

		if (screenRatio != 0) {
			FrameLayout.LayoutParams layoutParams =
					(FrameLayout.LayoutParams) mainLayout.getLayoutParams();
			layoutParams.height = screenHeight;
			mainLayout.setLayoutParams(layoutParams);
		}

		FrameLayout.LayoutParams params =
				(FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
		params.height = screenHeight - previewHeight;
		bottomLayout.setLayoutParams(params);

		saveView = findViewById(R.id.ly_save);
		saveView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Message 1 is handled by the Handler built in onResume, which saves the current
				// bitmap.
				handler.sendEmptyMessage(1);
			}
		});

		deleteView = findViewById(R.id.ly_delete);
		deleteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TemplatePreviewActivity.this.showDeleteDialog();
			}
		});

		this.findViewById(R.id.camera_setting_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same rule as the hardware back key in onKeyDown: an open popup is dismissed
				// first, an unsaved image triggers the exit prompt, and a saved one closes at
				// once.
				if (!saved) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					} else {
						TemplatePreviewActivity.this.showExitDialog();
					}
				} else {
					previewImage.setImageBitmap(null);
					TemplatePreviewActivity.this.finish();
					TemplatePreviewActivity.this.overridePendingTransition(0, 0);
				}
			}
		});
		shareView = findViewById(R.id.ly_share);
		shareView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The hook runs before share starts writing the image.
				TemplatePreviewActivity.this.onShareClicked();
				TemplatePreviewActivity.this.share(bitmap);
			}
		});

		editorView = findViewById(R.id.ly_editor);
		editorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bitmap is first written as a JPEG to the app pictures directory; the editor
				// starts only when that save yields a Uri, and a failed save starts nothing.
				ImageSaver.save(getApplicationContext(), TemplatePreviewActivity.this.bitmap, DMSaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {

					@Override
					public void onSaved(String path, Uri uri) {
						if (uri != null) {
							Intent mIntent = new Intent(TemplatePreviewActivity.this, TemplatePreviewActivity.this.getEditActivityClass());

							mIntent.putExtra("from", "camera");

							mIntent.putExtra("uri", uri);
							// Request code 272 is also used by the share launch.
							TemplatePreviewActivity.this.startActivityForResult(mIntent, 272);
							TemplatePreviewActivity.this.afterStartActivity();

						}

					}

					@Override
					public void onError(Exception e) {

					}
				});

			}
		});

		previewImage = (ImageView) findViewById(R.id.img_preview);
		// An absent extra keeps the default false; any value other than "open" turns the mode off.
		if (this.timeState != null) {
			if ("open".equals(this.timeState)) {
				isOpenMode = true;
			} else {
				isOpenMode = false;
			}
		}
		if (isOpenMode) {
			if (this.timeFormat == null) {
				// A missing format falls back to code "1", the year-first form.
				this.timeFormat = "1";
			}
			this.timeText = formatTime(timeFormat);
		}

	}

	/**
	 * Writes the field bitmap (not the argument) as a JPEG to DCIM, then opens the share screen
	 * with both the content Uri string and the file path.
	 */
	public void share(Bitmap bitmap) {
		ImageSaver.save(getApplicationContext(), this.bitmap, DMSaveDIR.DCIM, Bitmap.CompressFormat.JPEG, new SaveCallback() {

			@Override
			public void onSaved(String path, Uri uri) {
				if (uri != null) {
					Intent shareIntent = new Intent(TemplatePreviewActivity.this, TemplatePreviewActivity.this.getShareActivityClass());
					shareIntent.putExtra("keyShareBmp", uri.toString());
					shareIntent.putExtra("keyShareBmpPath", path);
					shareIntent.putExtra("fromPreviewActivity", "yes");
					TemplatePreviewActivity.this.startActivityForResult(shareIntent, 272);
					TemplatePreviewActivity.this.afterStartActivity();
				}

			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	public final void loadBitmap() {

		this.previewImage.setImageBitmap(null);
		// The view is cleared before the old bitmap is recycled so it never draws a recycled
		// bitmap; this runs on every resume.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		this.bitmap = null;

		// Without a storage key, the image is decoded from the selected Uri (a file or a gallery
		// content Uri). In open mode, display waits for message 2 from addWatermark, the first time
		// only; later resumes show the stored, stamped image.
		if (this.bitmapIoKey == null) {

			try (InputStream in = getContentResolver().openInputStream(this.selectedUri)) {
				this.bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
			}
			this.previewImage.setImageBitmap(this.bitmap);
		} else {
			// With a key, the image is reloaded from storage on each resume, so after stamping it
			// already carries the time.
			this.bitmap = BitmapFiles.loadBitmap(this, this.bitmapIoKey);
			if (this.bitmap != null && !this.bitmap.isRecycled()) {
				// The flag is set before the thread starts, so a second resume during stamping
				// shows the stored image instead of stamping twice.
				if (isOpenMode && !timeStamped) {
					timeStamped = true;
					addWatermark();
				} else {
					this.previewImage.setImageBitmap(this.bitmap);
				}
			}
		}

	}

	// Draws the time text onto the bitmap in the background and stores the result under the same key.
	public final void addWatermark() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Works on its own reference and leaves the field to the main thread (message 2
				// sets it; a save may still be reading it). Reloads from storage when loadBitmap's
				// result has been recycled or cleared meanwhile.
				Bitmap bitmap = TemplatePreviewActivity.this.bitmap;
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = BitmapFiles.loadBitmap(TemplatePreviewActivity.this, bitmapIoKey);
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Bitmap stamped = null;
				try {
					// The stamp goes onto a new ARGB_8888 bitmap of the same size, and the source
					// is copied in first.
					Bitmap newMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(newMap);
					Paint textPaint = new Paint();
					final int MIN_VALUE = 10;
					final int NORM_STEP = 20;
					final int NORM_VALUE = 20;

					final int MID_VALUE = NORM_VALUE + 10;
					final int MAX_STEP = NORM_STEP + NORM_STEP;

					// Text size steps with image width, for example 10 below 480, 40 for widths
					// from 960 up to 1199, and 70 from 1920 up.
					int size = 10;
					if (width < 240) {
						size = MIN_VALUE;
					} else if (width < 480) {
						size = MIN_VALUE;
					} else if (width < 768) {
						size = NORM_VALUE;
					} else if (width < 960) {
						size = MID_VALUE;
					} else if (width < 1200) {
						size = MAX_STEP;
					} else if (width < 1536) {
						size = 50;
					} else if (width < 1920) {
						size = 60;
					} else {
						size = 70;
					}

					textPaint.setAntiAlias(true);
					textPaint.setStrokeWidth(5.0F);
					textPaint.setColor(Color.WHITE);
					textPaint.setTextSize(size);
					// The text is right-aligned with a margin of half the size: for width 1080,
					// size 40 and text 300 wide, it starts at x 760, with its baseline 20 above
					// the bottom edge.
					int textLength = (int) textPaint.measureText(timeText);
					canvas.drawBitmap(bitmap, 0, 0, textPaint);
					canvas.drawText(timeText, width - textLength - size / 2, height - size / 2,
							textPaint);
					canvas.save();
					canvas.restore();
					// A copy this thread reloaded is recycled once drawn into newMap; the field's
					// bitmap is left to the main thread, where a save may still be writing it.
					if (bitmap != TemplatePreviewActivity.this.bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}

					try {

						// The old entry is removed before the stamped copy is saved under the same
						// key; if saving throws, stamped stays null.
						BitmapFiles.deleteBitmap(TemplatePreviewActivity.this, bitmapIoKey);

						BitmapFiles.saveBitmap(TemplatePreviewActivity.this, bitmapIoKey, newMap);
						stamped = newMap;

					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when drawing or storing failed (then without a bitmap), so the preview
				// shows whatever is stored under the key.
				handler.obtainMessage(2, stamped).sendToTarget();
			}

		}).start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.previewImage.setImageBitmap(null);
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}

		this.bitmap = null;
	}

	/**
	 * The back key follows the same three-way rule as the on-screen back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!saved) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				} else {
					showExitDialog();
				}
			} else {
				this.previewImage.setImageBitmap(null);
				finish();
				overridePendingTransition(0, 0);
			}
		}
		return false;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onResume() {
		super.onResume();
		try {
			loadBitmap();
			// A new Handler is built on each resume after loadBitmap; the watermark thread and the
			// save button reach it through the field.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {

						case 1:
							ImageSaver.save(TemplatePreviewActivity.this.getApplicationContext(), TemplatePreviewActivity.this.bitmap, DMSaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {

								@Override
								public void onSaved(String path, Uri uri) {
									// The path is kept so that a later delete can also remove this
									// copy.
									savedPath = path;
									saved = true;
									TemplatePreviewActivity.this.showSaveDialog();

								}

								@Override
								public void onError(Exception e) {
									// A failed save also drops the in-memory bitmap; the view is cleared
									// first so it never draws a recycled bitmap.
									if (bitmap != null && !bitmap.isRecycled()) {
										previewImage.setImageBitmap(null);
										bitmap.recycle();
										bitmap = null;
									}
								}
							});

							break;
						case 2:
							// The stamped bitmap from addWatermark becomes the field here, on the main
							// thread; the one it replaces may still be in a save, so it is not recycled.
							if (msg.obj != null) {
								bitmap = (Bitmap) msg.obj;
							}
							// The view is filled from storage by key rather than from msg.obj, so
							// a failed stamp still shows whatever is stored.
							previewImage.setImageBitmap(BitmapFiles.loadBitmap(TemplatePreviewActivity.this, bitmapIoKey));

							break;
					}
				}
			};
		} catch (Exception e) {
		}
	}

	/**
	 * Target for the editor launch; the Intent needs a non-null class to reach a screen.
	 */
	public Class getEditActivityClass() {
		return null;
	}

	/**
	 * Target for the share launch, under the same rule as getEditActivityClass.
	 */
	public Class getShareActivityClass() {
		return null;
	}

	/**
	 * Called right after each startActivityForResult from the editor and share paths; it does
	 * nothing here.
	 */
	public void afterStartActivity() {
	}

	/**
	 * Called when share is tapped, before the image is saved for sharing; it does nothing here.
	 */
	public void onShareClicked() {

	}

}
