/*
 * Copies assets and downloads URLs the same way FileDownloader does, but downloadFile calls the
 * LegacyProgressListener directly on the calling thread for each chunk and on completion, with no
 * Handler. copyAsset still posts its callbacks through ThreadPools.MainThreadExecutor, so a caller
 * on a worker thread gets asset callbacks on the main thread and download callbacks on its own
 * thread.
 */
package app.download;

import android.content.Context;

import app.async.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LegacyFileDownloader 
{
	/**
	 * Blocks the caller while the asset is streamed to targetFile; progress and completion are
	 * queued to the main looper.
	 */
	public void copyAsset(Context context, String assetFileName, final String targetFile, final LegacyProgressListener listener) throws Exception
	{
		try
		{
			if (context == null)
				throw new RuntimeException("context can not be null");

			InputStream is = context.getAssets().open(assetFileName);
			// available() serves as the progress total; e.g. after three chunks the listener gets
			// (12288, availableCount).
			final int availableCount = is.available();
			FileOutputStream fos = new FileOutputStream(targetFile);

			byte[] buf = new byte[4096];
			int len = 0;
			int count = 0;
			while ((len = is.read(buf)) != -1)
			{
				fos.write(buf, 0, len);
				count += len;

				// Captured in a final local so each queued task reports the count at its own
				// chunk.
				final int _count = count;
				ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable()
				{
					@Override
					public void run()
					{
						if (listener != null)
							listener.onProgress(_count, availableCount);
					}
				});
			}

			ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable()
			{
				@Override
				public void run()
				{
					if (listener != null)
						listener.onComplete();
				}
			});

			is.close();
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The prefix argument is passed unchanged to URL as the full address; data goes to targetFile
	 * + ".temp" first.
	 */
	public void downloadFile(String prefix, String targetFile, final LegacyProgressListener listener) throws Exception
	{
		final File tempFile = new File(targetFile + ".temp");
		if (!tempFile.getParentFile().exists()) 
			tempFile.getParentFile().mkdirs();
		
		URL url = new URL(prefix);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		
		// A missing temp file has length 0, so the request asks for "bytes=0-".
		long fileLength = tempFile.length();
		
		// resume from the bytes already in the temp file
		conn.setRequestProperty("range", "bytes=" + fileLength + "-");
		// Identity encoding keeps the received byte count equal to what is written, so the next
		// Range offset matches the file.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setDoInput(true);
		
		try 
		{
			int responseCode = conn.getResponseCode();
			// Only 200 and 206 are read; other statuses throw with the numeric code as the
			// message.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)
			{
				InputStream is  = conn.getInputStream();
				// a 200 answer carries the whole file, so the temp file starts again
				FileOutputStream fos = new FileOutputStream(tempFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
				byte[] buf = new byte[4096];
				int len = 0;
				// Measured after the stream opens: 0 for a truncated 200 download, the stored
				// bytes for a 206 resume.
				long loadedLen = tempFile.length();
				// Remaining length plus stored bytes; e.g. 2048 stored and a Content-Length of
				// 6144 gives 8192.
				long contentLength = conn.getContentLength() + loadedLen;

				while ((len = is.read(buf)) != -1) 
				{
					loadedLen += len;
					fos.write(buf, 0, len);
					// Runs synchronously inside the read loop, so a slow listener slows the
					// download itself.
					if (listener != null)
						listener.onProgress(loadedLen, contentLength);
				}

				// Renamed before onComplete so the listener sees the finished file under
				// targetFile.
				tempFile.renameTo(new File(targetFile));
				
				if (listener != null)
					listener.onComplete();
				
				is.close();
				fos.close();
			}
			else
			{
				throw new RuntimeException(String.valueOf(conn.getResponseCode()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Empty defaults let callers override only the callback they need.
	 */
	public static class LegacyProgressListener
	{
		public void onComplete() {};
		public void onProgress(long loaded, long contentLength) {};
	}
}
