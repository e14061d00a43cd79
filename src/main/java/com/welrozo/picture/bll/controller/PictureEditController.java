/*
 * Runs the picture edit screen. The static launchers open PictureEditActivity with a path or cache
 * key and a mode. onCreate builds or restores the PictureCacheViewModel in the view cache, and
 * setupView picks the starting tab. onSizeChanged replays a restored session once the view has a
 * size. Edit actions change the model and then tell uimanager. Saving renders the cropped bitmap
 * in the background, stores the model through PictureCacheStore and hands its key back as the
 * activity result, which modelFromResult reads. FilterTransform blocks its caller until the SDK
 * delivers a filtered bitmap on the main thread.
 */
package com.welrozo.picture.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;

import com.welrozo.picture.bll.controller.Camera360Controller.FILTER;
import com.welrozo.picture.globa.PictureEditConstants;
import com.welrozo.picture.ui.activity.PictureEditActivity;
import com.welrozo.picture.ui.viewcache.PictureEditViewCache;
import com.welrozo.picture.ui.viewmodel.PictureCacheViewModel;
import com.welrozo.picture.ui.viewmodel.RunDataViewModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.WaterInfo;
import com.jalrabex.ui.imageloader.Transfromation;
import com.jalrabex.ui.uimanager.UIManager;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.utils.FileNameGenerator;
import com.jalrabex.utils.HuRunUtils;

import com.welrozo.picture.ui.uimanager.WaterBitmapCallback;

import us.pinguo.androidsdk.PGColorBuffer;
import us.pinguo.androidsdk.PGImageSDK;
import us.pinguo.androidsdk.PGRendererMethod;

public class PictureEditController extends BaseController<WaterBitmapCallback, PictureEditViewCache> implements PictureEditConstants {

	/**
	 * Created in onCreate and released in onDestory; it supplies the SDK for FilterTransform and
	 * the background loading in setupView.
	 */
	private Camera360Controller camera;
	/**
	 * True only when onCreate restored a saved model; onSizeChanged uses it once.
	 */
	private boolean restoredFromCache;

	@Override
	public void onViewCreated(WaterBitmapCallback uimanager) {
		setupView(uimanager);
	}

	public static void startPostEdit(Activity activity, String imagePath,
			int requestCode) {
		Intent intent = new Intent(activity, PictureEditActivity.class);
		intent.putExtra("broad", "post");
		intent.putExtra("path", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The editable flag becomes viewCache.editable; when it is true, a successful save opens the
	 * share dialog instead of finishing.
	 */
	public static void startScreenshotEdit(Activity activity, String imagePath,
			boolean editable, int requestCode) {
		Intent intent = new Intent(activity, PictureEditActivity.class);
		intent.putExtra("broad", "");
		intent.putExtra("path", imagePath);
		intent.putExtra("screenshot", editable);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * These extra names must match the keys onCreate reads into the view cache.
	 */
	public static void startRunEdit(Activity activity, String imagePath,
			double runKM, long runTime, long runSpeed, int count, int requestCode) {
		Intent intent = new Intent(activity, PictureEditActivity.class);
		intent.putExtra("broad", "run");
		intent.putExtra("path", imagePath);
		intent.putExtra("rundata_count",count);
		intent.putExtra("rundata_KM", runKM);
		intent.putExtra("rundata_speed",runSpeed);
		intent.putExtra("rundata_time",runTime);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		super.onCreate(savedInstanceState, extras);
		camera = new Camera360Controller();
		// An absent extra reads as false, so the post and run launchers leave editable off.
		getViewCache().editable = extras.getBoolean("screenshot",false);
		String path = extras.getString("path");
		PictureCacheViewModel model= null; 
		// A string with no '.' and no '/' is taken as a cache key from an earlier save rather than
		// a file path.
		if(!isFilePath(path)){
			model = PictureCacheStore.loadModel(path);
		}
		// If the key loads nothing, a fresh model is made with that string as its image path, and
		// restoredFromCache stays false.
		if(model == null){
			model =new PictureCacheViewModel();
			model.setImagePath(path);
		}else{
			restoredFromCache = true;
		}
		getViewCache().cacheViewModel = model;
		String broad = extras.getString("broad");
		// Only "run" turns on the data panel, and it forces the run-data type even on a restored
		// model; "post" and "" both fall through to the watermark type.
		if (HuRunUtils.isNotEmpty(broad) && broad.equals("run")) {
			getViewCache().cacheViewModel.setCurrentType(TYPE_RUNDATA);
			getViewCache().dataReady = true;
			getViewCache().distanceKm = extras.getDouble("rundata_KM");
			getViewCache().pacePerKm = extras.getLong("rundata_speed");
			getViewCache().durationSeconds = extras.getLong("rundata_time");
			getViewCache().sessionCount = extras.getInt("rundata_count");
			getViewCache().buildRunDataList();
		} else { // 拍照，post均没有数据面板
			getViewCache().dataReady = false;
			getViewCache().cacheViewModel.setCurrentType(TYPE_WATERMAKER);
		}
		getViewCache().waterInfos = WaterMarkLoader.loadWaterList();
		
	}

	public void setupView(WaterBitmapCallback waterImageCallback) {
		// The base handling runs before any uimanager call below.
		super.onViewCreated(waterImageCallback);
		if (getViewCache().dataReady) { // 出现数据panel
			uimanager.addMapLine();
		}
		camera.initLoadBackground(waterImageCallback.getActivity());
		waterImageCallback.loadBlurBackground();
		// Any type other than filter or run data, including TYPE_WATERMAKER, opens the watermark
		// tab.
		switch (getViewCache().cacheViewModel
				.getCurrentType()) {
		case TYPE_FILTER:
			uimanager.showFilterTab();
			break;
		case TYPE_RUNDATA:
			uimanager.showRunDataTab();
			break;
		default:
			uimanager.showWaterMakerTab();
			break;
		}
		uimanager.loadImage();
		uimanager.updateSureButton();
	}

	/**
	 * Replays a restored model onto the view: scale, rotation, matrix, filter, watermark, selected
	 * run data and inverse color, in that order.
	 */
	private void restoreEditState() {
		if (uimanager == null)
			return;
		
		uimanager.updateScaleType();
		uimanager.updateRotation();
		uimanager.applyMatrixValues(getViewCache().cacheViewModel.getMatrixValues());
		if (getViewCache().cacheViewModel.getFilter() != null) {
			int position = getViewCache().cacheViewModel
					.getFilter().getPosition();
			uimanager.selectFilter(position);
		}
		if (getViewCache().cacheViewModel.waterInfo != null) {
			// indexOf depends on WaterInfo equality; a watermark no longer in the list gives -1
			// and is skipped.
			int index = getViewCache().waterInfos
					.indexOf(getViewCache().cacheViewModel.waterInfo);
			AppLog.verbose(TAG, "index=" + index + ",waterInfo="
					+ getViewCache().cacheViewModel.waterInfo.toString());
			if (index >= 0) {
				selectWaterInfo(index);
			}
		}
		if (getViewCache().dataReady 
				&& getViewCache().cacheViewModel.selectedRunDataViewModels != null
				&& getViewCache().cacheViewModel.selectedRunDataViewModels.size() > 0) {
			// selectRunData adds to, removes from and re-sorts the selected list, so the loop
			// walks a copy to avoid changing the list it iterates.
			for (RunDataViewModel runDataViewModel : new ArrayList<RunDataViewModel>(getViewCache().cacheViewModel.selectedRunDataViewModels)) {
				int runIndex = getViewCache().runDataList
						.indexOf(runDataViewModel);
				if (runIndex >= 0) {
					selectRunData(runIndex);
				}
			}
		}
		AppLog.verbose(
				TAG,
				"inverseColorType="
						+ getViewCache().cacheViewModel
								.getInverseColorType());
		// Only TYPE_INVERSE_BLACK triggers an update; any other value leaves the view as it is.
		switch (getViewCache().cacheViewModel
				.getInverseColorType()) {
		case TYPE_INVERSE_BLACK:
			uimanager.updateInverseColor();
			break;
		}
	}

	/**
	 * Restoring waits for the first callback with a positive width and height. The flag is cleared
	 * before restoring, so it happens only once.
	 */
	public void onSizeChanged(int width, int height) {
		if (width > 0 && height > 0) {
			if (restoredFromCache) {
				restoredFromCache = false;
				restoreEditState();
			}
		}
	}

	@Override
	public void onDestory() {
		super.onDestory();
		camera.releaseSdk();
	}

	/**
	 * <p>
	 * 保存编辑后的图片
	 * </p>
	 * <br/>
	 * 保存完成后，带数据面板或截图的进入分享界面，否则返回结果 <br/>
	 * 
	 */
	public void saveEditedImage() {
		// Without a view nothing is rendered, so the save is skipped silently.
		if (uimanager == null) {
			return;
		}
		saveEditedImageAsync();
	}

	/**
	 * 保存图片逻辑处理：存储绘制比例和渲染得到的图片，再缓存视图模型得到key
	 */
	private void saveEditedImageAsync() {
		new AsyncTask() {
			protected void onPreExecute() {
				super.onPreExecute();
				if (uimanager != null) {
					uimanager.showLoading(null);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				String key = null;
				if (uimanager != null) {
					// The matrix is saved with the model so that a restored session can reapply it
					// through applyMatrixValues.
					getViewCache().cacheViewModel
							.setMatrixValues(uimanager
									.getImageMatrixValues());// 存储绘制的动态比例
					// saveRenderedBitmap deletes the previous render file before this line
					// replaces its path with the new one.
					getViewCache().cacheViewModel
							.setEditImagePath(saveRenderedBitmap());// 将渲染得到的bitmap存储为图片文件
					AppLog.verbose(
							TAG,
							"EditImagePath="
									+ getViewCache().cacheViewModel
											.getEditImagePath());
					// A null key means the save failed and leads to the failure toast in
					// onPostExecute.
					key = PictureCacheStore
							.saveModel(getViewCache().cacheViewModel);
					AppLog.verbose(TAG, "key=" + key);
					getViewCache().cacheViewModel
							.setKey(key);
				}
				return key;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (uimanager != null) {
					uimanager.removeLoading();
					if (!HuRunUtils.isEmpty(result)) {
						// After a successful save, a session with a data panel or from a
						// screenshot goes to sharing; any other session returns its key to the
						// caller.
						if (getViewCache().dataReady
								|| getViewCache().editable ) { // 带数据面板或截图，则跳转分享界面
							AppLog.verbose(TAG, "showShareDialog");
							uimanager.showShareDialog();
						} else {
							finishWithResult();
						}
					} else {
						uimanager
								.showToast("图片保存失败了...");
					}

				}

			}

		}.execute();

	}

	/**
	 * 返回图片缓存的key，调用方可以在Result中拿到图片数据
	 */
	public void finishWithResult() {
		// The extra name must match the one modelFromResult reads.
		Intent intent = new Intent();
		intent.putExtra("image_cache_key", getViewCache()
				.cacheViewModel.getKey());
		uimanager.getActivity().setResult(Activity.RESULT_OK,
				intent);
		uimanager.getActivity().finish();
	}

	/**
	 * Returns null when the result is not OK, the intent is null or the key loads nothing.
	 * Otherwise the key is stored back on the model.
	 */
	public static PictureCacheViewModel modelFromResult(Intent dataIntent,
			int resultCode) {

		PictureCacheViewModel model = null;
		if (resultCode == Activity.RESULT_OK && dataIntent != null) {
			String key = dataIntent.getStringExtra("image_cache_key");
			model = PictureCacheStore.loadModel(key);
			if (model != null) {
				model.setKey(key);
			}
		}
		return model;
	}

	/**
	 * Runs on the AsyncTask background thread and returns the path of the compressed file.
	 */
	private String saveRenderedBitmap() {
		Bitmap bitmap = uimanager
				.cropBitmap();

		// 获取编辑图片key
		String key = FileNameGenerator.getMD5(getViewCache()
				.cacheViewModel.getImagePath()
				+ SystemClock.uptimeMillis());
		// 压缩并存储图片
		String fileSrc = HuRunUtils.compressImageAndSave(
				JalraBexApp.getAppInstance(), bitmap, key);
		// 清除半成品图片
		deleteEditImage();
		return fileSrc;
	}

	@Override
	public boolean onBackPress() {
		// A render file that exists is deleted off the main thread, and the base class handles
		// back as usual.
		if (HuRunUtils.isNotEmpty(getViewCache()
				.cacheViewModel.getEditImagePath())) {
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object... params) {
					deleteEditImage();
					return null;
				}
			}.execute();
		}
		return super.onBackPress();

	}

	/**
	 * 清除编辑过程中产生的半成品
	 * */
	private void deleteEditImage() {
		String path = getViewCache().cacheViewModel
				.getEditImagePath();
		if (HuRunUtils.isNotEmpty(path)) {
			HuRunUtils.delFile(path);
		}
	}

	/**
	 * 保存到本地相册
	 */
	public void saveToGallery() {
		// Crops the current view and writes it to the gallery in the background; on success the
		// toast shows the returned path.
		new AsyncTask() {

			protected void onPreExecute() {
				super.onPreExecute();
				if (uimanager != null) {
					uimanager.showLoading(null);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				String path = null;
				if (uimanager != null) {
					Bitmap bitmap = uimanager
							.cropBitmap();
					path = HuRunUtils.saveImageToGallery(
							JalraBexApp.getAppInstance(), bitmap);
				}
				return path;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (uimanager != null) {
					uimanager.removeLoading();
					if (HuRunUtils.isNotEmpty(result)) {
						uimanager
								.showToast("图片成功保存到本地相册!"+result.toString());
					} else {
						uimanager
								.showToast("图片保存失败了...");
					}
				}
			}
		}.execute();
	}

	/**
	 * <p>
	 * 切换图片缩放比例
	 * </p>
	 * 操作1. 改变了缩放比例
	 */
	public void toggleScale() {
		if (uimanager != null) {
			// Toggling the scale, like rotating, clears the watermark, run data and inverse
			// choices before the view refreshes.
			getViewCache().cacheViewModel.toggleScaleType();
			resetSelection();
			uimanager.updateScaleType();
		}
	}

	/**
	 * 重置水印，数据，反色
	 */
	private void resetSelection() {
		if (uimanager != null) {
			getViewCache().cacheViewModel
					.setWaterInfo(null);
			// The run-data view is refreshed only when a selected list exists.
			if (getViewCache().cacheViewModel
					.getSelectedRunDataViewModels() != null) {
				for (RunDataViewModel runDataViewModel : getViewCache().cacheViewModel
						.getSelectedRunDataViewModels()) {
					// Flags are cleared on the shared RunDataViewModel objects before the list is
					// emptied, so the rows also show as unselected.
					runDataViewModel.isSelected = false;
				}
				getViewCache().cacheViewModel
						.getSelectedRunDataViewModels().clear();
				uimanager.showRunData();
			}
			// Inverse color goes back to white, its value after every reset.
			getViewCache().cacheViewModel
					.setInverseColorType(TYPE_INVERSE_WHITE);
		}
	}

	/**
	 * <p>
	 * 图片反色
	 * </p>
	 * 操作1. 改变了开关状态
	 */
	public void toggleInverseColor() {
		if (uimanager != null) {
			getViewCache().cacheViewModel
					.toggleInverseColorType();
			uimanager.updateInverseColor();
		}
	}

	/**
	 * <p>
	 * 图片旋转
	 * </p>
	 * 操作1. 改变了视图
	 */
	public void rotateImage() {
		if (uimanager != null) {
			getViewCache().cacheViewModel
					.changeRoatation();
			resetSelection();
			uimanager.updateRotation();
		}
	}

	/**
	 * <p>
	 * 切换到文字水印加载
	 * </p>
	 * 操作1. 切换了视图
	 */
	public void showTextPanel() {
		if (uimanager != null) {
			uimanager.showFilterTab();
		}
	}

	/**
	 * <p>
	 * 切换到数据panel
	 * </p>
	 * 操作1. 改变了视图
	 */
	public void showRunPanel() {
		if (uimanager != null) {
			uimanager.showRunDataTab();
		}
	}

	/**
	 * <p>
	 * 选择运动数据的加载操作
	 * </p>
	 * 操作1. 如果该数据未选中，则加载。否则如果以及是选中状态，移除
	 */
	public void selectRunData(int index) {
		// Indexes 0 to 3 each send one analytics event; any other index sends none but still
		// toggles.
		switch (index) {
		case 0:
			AnalyticsManager.getInstance().sendEvent("Camera2_8", "addRunData",
					"days");
			break;
		case 1:
			AnalyticsManager.getInstance().sendEvent("Camera2_8", "addRunData",
					"distance");
			break;
		case 2:
			AnalyticsManager.getInstance().sendEvent("Camera2_8", "addRunData",
					"time");
			break;
		case 3:
			AnalyticsManager.getInstance().sendEvent("Camera2_8", "addRunData",
					"pace");
			break;
		}

		if (uimanager != null) {
			RunDataViewModel runDataViewModel = getViewCache().runDataList
					.get(index);
			// The selected list follows the flag: an item is added only if absent and removed only
			// if present, so it never holds duplicates. For example, tapping index 1 twice adds it
			// and then removes it.
			runDataViewModel.isSelected = !runDataViewModel.isSelected;
			if (runDataViewModel.isSelected) {
				if (!getViewCache().cacheViewModel
						.getSelectedRunDataViewModels().contains(
								runDataViewModel)) {
					getViewCache().cacheViewModel
							.getSelectedRunDataViewModels().add(
									runDataViewModel);
				}
			} else {
				if (getViewCache().cacheViewModel
						.getSelectedRunDataViewModels().contains(
								runDataViewModel)) {
					getViewCache().cacheViewModel
							.getSelectedRunDataViewModels().remove(
									runDataViewModel);
				}
			}
			// The selection is re-sorted after every change, then the row and the panel are
			// refreshed.
			getViewCache().sortSelectedRunData();
			uimanager.notifyRunDataChanged(index);
			uimanager.showRunData();
		}
	}

	/**
	 * <p>
	 * 水印，数据，反色，旋转panel点击后退回到主面板
	 * </p>
	 */
	public void showMainPanel() {
		if (uimanager != null) {
			uimanager.showWaterMakerTab();
		}
	}

	/**
	 * <P>
	 * 选择水印的操作
	 * </P>
	 * 操作： 1. 记录选中的水印； 2. 加载水印
	 */
	public void selectWaterInfo(int index) {
		
		if (uimanager != null) {
			WaterInfo waterInfo = getViewCache().waterInfos
					.get(index);
			getViewCache().cacheViewModel
					.setWaterInfo(waterInfo);
			uimanager.selectWaterMaker(index);
			// For example, with the data panel shown, index 3 loads watermark image 2; index 0
			// loads image 0 in both cases.
			if (getViewCache().dataReady && index > 0) { // 如果包含数据panel该列表从第二个开始，所以index从第一个到index-1
				WaterMarkLoader.loadWaterImage(index - 1, waterInfo,
						uimanager);
			} else {
				WaterMarkLoader.loadWaterImage(index, waterInfo,
						uimanager);
			}
		}

	}

	/**
	 * <p>
	 * 选择滤镜的操作
	 * </p>
	 * 操作： 1. 刷新了当前的选中项目 2. 使用渲染器绘制
	 */
	public void applyFilter(int index) {
		if (uimanager != null) {
			// The static filter list shares its index with the filter row in the UI.
			FILTER filter = Camera360Controller.filters.get(index);
			getViewCache().cacheViewModel
					.setFilter(filter);
			uimanager.loadImage();
			uimanager.selectFilter(index);
		}
	}

	public FilterTransform createFilterTransform() {
		FILTER filter = getViewCache().cacheViewModel
				.getFilter();
		// A filter at position 0 gets no transform, and null is returned.
		if (filter.getPosition() > 0) {
			return new FilterTransform(
					camera.getSdk(),
					getViewCache().cacheViewModel
							.getImagePath(), filter);
		}
		return null;
	}

	public void addWaterMark(Bitmap bitmap) {
		SchemeLog.debug("Picture", "bitmap: "+bitmap);
		// The new local watermark goes to the front of the list, which shifts every existing
		// watermark's index up by one.
		getViewCache().waterInfos.add(0,
				WaterMarkLoader.createLocalWaterInfo(bitmap));
	}

	/**
	 * An image-loader transformation that applies a filter through the PGImageSDK. getKey joins
	 * the path and the effect, so each filter is cached apart.
	 */
	public static class FilterTransform implements Transfromation {

		Object lock = new Object();
		private Bitmap result;
		private PGImageSDK sdk;
		private String imagePath;
		private FILTER filter;

		public FilterTransform(PGImageSDK sdk, String imagePath, FILTER filter) {
			super();
			this.sdk = sdk;
			this.imagePath = imagePath;
			this.filter = filter;
		}

		@Override
		public Bitmap transform(final Bitmap source, int targetWidth,
				int targetHeight) {

			// result begins as the source bitmap and is replaced by the rendered one.
			this.result = source;
			if (result == null) {
				return null;
			}
			// 等待渲染回调返回结果
			synchronized (lock) {
				// The render is queued while lock is held. The callback also needs the lock, which
				// it can take only after wait() releases it, so the notify cannot come before the
				// wait. The callback arrives on the main looper, so transform must run off the
				// main thread.
				sdk.renderAction(new HupuPGRendererMethod(source, filter,
						new HupuPGRendererMethod.RenderedCallback() {
							@Override
							public void onRendered(Bitmap bitmap) {
								synchronized (lock) {
									result = bitmap;
									lock.notify();
								}
							}
						}));
				try {
					// If the wait is interrupted, the interrupt is kept and no bitmap is
					// returned.
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return null;
				}
			}

			// This is the rendered bitmap, or null if any render step failed.
			return result;
		}

		@Override
		public String getKey() {
			return imagePath + filter.getFormatEffect();
		}

		/**
		 * Does one SDK render pass and hands the result to the callback through a main-looper
		 * Handler.
		 */
		private static class HupuPGRendererMethod extends PGRendererMethod {

			private Bitmap sourceBitmap;
			private FILTER filter;
			private RenderedCallback callback;

			interface RenderedCallback {
				void onRendered(Bitmap bitmap);
			}

			public HupuPGRendererMethod(Bitmap sourceBitmap, FILTER filter,
					RenderedCallback callback) {
				super();
				this.sourceBitmap = sourceBitmap;
				this.filter = filter;
				this.callback = callback;
			}

			@Override
			public void rendererAction() {
				renderType(EM_MAKE_TYPE.RENDER_NORMAL);
				// Each step runs only if the previous one succeeded. On any failure a null bitmap
				// is posted.
				boolean result = setImageFromARGB(0,
						Camera360Controller.toPixels(sourceBitmap),
						sourceBitmap.getWidth(), sourceBitmap.getHeight());
				if (result) {
					result = setEffect(filter.getFormatEffect());
				}
				if (result) {
					result = make();
				}
				Bitmap dstBitmap = null;
				if (result) {
					// The rendered buffer is copied into an ARGB_8888 bitmap of the same size.
					final PGColorBuffer colorBuffer = getMakedImage2Buffer();
					if (colorBuffer != null) {
						dstBitmap = Bitmap.createBitmap(
								colorBuffer.getColorBuffer(),
								colorBuffer.getImageWidth(),
								colorBuffer.getImageHeight(),
								Bitmap.Config.ARGB_8888);
					}
				}
				// The bitmap, or null, is posted to the main-thread handler, which passes it to
				// the callback.
				Message msg = handler.obtainMessage(0);
				msg.obj = dstBitmap;
				msg.sendToTarget();
			}

			/**
			 * The field is set when the object is built and is tied to the main looper whichever
			 * thread builds it.
			 */
			private Handler handler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Bitmap bitmap = (Bitmap) msg.obj;
					callback.onRendered(bitmap);
				}
			};
		}
	}

	/**
	 * Any '.' or '/' marks a file path. For example, "/sdcard/a.jpg" is a path, while a key of hex
	 * digits is not.
	 */
	public static boolean isFilePath(String pathOrCacheKey) {

		int index = pathOrCacheKey.indexOf(".");
		if (index == -1) {
			index = pathOrCacheKey.indexOf("/");
			if (index == -1) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

}
