/*
 * Decodes, downsamples, recompresses, saves and captures bitmaps. Gallery picks enter through
 * loadImage, which turns a content URI into a file path and hands it to getCompredBitmap. That
 * method chains getResizeBitmap (a bounds-only decode, then a sampled decode) with compress, which
 * lowers JPEG quality in steps of ten until the encoded size fits a kilobyte target. Other helpers
 * scale files toward target sizes, write JPEGs to external storage or to the cache directory
 * through NativeUtil, and draw views into bitmaps. compress and both compressBitmap overloads
 * recycle the bitmap passed in, so callers must not use it afterwards.
 */
package com.jalrabex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrabex.common.SchemeLog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.bither.util.NativeUtil;

public class NewImageUtils {
	private static final String TAG = "ImageUtils";

	/**
	 * Any other non-null URI returns null at once, while a null URI falls through to the query.
	 * The path comes from the media DATA column, and only paths ending in .jpg or .png are decoded
	 * and shown. Other paths show a toast and return null, and any exception is printed and yields
	 * null.
	 */
	public	static Bitmap loadImage(Activity act, ImageView image, Uri selectedImageUri) {
		Bitmap bitmap = null;
		SchemeLog.error(TAG, "loadImage: local uri = " + selectedImageUri);
		if(selectedImageUri != null && !selectedImageUri.toString().startsWith("content://")) {
			return bitmap;
		} else {
			try {
				String[] column = { MediaStore.MediaColumns.DATA };
				// process bitmap loaded from current URI
				Cursor cursor = act.managedQuery(selectedImageUri, column, null, null, null);
				if(cursor != null && cursor.moveToFirst()) {
					// get file path:
					act.getContentResolver();
					String filePath = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
					SchemeLog.error(TAG, "loadImage: path = " + filePath);
					if(filePath.endsWith(".jpg") || filePath.endsWith(".png")) {
						bitmap = getCompredBitmap(filePath);
						image.setImageBitmap(bitmap);
					} else {
						Toast.makeText(act.getApplicationContext(), "Please select image...", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}

	/**
	 * According to the file full path, generate the specified size of Bitmap
	 */
	public static Bitmap getCompredBitmap(String filePath) {
		// Decodes at reduced resolution first, then recompresses toward 100 KB; compress recycles
		// the decoded intermediate and returns a new bitmap.
		Bitmap bitmap = getResizeBitmap(filePath);
		return compressDef(bitmap);
	}
	
	public static Bitmap getCompredDefBitmap(Bitmap map) {
		return getCompredBitmap(map,100);
	}
	
	public static Bitmap getCompredBitmap(Bitmap map, int target_size) {
		return compress(map, target_size);
	}
	
	private static Bitmap compressDef(Bitmap map) {
		return compress(map, 100);
	}
	
	/**
	 * Starts at quality 80 and lowers it by 10 each round while the size is over target_size, so
	 * at most eight more rounds reach quality 0. Example with a target of 100: 300 KB at 80, 180
	 * KB at 70, 95 KB at 60, and it stops at 60. The input bitmap is recycled and the result is
	 * decoded anew from the final JPEG bytes.
	 */
	private static Bitmap compress(Bitmap map, int target_size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 80;
		map.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division rounds down, so 100.9 KB counts as 100 and already meets a target of
		// 100.
		int length = baos.toByteArray().length / 1024;
		SchemeLog.error("tag", "compress: length = " + length + " kb, target_size = " + target_size + " kb");
		while (length > target_size && quality > 0) {// lower the quality while the picture is bigger than target_size kb
			baos.reset();
			map.compress(Bitmap.CompressFormat.JPEG, quality-=10, baos);
			length = baos.toByteArray().length / 1024;
		} 
		if(!map.isRecycled()) 
			map.recycle();
		
		byte[] data = baos.toByteArray();
		length = data.length;
		SchemeLog.error("tag", "compressed image length = " + length / 1024 + " kb");
		return BitmapFactory.decodeByteArray(data, 0, length);
	}
	
	/**
	 * Landscape images wider than 480 use width/480, and portrait images taller than 800 use
	 * height/800, truncated. Square and smaller images get 1. Example: 1920x1080 gives 4, and
	 * 1080x2400 gives 3. The final check keeps the result at 1 or more.
	 */
	public static int getSimpleSize(BitmapFactory.Options options) {
		int simpleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		int flag;
		if (width > height && width > 480f) {
			flag = (int) (options.outWidth / 480f);
		} else if (width < height && height > 800f) {
			flag = (int) (options.outHeight / 800f);
		} else {
			flag = 1;
		}
		simpleSize = flag > 0 ? flag : 1;
		return simpleSize;
	}
	
	public static Bitmap getResizeBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight; the second, with the flag cleared,
		// decodes pixels at the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// A computed size of 1 is replaced by 2, so every image is at least halved in each
		// dimension. Both calls read the same bounds and give the same value.
		options.inSampleSize = getSimpleSize(options) == 1 ? 2 : getSimpleSize(options);
		Bitmap map = null;
		options.inJustDecodeBounds = false;
		map = BitmapFactory.decodeFile(filePath, options);
		return map;
	}
	
	public static String saveImage(Bitmap map) {
		return saveImage(map, 100);
	}
	
	public static String saveImage50(Bitmap map) {
		return saveImage(map, 50);
	}
	
	public static String saveImage25(Bitmap map) {
		return saveImage(map, 25);
	}
	
	/**
	 * Returns the full path of the written JPEG, or null when compress reports failure or any
	 * exception is thrown. The stream is closed again in finally in every case.
	 */
	public static String saveImage(Bitmap map, int quality) {
		String mSaveMyBitmapPath = "";
		// The name is unique per millisecond. The file goes straight into the external storage
		// directory.
		String fileName = "slim_" + System.currentTimeMillis() + ".jpg";
		mSaveMyBitmapPath = Environment.getExternalStorageDirectory() + File.separator + fileName;
		FileOutputStream fos = null;
		try {
			File f = new File(mSaveMyBitmapPath);
			fos = new FileOutputStream(f);
			if (map.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
				SchemeLog.debug(TAG, "saveImage seccess: fileName= " + mSaveMyBitmapPath + ", quality = " + quality);
				fos.flush();
				fos.close();
			} else {
				SchemeLog.debug(TAG, "saveImage fail: fileName= " + mSaveMyBitmapPath);
				mSaveMyBitmapPath = null;
			}

		} catch (Exception e) {
			SchemeLog.debug(TAG, "saveImage Exception: " + e);
			e.printStackTrace();
			mSaveMyBitmapPath = null;
		} finally {
			closeQuietly(fos);
		}
		return mSaveMyBitmapPath;
	}
	
	/**
	 *  according to the original image, define the size, quality to generate new image
	 * @param srcFilePath
	 * @param destFilePath
	 * @param dstwidth
	 * @param dstheight
	 * @param qualitiy
	 */
	public static void transImage(String srcFilePath,String destFilePath,int dstwidth,int dstheight,int qualitiy) {
		// Width and height are scaled separately, so the output takes the shape of dstwidth by
		// dstheight rather than the source's. Example: a 2000x1000 source sent to 500x500 gives
		// scaleW 0.25 and scaleH 0.5. A file that cannot be decoded returns quietly, and I/O
		// errors are only printed.
		FileOutputStream fos = null;
		try {   
            Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath);   
            if (bitmap == null) return;
            int width = bitmap.getWidth();   
            int height = bitmap.getHeight();   
               
            Matrix matrix = new Matrix();     
            float scaleW = ((float) dstwidth) / width;     
            float scaleH = ((float) dstheight) / height;     
            matrix.postScale(scaleW,scaleH);     
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);   
            File f = new File(destFilePath);   
            fos = new FileOutputStream(f);   
            if (resizedBitmap.compress(Bitmap.CompressFormat.JPEG, qualitiy, fos)) {   
                fos.flush();   
                fos.close();   
            }     
            // The isRecycled check on resizedBitmap matters when createBitmap hands back the
            // source itself, as it can at scale 1.
            if(!bitmap.isRecycled())bitmap.recycle();   
            if(!resizedBitmap.isRecycled())resizedBitmap.recycle();   
        } catch (FileNotFoundException e) {   
            e.printStackTrace();   
        } catch (IOException e) {   
            e.printStackTrace();   
        } finally {
            closeQuietly(fos);
        }
      
    
	}
	
	/** Decodes a resource from its raw stream and closes the stream. */
	public static Bitmap decodeRawResource(Resources res, int resId, BitmapFactory.Options opt) {
		InputStream is = res.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * A null argument is ignored, and a close failure is printed instead of thrown, so finally
	 * blocks do not replace an earlier result or exception.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Bitmap getBitmap(String srcFilePath) {
		return BitmapFactory.decodeFile(srcFilePath);
	}
	
	public static Bitmap getBitmap(String srcFilePath, boolean justBounds) {
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inJustDecodeBounds = justBounds; 
		return BitmapFactory.decodeFile(srcFilePath, opts);
	}
	
	public static Bitmap getBitmap(String srcFilePath, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inSampleSize = sampleSize;  
		return BitmapFactory.decodeFile(srcFilePath, opts);
	}
	
	/**
	 * Decodes the file scaled down towards the desired width and height
	 * @param srcFilePath 
	 * @param width 
	 * @param height
	 */
	public static Bitmap getBitmap(String srcFilePath, int width, int height) { 
		// 1.get the original bitmap's width and height
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  
        Bitmap bmp = BitmapFactory.decodeFile(srcFilePath, options);  
        
        // 2.calculate the needed scale 
        int xscale = (int) (((float)options.outWidth)/width+0.5f);  
        int yscale = (int) (((float)options.outHeight)/height+0.5f);  
        int simpleSize = xscale > yscale ? xscale : yscale; 
        SchemeLog.error("QQ", "imageutils:" + options.outWidth + " " + options.outHeight + " xscale: " + xscale + " yscale:" + yscale + " sample:" + simpleSize);
        
        // 3. decode bitmap with calculated scale(simpleSize)
        if (simpleSize < 1) { 
        	bmp = null;  
        } else {
	      	options.inSampleSize = simpleSize;  
	        options.inJustDecodeBounds = false;
	        if(bmp != null) {
	        	bmp.recycle();
	        }
	        
	        bmp = BitmapFactory.decodeFile(srcFilePath, options); 
        }
		return bmp;
	}
	
	/**
	 * Decodes the file scaled down towards the desired width and height
	 * @param srcFilePath 
	 * @param width 
	 * @param height
	 */
	public static Bitmap getBitmap2(String srcFilePath, int width, int height) { 
		// 1.get the original bitmap's width and height
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  
        Bitmap bmp = BitmapFactory.decodeFile(srcFilePath, options);  
        
        // 2.decide whether need calculate the real scale 
        int xscale = (int) Math.ceil(options.outWidth / (float)width);  
        int yscale = (int) Math.ceil(options.outHeight / (float)height);  
        if (xscale > 1 && yscale > 1) {
        	xscale = xscale > yscale ? xscale : yscale;
        	options.inSampleSize = xscale;
        } 
        options.inJustDecodeBounds = false;
        
        bmp = BitmapFactory.decodeFile(srcFilePath, options);  
		return bmp;
	}
	
	/**
	 * Lays out the window's decor view at the display size before reading its drawing cache. The
	 * drawing cache stays enabled afterwards.
	 */
	public static Bitmap shotScreen(Activity act) {
		View view = act.getWindow().getDecorView();
		Display display = act.getWindowManager().getDefaultDisplay();
		view.layout(0, 0, display.getWidth(), display.getHeight());

		view.setDrawingCacheEnabled(true);
		return Bitmap.createBitmap(view.getDrawingCache());
	}
	/**
	 * Get the running view of the root top level layout
	 * @param view 
	 */
	public static Bitmap getRootViewBitmap(View view) {
		return shotViewBitmap(view.getRootView());
	}

	/**
	 * Get the running screenshots of the top level layout of an interface view
	 * 
	 * @param view
	 */
	public static Bitmap shotViewBitmap(View view) {
		// Focus and pressed state are cleared first so the capture draws the view without them.
		// Any failure while building the cache is printed and returns null.
		view.clearFocus();
		view.setPressed(false);

		Bitmap bitmap = null;
		try {
			view.layout(0, 0, view.getWidth(), view.getHeight());

			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static Bitmap convertBitmap(View view) {
		return convertViewToBitmap(view, view.getWidth(), view.getHeight());
	}
	
	/**
	 * Measures with the current width as exact and the current height as an upper bound, then
	 * draws at the measured size into a new bitmap.
	 */
	public static Bitmap convertMeasureBitmap(View view) {
		int specMode = View.MeasureSpec.EXACTLY;
		int widthSize = view.getWidth();
		int heightSize = view.getHeight();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, specMode);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.AT_MOST);
		view.measure(widthSpec, heightSpec);
		return convertViewToBitmap(view, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
	
	/*
	 * 将view绘制到指定大小的Bitmap上
	 */
	public static Bitmap convertViewToBitmap(View view, int width, int height) {
	     // ARGB_8888 takes four bytes per pixel, and a width or height of 0 makes createBitmap
	     // throw.
	     Bitmap bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	     Canvas canvas = new Canvas(bitmap);
	     view.draw(canvas);
	     return bitmap;
	}

	@SuppressLint("NewApi")
	public static int getBitmapSize(Bitmap bitmap){
		// Uses the count the running API level offers: allocation size from 19 (it can exceed the
		// pixel data when a bitmap is reused), byte count from 12, and row bytes times height
		// before that.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){    //API 19
            return bitmap.getAllocationByteCount();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){ //API 12
            return bitmap.getByteCount();
        }                                                                       // earlier version
        return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	/**
	 * Finds the smallest power-of-two sample at which both halved dimensions are at most 1000. The
	 * file is opened a second time because the first stream was closed after the bounds pass.
	 * Example: 4000x3000 needs i=2 (1000x750), so inSampleSize is 4.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}
	
	/**
	 * Measures by encoding once at quality 100 and, above 400 KB, divides each side by the square
	 * root of size/400, so the pixel count drops by that factor. Example: 1600 KB gives a scale of
	 * 4, and 4000x3000 becomes 2000x1500. The kilobyte value is whole because the division happens
	 * before widening to double.
	 */
	public static Bitmap getZoomImage(String filePath){
		Bitmap bitmap = NewImageUtils.getBitmap(filePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , baos);
		double baosLength = baos.toByteArray().length/1024;
		// compress if the picture is more than 400kb
		if (baosLength > 400) {
			double scale = baosLength / 400;
			double width = bitmap.getWidth() / Math.sqrt(scale);
			double height = bitmap.getHeight() / Math.sqrt(scale);
			bitmap = zoomImage(bitmap, width, height);
		}
		return bitmap;
	}
	
	private static Bitmap zoomImage(Bitmap bitmap,double newWidth, double newHeight){
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		
		Matrix m = new Matrix();
		float scale = 1f;
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		// One uniform factor, the larger of the two ratios, keeps the aspect ratio, and the result
		// is never smaller than requested on either side. Filtering is on for a smoother scale.
		scale = Math.max(scaleWidth, scaleHeight);
		
		m.postScale(scale, scale);
		
		return Bitmap.createBitmap(bitmap, 0, 0,
		 (int)width, (int)height, m, true);
	}
	
	/**
	 * Decodes toward 720x1280 and writes it at quality 90 into the cache directory as IMG_test
	 * plus the source name, replacing any file there. The new path is returned. When decoding
	 * yields null, the original path comes back unchanged.
	 */
	public static String getScaleBitmap(Context context, String filePath, int width, int height) {
        String newPath = filePath;
        Bitmap bitmap = getBitmap(filePath, 720, 1280);
        if (bitmap != null) {
            File file = new File(FileUtils.getCahePath(context));
            if (!file.exists()) {
                file.mkdirs();
            }
            File filePathPath = new File(filePath);
            newPath = file.getPath() + File.separator + "IMG_test" + filePathPath.getName();
            File newFile = new File(newPath);
            if (newFile.exists()) {
                newFile.delete();
            }
            NativeUtil.compressBitmap(bitmap, 90, newPath, true);
        }
        return newPath;
    }
	
	/**
	 * Quality drops as size grows: above 3072 gives 50, above 1024 gives 60, above 512 gives 70,
	 * otherwise 80. Example: 2000 gives 60. Every call writes the same IMG_test.jpg, so each
	 * replaces the previous file.
	 */
	public static String compressBitmap(Context context,Bitmap bitmap, double size){
        int comPress = 80;
        if (size > 3072) {
            comPress = 50;
        } else if (size > 1024) {
            comPress = 60;
        } else if (size > 512) {
            comPress = 70;
        }
        
        File file = new File(FileUtils.getCahePath(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        String newPath = file.getPath() + File.separator + "IMG_test.jpg";
        File newFile = new File(newPath);
        if (newFile.exists()) {
            newFile.delete();
        }
        NativeUtil.compressBitmap(bitmap, comPress, newPath, true);
        
        if (bitmap != null) {
            bitmap.recycle();
        }
        return newPath;
	}

	/**
	 * Same quality scale as the overload above, but the caller names the output file, so distinct
	 * names keep earlier results. The bitmap is recycled here too.
	 */
	public static String compressBitmap(Context context,Bitmap bitmap, double size,String name){
		int comPress = 80;
		if (size > 3072) {
			comPress = 50;
		} else if (size > 1024) {
			comPress = 60;
		} else if (size > 512) {
			comPress = 70;
		}

		File file = new File(FileUtils.getCahePath(context));
		if (!file.exists()) {
			file.mkdirs();
		}
		String newPath = file.getPath() + File.separator + name;
		File newFile = new File(newPath);
		if (newFile.exists()) {
			newFile.delete();
		}
		NativeUtil.compressBitmap(bitmap, comPress, newPath, true);

		if (bitmap != null) {
			bitmap.recycle();
		}
		return newPath;
	}
}
