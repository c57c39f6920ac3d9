/*
 * Wraps one MediaScannerConnection so a caller can scan a single file and block until the platform
 * reports its content Uri or a timeout passes. scan stores the path and MIME hint in shared
 * fields, resets the result, connects, and polls mScanDone every 100 ms. The inner client starts
 * the scan once connected, then records the Uri, disconnects and sets the flag when the scan
 * completes.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import wifi.util.Logger;

public class MediaScanner 
{
	public ScanClient client = null;
	public MediaScannerConnection  scanner = null;
	public String filePath =null;
	public String mimeTypeHint = null;
	public Uri mUri = null;
	static public MediaScanner mInstance = null;
	public int timeout = 5000;
	public volatile boolean mScanDone = false;
	
	static 	public MediaScanner getInstance(Context ctx)
	{
		if (mInstance == null)
		{
			mInstance = new MediaScanner(ctx);
		}
		return mInstance;
	}
	public class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient
	{
		@Override
		public void onMediaScannerConnected() 
		{
			Logger.info("MediaScanner","Connected");
			if(filePath !=null)
			{
				scanner.scanFile(filePath, mimeTypeHint);
			}
		}

		@Override
		public void onScanCompleted(String path, Uri uri) 
		{
			
			mUri =uri;
			scanner.disconnect();
			mScanDone = true;
			Logger.info("MediaScanner","ScanCompleted mUri:"+mUri);
		}

	}
	
	public MediaScanner(Context ctx)
	{
		if(client == null)
		{
			client = new ScanClient();
		}
		
		if(scanner == null )
		{
			scanner = new MediaScannerConnection(ctx, client);
		}
		
	}
	
	public Uri scan(String path,String mime)
	{
		Logger.info("MediaScanner","Begin");
		synchronized (this)
		{
			filePath = path;
			mimeTypeHint = mime;
			mScanDone = false; 
			mUri = null;
			scanner.connect();
			// With the default 5000 ms timeout this gives 50 sleeps of 100 ms; a timeout below 100
			// gives zero steps and no waiting at all.
			int step = timeout / 100;
			while(step > 0){
				if(mScanDone){
					break;
				}
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){
					e.printStackTrace();
					Thread.currentThread().interrupt();
					break;
				}
				--step;
			};
			// On timeout onScanCompleted has not disconnected, so the connection is closed here
			// and mUri is returned as null.
			if(!mScanDone){
				scanner.disconnect();
			}
			Logger.info("MediaScanner","End");
			return mUri;
		}
	}
}
