/*
 * Fetches a URL over HTTP GET into a local file and unpacks that file as a zip into a target
 * directory, using a pool of worker threads. download wraps the work in a DownloadTask and submits
 * it. The task calls fetchToFile and then FileHelper.unzip, and only after both finish does it
 * post the listener call back through the Handler.
 */
package app.material.net;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.base.common.zip.FileHelper;

public class Downloader {
    /**
     * The no-argument Handler binds to the creating thread's Looper, so a Downloader must be built
     * on a thread that has one. Listener calls run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * At most five tasks run at once; later submissions wait in the pool's queue.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);

    public void fetchToFile(String url, String path) throws Exception {

        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        try {
            // Any status other than 200 throws with the code as the message, such as "404", before
            // any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("" + conn.getResponseCode());
            }

            conn.getContentLength();
            int found = 0;

            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(path);

            byte[] buffer = new byte[4096];


            // Copies in 4096-byte chunks, writing only the count read each time, until read
            // returns -1 at end of stream.
            while ((found = is.read(buffer)) != -1) {
                fos.write(buffer, 0, found);
            }

            is.close();
            fos.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

    }

    public void download(Context context, final String url, final String path, final String target, final DownloadListener listener){

        Runnable run = new DownloadTask(url, path, target, listener);

        executor.submit(run);
    }

    class DownloadTask implements Runnable {
        final String url;
        final String path;
        final String target;
        final DownloadListener listener;


        public DownloadTask(String url, String path, String target, DownloadListener listener){
            this.url = url;
            this.path = path;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                fetchToFile(url, path);
                // The file at path must be a zip archive; its entries are extracted under target,
                // and a failure here also reaches onFailure.
                FileHelper.unzip(path, target);

                handler.post(new DownloadSuccessTask());

            } catch (final Exception e) {
                // posted like the success, so the listener may update views
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The listener receives the exception's toString, such as
                            // "java.lang.RuntimeException: 404".
                            listener.onFailure(e.toString());
                        }
                    }
                });
            }
        }

        class DownloadSuccessTask implements Runnable{

            @Override
            public void run() {
                if (listener != null) {
                    // Reports the source URL, not the local file path.
                    listener.onSuccess(url);
                }
            }
        }
    }


}
