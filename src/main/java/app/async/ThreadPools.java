/*
 * Holds two lazily built shared executors: a fixed pool sized to the processor count, and a
 * singleton MainThreadExecutor that queues tasks on the main looper through a Handler. Each getter
 * checks its field, then locks the class and checks again before creating the instance.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools
{
	public static ExecutorService executor;
	public static Executor getExecutor()
	{
		if (executor == null)
		{
			synchronized (ThreadPools.class)
			{
				if (executor == null)
				{
					int coreNum = Runtime.getRuntime().availableProcessors();
					// A non-positive count falls back to two threads; e.g. a device reporting 8
					// processors gets an 8-thread pool.
					coreNum = coreNum > 0 ? coreNum: 2;
					executor = Executors.newFixedThreadPool(coreNum);
				}
			}
		}

		return executor;
	}

	public static class MainThreadExecutor implements Executor
	{
		public static MainThreadExecutor instance;
		/**
		 * Bound to the main looper, so work posted from any thread runs on the main thread.
		 */
		public final Handler handler = new Handler(Looper.getMainLooper());
		
		public static MainThreadExecutor getInstance() 
		{
			if (instance == null) 
			{
				synchronized (MainThreadExecutor.class) 
				{
					if (instance == null) 
					{
						instance = new MainThreadExecutor();
					}
				}
			}
			
			return instance;
		}

		/**
		 * The delay is in milliseconds and is passed straight to the Handler.
		 */
		public void postDelayed(Runnable r, long delayMills)
		{
			handler.postDelayed(r, delayMills);
		}
		
		@Override
		public void execute(Runnable r)
		{
			// The task is always queued, never run inline, even when execute is called on the main
			// thread.
			handler.post(r);
		}
	}
}
