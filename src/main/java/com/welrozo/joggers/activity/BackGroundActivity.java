/*
 * Lets the user pick a profile background, either from a grid sent by the server or from a new
 * camera photo or gallery image that is cropped and then uploaded. When the network is up,
 * onCreate requests the list as request type 26. onReqResponse then fills the grid and wires item
 * clicks that open UcenterBGItemActivity for a result. Photo choices come back through
 * onActivityResult: the camera and gallery branches start a crop, and the two crop-return branches
 * upload the file as request type 100021. A successful upload stores the returned background in
 * shared preferences and closes the screen.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.UcenterBGListAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.SetUcenterBgEntity;
import com.jalrabex.data.UcenterBGListEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.ImageUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NewImageUtils;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/****
 * 我的背景图列表
 * 
 */
public class BackGroundActivity extends JalraBexActivity {

	private TextView texttitle;
	private ImageView imagegoback;
	private GridView back_gridview;
	private UcenterBGListAdapter bAdapter;
	private ProgressBar loading_processback;
	private UcenterBGListEntity entity;

	public HuPuApp mApp;
	/**
	 * Screen width in pixels, read once in onCreate and passed to both image pickers.
	 */
	private int width;
	/**
	 * Request code for UcenterBGItemActivity; any result with this code that is not cancelled also
	 * closes this screen.
	 */
	private static final int PHOTO_SET_image = 100;
	/**
	 * Camera photo decoded before rotation, kept in a field so onDestroy can recycle it.
	 */
	private Bitmap bitmapPhotoUse;
	/**
	 * Rotated camera photo, also recycled in onDestroy.
	 */
	private Bitmap photoBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settingback);
		// 获取手机屏幕
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		mApp = (HuPuApp) getApplication();
		imagegoback = (ImageView) findViewById(R.id.layout_title_gohome);
		texttitle = (TextView) findViewById(R.id.layout_title_text);
		back_gridview = (GridView) findViewById(R.id.back_gridview);
		loading_processback = (ProgressBar) findViewById(R.id.loading_processback);
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.photo_pai);
		setOnClickListener(R.id.photo_base);
		imagegoback.setBackgroundResource(R.drawable.btn_goback);
		texttitle.setText("背景设置");
		bAdapter = new UcenterBGListAdapter(BackGroundActivity.this);
		back_gridview.setAdapter(bAdapter);
		// Without a connection the list request is skipped and only a toast is shown, so the grid
		// stays empty.
		if (!HuRunUtils.isNetWorkConnected(BackGroundActivity.this)) {
			showToast("网络异常,请检查后重试");
		} else {
			getUcenterBG();
		}
	}

	/*****
	 * 获取背景图列表信息
	 */
	private void getUcenterBG() {
		Map<String, String> mapString = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// initParameter runs before mDeviceId is read, because the signed map needs the client id.
		initParameter();
		String token = MySharedPreferencesMgr.getString("token", "");
		mapString.put("token", token);
		mapString.put("client", mDeviceId);
		mapString.put("time", time);
		// The signature covers only token, client and time, and the same time string is passed as
		// the first argument so it matches the signed value; the answer reaches onReqResponse as
		// request type 26.
		sendRequest(time, 26, null, null,
				new DataResponseHandler(BackGroundActivity.this), false,
				RequestUtils.getRequestSign(mapString));
	}

	@Override
	public void treatClickEvent(int viewId) {
		super.treatClickEvent(viewId);
		switch (viewId) {

		case R.id.layout_title_gohome:
			sendUmeng(BackGroundActivity.this, "UserPage", "CoverSetting",
					"TapCoverSettingBackButton");
			finish();
			break;
		case R.id.photo_pai:
			sendUmeng(BackGroundActivity.this, "UserPage", "CoverSetting",
					"TapCoverSettingPhotoUpload");
			ImageUtils.openCameraImage(this, width);
			break;
		case R.id.photo_base:
			sendUmeng(BackGroundActivity.this, "UserPage", "CoverSetting",
					"TapCoverSettingPicUpload");
			ImageUtils.openLocalImage(this, width);
			break;
		}
	}

	// 图片选择器选择后的更新
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// A cancelled result is dropped for every request code, so cancelling
		// UcenterBGItemActivity keeps this screen open.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 5001:// 拍照
			if (ImageUtils.imageUriFromCamera != null) {
				@SuppressWarnings("unused")
				File f = new File(ImageUtils.path);
				// Rotation angle of the saved photo, read before the file is rewritten below.
				int degree = HuRunUtils.getBitmapDegree(ImageUtils.path);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// This first pass fills only the dimensions in opts and allocates no pixels.
				opts.inJustDecodeBounds = true;
				bitmapPhotoUse = BitmapFactory.decodeFile(ImageUtils.path, opts);
				int w = HuRunUtils.getPingMuWidth(BackGroundActivity.this); // 界面的
																			// 宽
				int h = opts.outHeight * w / opts.outWidth;
				opts.outWidth = w;
				opts.outHeight = h;
				opts.inJustDecodeBounds = false;
				// The sample size comes from the screen width, not from the photo: 1080/200 is 5
				// by integer division, and the decoder then uses the power of two below it, 4.
				opts.inSampleSize = opts.outWidth / 200;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bitmapPhotoUse = BitmapFactory.decodeFile(ImageUtils.path, opts);
				// 如果自动旋转图片，则将遥现照片旋转过来
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				Bitmap bmp = Bitmap.createBitmap(bitmapPhotoUse, 0, 0,
						bitmapPhotoUse.getWidth(), bitmapPhotoUse.getHeight(),
						matrix, true);
				photoBitmap = bmp;
				// The upright bitmap overwrites the photo file as JPEG at quality 80, so the crop
				// and the later upload of ImageUtils.path see the rotated image; on a write error
				// only a stack trace is printed and the crop still starts.
				File fold = new File(ImageUtils.path);
				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(
							new FileOutputStream(fold));
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					NewImageUtils.closeQuietly(out);
				}

				ImageUtils
						.cropImage(this, ImageUtils.imageUriFromCamera); // 拍照后裁剪
			}
			break;
		// The crop starts only when the result carries a data URI; otherwise nothing happens.
		case 5002:// 相册
			if (result != null) {
				if (result.getData() != null) {
					ImageUtils.cropImageLocal(this, result.getData()); // 选择本地图片后裁剪
				}
			}
			break;
		// Uploads the file at ImageUtils.path; the path is saved under
		// center_background_local_path before the server answers, so it stays stored even if the
		// upload fails.
		case 5003: // 拍照回来
			if (!HuRunUtils.isNetWorkConnected(BackGroundActivity.this)) {
				showToast("网络异常,请检查后重试");
			} else {
				loading_processback.setVisibility(View.VISIBLE);
				File bitmapfile = new File(ImageUtils.path);
				MySharedPreferencesMgr.setString(
						"center_background_local_path",
						ImageUtils.path);
				initParameter();
				Map<String, String> mapString = new HashMap<String, String>();
				String time = TimeUtil.getTimeString();

				if (bitmapfile != null) {
					try {
						// If the file cannot be opened, the stack trace is printed and the request
						// still goes out without custom_img.
						mParams.put("custom_img", new FileInputStream(
								bitmapfile), bitmapfile.getName(),
								FileUtils.getMIMEType(bitmapfile));

					} catch (FileNotFoundException e) {
						e.printStackTrace();

					}
				}

				mapString.put("client", mDeviceId);
				mapString.put("token",
						MySharedPreferencesMgr.getString("token", ""));
				mapString.put("time", time);
				// mParams is sent as the request body, and the sign again covers only client,
				// token and time, not the image.
				sendRequest(time, 100021,
						null,
						mParams,
						new DataResponseHandler(BackGroundActivity.this), false,
						RequestUtils.getRequestSign(mapString));
			}

			break;
		case 5004: // 相册裁剪图片回来
			if (!HuRunUtils.isNetWorkConnected(BackGroundActivity.this)) {
				showToast("网络异常,请检查后重试");
			} else {
				// The crop URI is resolved to a file path through the MediaStore DATA column of
				// its first row; with a null crop URI nothing is uploaded and the progress bar
				// stays hidden.
				if (ImageUtils.cropImageUri != null) {
					loading_processback.setVisibility(View.VISIBLE);
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(
							ImageUtils.cropImageUri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					File bitmapfile = new File(img_path);
					MySharedPreferencesMgr.setString(
							"center_background_local_path",
							img_path);
					initParameter();
					Map<String, String> mapString = new HashMap<String, String>();
					String time = TimeUtil.getTimeString();

					if (bitmapfile != null) {
						try {
							mParams.put("custom_img", new FileInputStream(
									bitmapfile), bitmapfile.getName(),
									FileUtils.getMIMEType(bitmapfile));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					mapString.put("client", mDeviceId);
					mapString.put("token",
							MySharedPreferencesMgr.getString("token", ""));
					mapString.put("time", time);

					sendRequest(time, 100021,
							null,
							mParams,
							new DataResponseHandler(BackGroundActivity.this),
							false, RequestUtils.getRequestSign(mapString));
				}
			}
			break;
		// Reached when UcenterBGItemActivity returns a result that is not cancelled; this screen
		// then closes with a slide transition.
		case PHOTO_SET_image:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		}

	}

	@Override
	public void onReqResponse(Object response, int requestType) {
		// A null response is ignored for both request types.
		if (response == null) {
			return;
		}
		if (requestType == 26) {
			// Kept in a field because the item-click listener reads ubglist from it at click time.
			entity = (UcenterBGListEntity) response;
			if (entity.err != null) {
				Toast.makeText(HuPuApp.getAppInstance(), entity.err,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The click listener is attached only after a list without err has arrived, so taps on
			// the grid do nothing before that.
			bAdapter.setData(entity.ubglist);
			back_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long itemId) {
					sendUmeng(
							BackGroundActivity.this,
							"News",
							"NewsReply",
							"setOK" + entity.ubglist.get(position).background_id + "num");
					Intent binent = new Intent(BackGroundActivity.this,
							UcenterBGItemActivity.class);
					binent.putExtra("ucenterbglongurl",
							entity.ubglist.get(position).background_url);
					// The chosen item's background_url is passed on, and the answer is handled
					// under PHOTO_SET_image in onActivityResult.
					startActivityForResult(binent, PHOTO_SET_image);
				}
			});
		}
		if (requestType == 100021) {
			SetUcenterBgEntity setentity = (SetUcenterBgEntity) response;
			if (setentity.err != null) {
				Toast.makeText(HuPuApp.getAppInstance(), setentity.err,
						Toast.LENGTH_SHORT).show();
			} else {
				// The server's background value is stored under user_background before the screen
				// closes.
				MySharedPreferencesMgr.setString(
						"user_background",
						setentity.background);
				finish();
			}
		}
	}

	@Override
	public void onErrResponse(Throwable error, String message, int requestType) {
		super.onErrResponse(error, message, requestType);
		showToast("异常,亲请重试! " + message);
		error.printStackTrace();
		// Hiding the progress bar lets the user try another photo after a failed request.
		loading_processback.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both bitmaps are set only in the camera branch, so either may still be null here.
		if (bitmapPhotoUse != null) {
			bitmapPhotoUse.recycle();
		}
		if (photoBitmap != null) {
			photoBitmap.recycle();
		}
	}
}
