/*
 * Keeps watermark data as object files through FileObjectUtils. A WaterBitmapInfo is keyed by the
 * bare file name of an image path, and a WaterInfo by its id. The stored WaterInfo ids are indexed
 * as a comma-joined string under "waterIds" in PrefsStore. saveWaterInfos rebuilds the whole set
 * by collecting entries, clearing the old files and index, writing the files and saving the new
 * index. loadWaterInfos reads the files back in index order.
 */
package picture.watermark;

import android.content.Context;
import android.graphics.Matrix;

import app.store.PrefsStore;

import com.welrozo.picture.common.WaterBitmapInfo;
import com.jalrabex.domain.WaterInfo;
import com.jalrabex.utils.FileObjectUtils;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterInfoStore {
	private static WaterInfoStore instance;
	public static WaterInfoStore getInstance(){
		synchronized (WaterInfoStore.class) {
			if(instance==null){
				instance= new WaterInfoStore();
			}
			return instance;			
		}
	}
	/**
	 * Only a path with a dot is cut to its bare file name, e.g. "/a/b/pic.jpg" becomes "pic" and
	 * "/a.b/pic" becomes "pic"; a dot-free name is used as given.
	 */
	private static String fileKey(String path){
		if(path.indexOf(".")==-1){
			return path;
		}
		int slash=path.lastIndexOf("/");
		int dot=path.lastIndexOf(".");
		return path.substring(slash+1, dot>slash?dot:path.length());
	}
	/**
	 * The name passes through fileKey, so "/x/pic.jpg" deletes the file stored under "pic".
	 */
	public void deleteWaterFile(Context context,String fileName){
		if(!HuRunUtils.isEmpty(fileName)){
			FileObjectUtils.deleteFile(context, fileKey(fileName));
		}
	}
	/**
	 * The key comes from the new path, while loading keys by the source path, so a later load
	 * finds this entry only when both paths reduce to the same bare name.
	 */
	public void saveWaterBitmapInfo(Context context,WaterBitmapInfo waterBitmapInfo){
		if(HuRunUtils.isEmpty(waterBitmapInfo))return;
		if(HuRunUtils.isNotEmpty(waterBitmapInfo.getNewPath())){
			FileObjectUtils.writeObjectFile(context, fileKey(waterBitmapInfo.getNewPath()), waterBitmapInfo);
		}
		
	}
	
	public WaterBitmapInfo loadWaterBitmapInfo(Context context,String sourcePath){
		WaterBitmapInfo info=null;
		if(HuRunUtils.isEmpty(sourcePath))return info;
		info=(WaterBitmapInfo)FileObjectUtils.readObjectFromFile(context, fileKey(sourcePath));
		if(info==null)return null;
		// Matrix.setValues needs at least nine floats in each stored array.
		Matrix bgMatrix=new Matrix();
		bgMatrix.setValues(info.getBgMatrix_f());
		info.setBgMatrix(bgMatrix);
		Matrix waterMatrix=new Matrix();
		waterMatrix.setValues(info.getWaterMatrix_f());
		info.setWaterMatrix(waterMatrix);
		return info;
	}
	
	
	
	
	/**
	 * An empty list just clears everything. Collecting runs before clearWaterInfos because it
	 * reads the stored files that the clear deletes. For ids 3 and 7 the saved index is "3,7,",
	 * and split drops the trailing empty piece when it is read.
	 */
	public void saveWaterInfos(Context context,List<WaterInfo> list){
		if(HuRunUtils.isEmpty(list)){
			clearWaterInfos(context);
		}else{
			List<WaterInfo> collectAll=new ArrayList<WaterInfo>();
			String waterIds="";
			for (int i = 0; i < list.size(); i++) {
				WaterInfo waterInfo=list.get(i);
				collectWaterInfo(context,waterInfo, collectAll);
				waterIds+=waterInfo.getId()+",";
			}
			// Clearing before writing stops the delete from removing freshly written files whose
			// ids repeat.
			clearWaterInfos(context);
			for (int i = 0; i < collectAll.size(); i++) {
				FileObjectUtils.writeObjectFile(context, ""+collectAll.get(i).getId(), collectAll.get(i));
			}
			PrefsStore.getInstance(context).saveString("waterIds", waterIds);
		}
	}
	/**
	 * When an index exists, the stored file with the new item's id is preferred over the new item,
	 * so stored fields such as download state carry over; with no index the new item is used
	 * directly.
	 */
	public void collectWaterInfo(Context context,WaterInfo newWaterInfo,List<WaterInfo> collectAll){
		String waterIds=PrefsStore.getInstance(context).getString("waterIds", "");
		if(HuRunUtils.isNotEmpty(waterIds)){
			String[] split=waterIds.split(",");
			for (int i = 0; i < split.length; i++) {
				WaterInfo waterInfo=(WaterInfo)FileObjectUtils.readObjectFromFile(context, String.valueOf(newWaterInfo.getId()));
				if(waterInfo==null){
					collectAll.add(newWaterInfo);
				}else{
					collectAll.add(waterInfo);
				}
			}
		}else{
			collectAll.add(newWaterInfo);
		}
	}
	
	
	/**
	 * Missing files are skipped, so the list can be shorter than the index.
	 */
	public List<WaterInfo> loadWaterInfos(Context context){
		String waterIds=PrefsStore.getInstance(context).getString("waterIds", "");
		List<WaterInfo> waterInfos=new ArrayList<WaterInfo>();
		if(HuRunUtils.isNotEmpty(waterIds)){
			String[] split=waterIds.split(",");
			for (int i = 0; i < split.length; i++) {
			WaterInfo waterInfo=(WaterInfo)FileObjectUtils.readObjectFromFile(context, split[i]);
				if(waterInfo!=null){
					waterInfos.add(waterInfo);					
				}
			}
		}
		return waterInfos;
	}
	public WaterInfo loadWaterInfo(Context context,String id){
		return (WaterInfo)FileObjectUtils.readObjectFromFile(context, id);
	}
	/**
	 * Does nothing when no file exists for the id; the index is not touched.
	 */
	public void updateDownloadState(Context context,String id,boolean isDownLoad,String sourcePath){
		WaterInfo waterInfo=(WaterInfo)FileObjectUtils.readObjectFromFile(context, id);
		if(waterInfo!=null){
			waterInfo.setIsDownLoad(isDownLoad);
			waterInfo.setSourcePath(sourcePath);			
			FileObjectUtils.writeObjectFile(context, id, waterInfo);
		}
	}
	/**
	 * Only ids in the index are deleted; the index is then reset to "".
	 */
	public void clearWaterInfos(Context context){
		String waterIds=PrefsStore.getInstance(context).getString("waterIds", "");
		if(HuRunUtils.isNotEmpty(waterIds)){
			String[] split=waterIds.split(",");
			for (int i = 0; i < split.length; i++) {
				FileObjectUtils.deleteFile(context, split[i]);
			}
			PrefsStore.getInstance(context).saveString("waterIds", "");
		}
	}
}
