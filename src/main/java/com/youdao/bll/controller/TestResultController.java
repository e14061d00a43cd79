/*
 * Controller for a test-result screen. On creation it reads the serialized test entity from the
 * bundle. Once the view exists it sends that entity through EquipApi, converts the returned result
 * into GearTestViewCache items in the view cache, and asks the UI manager to redraw them. A
 * missing entity or a failed request is shown as a toast. It also decodes drawable resources into
 * view backgrounds and keeps them in a per-resource-id map of soft references, so a bitmap still
 * in memory is reused.
 */
package com.youdao.bll.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.data.EquipmentTestEntity;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.youdao.bll.api.EquipApi;
import com.youdao.bll.converter.TestResultConverter;
import com.youdao.dal.model.GearTestResultModel;
import com.youdao.ui.uimanager.TestResultUIManager;
import com.youdao.ui.viewcache.GearTestViewCache;
import com.youdao.ui.viewcache.TestResultViewCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestResultController extends BaseController<TestResultUIManager,TestResultViewCache>{
	/**
	 * 工具测试对象
	 */
	private EquipmentTestEntity testEntity;
	/**
	 * 测试结果请求handler
	 */
	private HttpRequestHandle mTestResultRequestdHandle;
	
	/**
	 * Keyed by drawable resource id; the runtime may clear a soft reference under memory pressure,
	 * after which setViewBitmap decodes the resource again.
	 */
	private Map<Integer, SoftReference<Bitmap>> srBitmapList;
	
	@Override
	public void onCreate(Bundle savedInstantceState, Bundle bundle) {
		super.onCreate(savedInstantceState, bundle);
		if(bundle != null){
			testEntity = (EquipmentTestEntity) bundle.getSerializable("test_entity");
		}
		// The map is created only here, so setViewBitmap must not be called before onCreate.
		srBitmapList = new HashMap<Integer, SoftReference<Bitmap>>();
	}
	
	@Override
	public void onViewCreated(TestResultUIManager uiManager) {
		super.onViewCreated(uiManager);
		// The search starts once the UI manager is attached, so its results and toasts have a
		// screen to reach.
		searchTestResult();
	}
	
	/**
	 * 搜索测试结果
	 */
	public void searchTestResult(){
		if(testEntity == null){
			if(uimanager != null){
				uimanager.showToast("测一测数据飞走了...");
			}
		}else{
			// Any earlier request still in flight is cancelled and its handle replaced, so only
			// the latest search should refill the list.
			cancelRequest(mTestResultRequestdHandle);
			EquipApi equipApi = new EquipApi();
			mTestResultRequestdHandle = equipApi.shoeSelectTool(testEntity, 
					new DefaultHttpCallback<GearTestResultModel>() {
						@Override
						public void onSuccess(String responseString, GearTestResultModel result,
								String url, boolean networkChange) {
							super.onSuccess(responseString, result, url, networkChange);
							if(getViewCache().mResultList == null){
								getViewCache().mResultList = new ArrayList<GearTestViewCache>();
							}
							// The list is emptied before refilling, so repeated searches replace
							// results instead of appending; a null conversion leaves it empty.
							getViewCache().mResultList.clear();
							//格式化数据
							List<GearTestViewCache> list = new TestResultConverter().convertList(result.getResult());
							if(list != null){
								getViewCache().mResultList.addAll(list);
							}
							
							//刷新界面 update ui
							if(uimanager != null){
								uimanager.updateResults();
							}
						}

						@Override
						public void onFailure(Throwable error, String responseString,
								String url) {
							super.onFailure(error, responseString, url);
							if(uimanager != null){
								uimanager.showToast(error.getMessage());
							}
						}

						@Override
						public void onNetworkError(NetworkError error,
								String responseString, String url) {
							super.onNetworkError(error, responseString, url);
							if(uimanager != null){
								uimanager.showToast(error.getMessage());
							}
						}
						
					});
			
		}
	}
	
	/**
	 * 设置背景大图
	 * @param resources
	 * @param icon_id
	 */
	public void setViewBitmap(Resources resources,View v,int icon_id,boolean isBig){
		//添加如果存在则不再添加图片引用减少pss值
		if(!srBitmapList.containsKey(icon_id)){
			// A null placeholder means a missing entry and a cleared reference are both read as
			// "no bitmap" below.
			srBitmapList.put(icon_id, null);
		}
		SoftReference<Bitmap> softRef = srBitmapList.get(icon_id);
		Bitmap bitmap = (null == softRef) ? null : softRef.get();

		// A cached bitmap that has been recycled cannot be drawn, so it is decoded again like a
		// missing one.
		if (bitmap == null || bitmap.isRecycled()) {
			if(isBig){
				// Big images are downsampled: with inSampleSize 3 a 900x600 resource decodes to
				// about 300x200, and RGB_565 uses 2 bytes per pixel instead of 4.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				//高宽各缩小为原来1/3,减少内存
				options.inSampleSize = 3;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeResource(resources, icon_id, options);
			}else{
				bitmap = BitmapFactory.decodeResource(resources, icon_id);
			}
			softRef = new SoftReference<Bitmap>(bitmap);        
			srBitmapList.put(icon_id,softRef);
			
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// setBackground exists only from API 16; older devices use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			v.setBackground(drawable);
		}else{
			v.setBackgroundDrawable(drawable);
		}
	}
}
