/*
 * Wraps each download request in a DownloadTask and submits it to the shared DownloadExecutor; the
 * result arrives through the handler passed to download.
 */
package picture.watermark;

import android.content.Context;
import android.os.Handler;

public class ImageDownloader {
	private Context context;
	private static DownloadExecutor executor;
	private static ImageDownloader instance;
	
	public ImageDownloader(Context context){
		this.context=context;
	}
	/**
	 * The first caller's context is kept for every later call; contexts passed afterwards are
	 * ignored.
	 */
	public static ImageDownloader getInstance(Context context){
		synchronized (ImageDownloader.class) {
			if(instance==null){
				 instance =new ImageDownloader(context);
				 executor=DownloadExecutor.getInstance();
			}
			return instance; 
		}
	}
    public void download(int  mode,String url,int rotateLevel, Handler handler) { 	
    	DownloadTask task = new DownloadTask(mode, url,rotateLevel, handler, context); 
        // The executor is static and is set only by getInstance, so an instance made through the
        // public constructor fetches it here.
        if(executor==null){
        	executor=DownloadExecutor.getInstance();
        }
        executor.submit(task);
    }
    
    public void cancel() { 	
    	if(executor!=null){
    		executor.cancelAll();
    	}   	
    }
}
