/*
 * Downloads one URL to one local file on a new thread and reports through a DownloadCallback.
 * start stores the URLs and launches run, which calls downloadFile and then posts the result
 * through handler. Progress and completion therefore run on the thread whose Looper the handler
 * was bound to at construction. onError is called directly on the download thread, and onComplete
 * still follows with false.
 */
package effect.onlinestore.download;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载文件
 *
 */
public class FileDownloader implements Runnable {
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the downloader must be
     * constructed on a thread that has one.
     */
    public Handler handler = new Handler();
    public String[] urls;// [0] 远程下载路径, [1] 本地保存路径
    public int bytesRead = 0;
    public long downloadedBytes = 0;
    /**
     * Set from Content-Length; it stays 0 when the response is not 200, which makes downloadFile
     * return false.
     */
    public int totalBytes = 0;

    public DownloadCallback listener;

    public boolean downloadFile() {
        try {
            URL url = new URL(urls[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            // Any status other than 200 becomes an exception carrying the code, so it takes the
            // same onError path as network failures.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                totalBytes = urlConnection.getContentLength();
                // both streams are closed also when a read or write throws
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(urls[1])) {
                    byte[] buffer = new byte[1024 * 4];

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        downloadedBytes += bytesRead;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Percent of totalBytes: 4096 of 8192 bytes gives 409600 / 8192 =
                                // 50.
                                notifyProgress((int) ((downloadedBytes * 100) / totalBytes));
                            }
                        });

                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
            } else {
                throw new RuntimeException(String.valueOf(urlConnection.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError();
        }

        // Success needs a destination path and a byte count equal to a non-zero Content-Length.
        // Example: 8192 expected and two 4096-byte reads give 8192, so true.
        return urls[1] != null && totalBytes != 0 && totalBytes == downloadedBytes;
    }

    public void start(String... urls) {
        this.urls = urls;
        Thread downloadThread = new Thread(this);
        // downloadFile runs on this new thread, not on the caller's.
        downloadThread.start();//执行任务
    }

    public void notifyComplete(boolean ok) {
        if (listener != null)
            listener.onComplete(ok);
    }

    public void notifyProgress(Integer... values) {
        if (listener != null)
            listener.onProgress(values);
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final boolean downloadingOk = downloadFile();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted after downloadFile returns, so it reaches the listener after any onError
                // call and after every progress post already queued.
                notifyComplete(downloadingOk);
            }
        });
    }


    public interface DownloadCallback {
        void onError();

        void onProgress(Integer... values);

        /**
         * Receives the Boolean passed by notifyComplete.
         */
        void onComplete(Object obj);
    }
}
