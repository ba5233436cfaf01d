/*
 * Helpers for the cutout mask cache and its image data. Cache file names come from the source
 * key's hashCode, and they live in a "Cache" folder under the app's external files directory. The
 * class also writes a mask's bounding rectangle as a JSON file and reads text files back. It
 * converts bitmaps to and from Base64 PNG, saves bitmaps as PNG files, and finds the bounding box
 * of a bitmap's visible pixels.
 */
package app.anim.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.CutoutPicRect;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * <p>
 * 抠图缓存文件相关的工具类
 */
public class CutoutCacheUtil {

    /**
     * 根据原图key的hashcode返回缓存文件名称， 不包含前面的cache文件夹名称
     */
    public static final String getDataFileName(String originKey) {

        int keyHashcode = originKey.hashCode();
        // A negative hash would put "-" in the name, so the sign is replaced by "n". For example,
        // hash -42 gives "Mask_n42.data" and hash 42 gives "Mask_42.data".
        String retName = "Mask_" + keyHashcode;
        if (keyHashcode < 0) {
            retName = "Mask_n" + ("" + keyHashcode).substring(1);
        }

        return retName + ".data";
    }

    /**
     * 获取同名的rect文件名称
     */
    public static final String getRectFileName(String originKey) {

        String dataName = getDataFileName(originKey);
        // Cuts the four letters "data" and keeps the dot, so "Mask_n42.data" becomes
        // "Mask_n42.rect". The rect file sits beside its data file.
        dataName = dataName.substring(0, dataName.length() - 4);
        return dataName + "rect";
    }

    /**
     * 返回抠图缓存文件的绝对路径
     * @param context
     * @param originKey      原图的key值
     */
    public static final String getCacheFile(Context context, String originKey) {
        return getCacheDir(context) + getDataFileName(originKey);
    }

    /**
     * 返回抠图缓存文件夹的绝对路径
     */
    public static final String getCacheDir(Context context) {
        // The folder name comes from a string resource. The result ends with a separator, so a
        // file name can be appended directly, as getCacheFile does.
        String dir = File.separator + context.getString(2131820600) + File.separator
            + "Cache" + File.separator;
        return context.getExternalFilesDir(null).getAbsolutePath() + dir;
    }


    public static String readFile(String filePath) {
        // Returns the file's lines concatenated with their line breaks dropped, or null if opening
        // or reading fails for any reason.
        String line = null;
        String result = null;

        BufferedReader bufReader = null;
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(filePath));
            bufReader = new BufferedReader(inputStreamReader);
            StringBuilder sBuilder = new StringBuilder();
            //逐行读取文本文件
            while ((line = bufReader.readLine()) != null) {
                sBuilder.append(line);
            }
            bufReader.close();
            inputStreamReader.close();

            result = sBuilder.toString();
        } catch (Throwable ex) {}

        return result;
    }

    /**
     * 保存当前抠图的矩形块位置和大小等信息
     */
    public static boolean saveRect(Context context, CutoutPicRect picRect, String originKey) {

        try {
            JSONObject json = new JSONObject();
            json.put("left", picRect.getLeft());
            json.put("top", picRect.getTop());
            json.put("right", picRect.getRight());
            json.put("bottom", picRect.getBottom());

            // Creates the cache folder if needed before writing. Returns false rather than
            // throwing on any failure, including JSON or IO errors.
            String path = getCacheDir(context);
            new File(path).mkdirs();

            String name = getRectFileName(originKey);
            // Overwrites any earlier rect file for the same key with
            // {"left","top","right","bottom"}.
            FileWriter fw = new FileWriter(path + "/" + name);
            fw.write(json.toString());
            fw.close();

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // Bitmap转String.
    public static final String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; transparency is preserved for
        // later mask use.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Base64.DEFAULT wraps output into lines; base64ToBitmap decodes with the same flag.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 获取bitmap中不透明区域的边界，每隔2个像素采样一次
     */
    public static Rect getAlphaBounds(Bitmap b) {

        // A null or recycled bitmap yields an empty rectangle instead of touching pixel data.
        if (b == null || b.isRecycled()) {
            return new Rect(0, 0, 0, 0);
        }

        int width = b.getWidth();
        int height = b.getHeight();

        int[] pixels = new int[width * height];

        b.getPixels(pixels, 0, width, 0, 0, width, height);
        // Checks only every second row and column, roughly a quarter of the pixels. Each edge can
        // therefore be off by one pixel; the 5-pixel padding below absorbs this.
        int factor = 2;

        int top = 0;
        int bottom = height - 1;
        int left = 0;
        int right = width - 1;

        boolean isContinue = true;

        for (int h = 0; h < height; h += factor) {
            for (int w = 0; w < width; w += factor) {
                int pixel = pixels[h * width + w];
                // Pixels are packed ARGB, so the top byte is the alpha. A pixel counts as visible
                // when its alpha exceeds 30.
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha > 30) { // 找到最上面一个非透明的点
                    isContinue = false;
                    top = h;
                    break;
                }
            }
            if (!isContinue) {
                break;
            }
        }

        // If no sampled pixel is visible, the other scans would find nothing either, so an empty
        // rectangle is returned at once.
        if (isContinue) {
            return new Rect(0, 0, 0, 0);
        }

        isContinue = true;
        // Scans upward from the last row. With an even height, this samples odd rows while the top
        // scan samples even rows.
        for (int h = height - 1; h >= 0; h -= factor) {
            for (int w = 0; w < width; w += factor) {
                int pixel = pixels[h * width + w];
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha > 30) { // 找到最下面一个非透明的点

                    isContinue = false;
                    bottom = h;
                    break;
                }
            }
            if (!isContinue) {
                break;
            }
        }

        isContinue = true;
        for (int w = 0; w < width; w += factor) {
            for (int h = 0; h < height; h += factor) {
                int pixel = pixels[h * width + w];
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha > 30) { // 找到最左面一个非透明的点
                    isContinue = false;
                    left = w;
                    break;
                }
            }
            if (!isContinue) {
                break;
            }
        }

        if (isContinue) {
            return new Rect(0, 0, 0, 0);
        }

        isContinue = true;
        // Scans leftward from the last column. For example, on a 100x100 image with visible pixels
        // in rows 20–60 and columns 10–50, the four scans give top 20, bottom 59, left 10 and
        // right 49. After padding, the result is (5, 15, 54, 64).
        for (int w = width - 1; w >= 0; w -= factor) {
            for (int h = 0; h < height; h += factor) {
                int pixel = pixels[h * width + w];
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha > 30) { // 找到最右面一个非透明的点
                    isContinue = false;
                    right = w;
                    break;
                }
            }
            if (!isContinue) {
                break;
            }
        }

        /*已经确定出最终矩形，往外扩5个像素*/
        left = left - 5 < 0 ? 0 : left - 5;
        // Padding is clamped to the bitmap, so right never exceeds width-1 and bottom never
        // exceeds height-1.
        right = right + 5 < width ? right + 5 : width - 1;
        top = top - 5 < 0 ? 0 : top - 5;
        bottom = bottom + 5 < height ? bottom + 5 : height - 1;

        return new Rect(left, top, right, bottom);
    }

    /**
     * Base64字符串转Bitmap，失败时返回null
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Stays null if Base64 decoding throws or if BitmapFactory cannot decode the bytes.
        Bitmap result = null;
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 把bitmap保存成png
     */
    public static boolean saveBitmap(Bitmap bitmap, File path) {
        try {

            // Deletes any existing file so the PNG is written to a fresh file.
            if (path.exists()) {
                path.delete();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only FileNotFoundException and IOException are caught and turned into false; other
        // exceptions, such as a null bitmap, propagate to the caller.
        return false;
    }


}
