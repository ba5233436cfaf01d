/*
 * Copies an app asset into a file and downloads a URL into a ".temp" file that is renamed to the
 * target name once the whole body is read, reporting byte counts to a ProgressListener. copyAsset
 * posts its callbacks through ThreadPools.MainThreadExecutor, which runs them on the main looper.
 * downloadFile posts through this object's handler, which is bound to the looper of the thread
 * that created the FileDownloader. download runs downloadFile on the five-thread pool and turns
 * its completion or exception into DownloadListener calls. Both copy loops read in 4096-byte
 * chunks and rethrow any exception after printing it.
 */
package app.async;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader 
{
	/**
	 * Fixed pool of five threads; in this class only download submits work to it.
	 */
	public ExecutorService threadPool = Executors.newFixedThreadPool(5); 
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so every
	 * progress, completion and error callback posted here runs on that thread.
	 */
	public final Handler handler = new Handler();
	
	
	/**
	 * Blocks the calling thread while the asset is streamed into targetFile, posting cumulative
	 * progress after each chunk and onComplete after the last one.
	 */
	public void copyAsset(Context context, String assetFileName, final String targetFile, final ProgressListener listener) throws Exception
	{
		try 
		{
			if (context == null) 
				throw new RuntimeException("context can not be null");
			
			InputStream is = context.getAssets().open(assetFileName);
			// available() is used as the progress total; e.g. after two full chunks the listener
			// gets (8192, availableCount).
			final int availableCount = is.available();
			FileOutputStream fos = new FileOutputStream(targetFile);
			
			byte[] buf = new byte[4096];
			int len = 0;  
			int count = 0;
			while ((len = is.read(buf)) != -1) 
			{  
				fos.write(buf, 0, len);  
				count += len;
				
				// The posted Runnable runs later, so it captures this chunk's count in a final
				// local instead of reading the changing counter.
				final int _count = count;
				ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						// A null listener is allowed; the check runs on the main thread when the
						// task executes.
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
	 * Blocking GET of path into targetName + ".temp", resuming from the temp file's current length
	 * and renaming it to targetName when the stream ends.
	 */
	public void downloadFile(String path, final String targetName, final ProgressListener listener) throws Exception
	{
		final File targetFile = new File(targetName + ".temp");
		// The parent directories must exist before FileOutputStream can open the temp file.
		if (!targetFile.getParentFile().exists()) 
			targetFile.getParentFile().mkdirs();
		
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		
		// A missing temp file reports length 0, so a first attempt requests "bytes=0-".
		long fileLength = targetFile.length();
		
		// resume from the bytes already in the temp file
		conn.setRequestProperty("range", "bytes=" + fileLength + "-");
		// Identity encoding keeps the received bytes equal to the stored bytes, so the Range
		// offset and the content length count the same units.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setDoInput(true);
		
		try
		{
			int responseCode = conn.getResponseCode();
			// Only 200 and 206 have their body read; any other status throws with the code as the
			// message, e.g. "404".
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)
			{
				InputStream is  = conn.getInputStream();
				// a 200 answer carries the whole file, so the temp file starts again
				FileOutputStream fos = new FileOutputStream(targetFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
				byte[] buf = new byte[4096];  
				int len = 0;  
				// Read after the stream is opened: for 200 the non-append stream has truncated the
				// file, giving 0, and for 206 it is the bytes already stored.
				long loadedLen = targetFile.length();
				// Content-Length covers only the returned part, so the stored bytes are added;
				// e.g. 3000 on disk plus 7000 returned gives a total of 10000.
				final long _totalLen = conn.getContentLength() + loadedLen;
				
				while ((len = is.read(buf)) != -1) 
				{  
					loadedLen += len;
					fos.write(buf, 0, len);  
					
					final long _curContentLen = loadedLen;
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (listener != null)
								listener.onProgress(_curContentLen, _totalLen);
						}
					});
				}  
				
				
				// The rename happens before onComplete is posted, so the listener finds the file
				// under targetName.
				targetFile.renameTo(new File(targetName));
				
				handler.post(new Runnable() 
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
	 * Acts only on paths ending in "/": "a/b/" creates a and b, while "a/b" does nothing.
	 */
	public void createDirectory(String path)
	{
		if (!path.endsWith("/")) 
			return;

		File dir = new File(path);
		if (!dir.exists()) 	
			dir.mkdirs();
	}
	
	
	/**
	 * downloads on threadPool; the target path, or the error, is handed to the listener through
	 * handler
	 */
	public void download(Context context, final String url, final String targetName, final DownloadListener listener)
	{
		threadPool.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// Only onComplete is overridden, so progress is dropped; it fires on the
					// handler's thread and forwards the final name, not the ".temp" name.
					downloadFile(url, targetName, new ProgressListener() 
					{
						@Override
						public void onComplete() 
						{
							listener.onComplete(targetName);
						}
					});
				} 
				catch (final Exception e) 
				{
					// Errors travel through the same handler as completion, so both outcomes reach
					// the listener on one thread; the listener must be non-null because neither
					// call checks it.
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							listener.onError(e);
						}
					});
				}
			}
		});
	}
	
	public interface DownloadListener 
	{
		void onComplete(String path);
		void onError(Exception e);
	}
	
	/**
	 * A class with empty methods lets callers override only the callbacks they need.
	 */
	public static class ProgressListener 
	{
		public void onComplete() { }
		public void onProgress(long curLen, long totalLen) { }
	}
}
