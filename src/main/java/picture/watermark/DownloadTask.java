/*
 * Fetches one image over HttpURLConnection on whatever thread runs it, such as ImageDownloader's
 * executor. It reports back through a Handler message whose obj is a PictureEditState carrying
 * imageId as mode and rotation as level. The handler then receives that message on its own looper
 * thread.
 */
package picture.watermark;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welrozo.picture.common.PictureEditState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the URL into the app-private file "local_temp_image_<imageId>", replacing an earlier
 * file with that id, then posts the file path to the handler; a failed download posts a state
 * that is not enabled and has no path.
 */
public class DownloadTask implements Runnable {
	private Context context;
	private Handler handler;
	private String url;
	private int  imageId;
	private int  rotation;
	
	public DownloadTask(int imageId,String url, int rotation,Handler handler,Context context){
		this.imageId=imageId;
		this.url=url;
		this.rotation=rotation;
		this.context=context;
		this.handler=handler;
	}

	@Override
	public void run() {
		InputStream in = null;
		OutputStream out = null;
		// The string is copied first because the local URL declared below shadows the field name.
		String image = url;
		try {
			String fileName="local_temp_image_" + imageId;
			URL url = new URL(image);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				// Allows 20 seconds to connect.
				conn.setConnectTimeout(20*1000);
				in=conn.getInputStream();
				out=context.openFileOutput(fileName, Context.MODE_PRIVATE);
				
				byte[] buffer = new byte[1024];
				int c;
				long total=0;
				long len = conn.getContentLength();
				while (true) {
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					c = in.read(buffer);
					if (c == -1) {
						break;
					}
					out.write(buffer, 0, c);
					total += c;
					// Percent received, e.g. 512 of 2048 bytes gives 25; when the length is
					// unknown, getContentLength gives -1.
					int progress=(int) (total * 1.0f / len * 100);				
				}			
			} finally {
				// Cleanup runs even when a read or write throws; that IOException, or one from
				// close, then reaches the catch below, which sends a failure.
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			// Built only after the streams are closed, so the file at the posted path is complete.
			PictureEditState state=new PictureEditState();
			state.setMode(imageId);
			state.setEnabled(true);
			String absolutePath = context.getFileStreamPath(fileName).getAbsolutePath();
			state.setText(absolutePath);
			state.setLevel(rotation);
			sendResult(state,handler);
        } catch (MalformedURLException e) { 
            e.printStackTrace(); 
            sendFailure();
        } catch (IOException e) { 
            e.printStackTrace(); 
            sendFailure();
        }		
        
	}


	/**
	 * A fresh Message is sent each time with what left at 0; the receiver tells results apart by
	 * the state's mode.
	 */
	private void sendResult(PictureEditState item,Handler handler){
		   Message msg = new Message(); 
		   msg.obj = item;
           handler.sendMessage(msg); 	   
	}

	/**
	 * Keeps imageId and rotation so the receiver can tell which download failed.
	 */
	private void sendFailure(){
		PictureEditState state=new PictureEditState();
		state.setMode(imageId);
		state.setEnabled(false);
		state.setLevel(rotation);
		sendResult(state,handler);
	}
	
    

}
