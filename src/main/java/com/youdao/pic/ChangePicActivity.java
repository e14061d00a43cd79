/*
 * Lets the user add pictures from the gallery or the camera, up to a limit. Each result arrives in
 * onActivityResult, is turned into a file path and appended to mSelected. finishWithResult then
 * either returns the list to the caller or, when a board id was given, opens the post screen with
 * it. The camera file path is saved in the instance state so it survives the activity being
 * recreated while the camera runs.
 */
package com.youdao.pic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.ui.activity.PostBBSActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片（相册或拍照），结果以 selectImageList 返回；带 boardidtoname 时直接进入发帖
 */
public class ChangePicActivity extends JalraBexActivity {

	private static final int REQ_ALBUM = 1;
	private static final int REQ_CAMERA = 2;

	private ArrayList<String> mSelected;
	/**
	 * Maximum number of pictures, 1 when the intent gives none.
	 */
	private int mPicCount;
	/**
	 * When non-null, finishWithResult opens the post screen instead of returning a result.
	 */
	private String mBoardId;
	private File mCameraFile;
	private TextView mCount;

	/**
	 * Always puts boardidtoname, so a screen started here takes the post-screen path whenever
	 * boardId is non-null.
	 */
	public static void goChangePicActivity(Activity activity, int picCount, String boardId) {
		Intent intent = new Intent(activity, ChangePicActivity.class);
		intent.putExtra("picCount", picCount);
		intent.putExtra("boardidtoname", boardId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_change_activity);
		// A list passed in by the caller is extended, so the limit also counts pictures already
		// chosen.
		mSelected = getIntent().getStringArrayListExtra("selectImageList");
		if (mSelected == null) {
			mSelected = new ArrayList<String>();
		}
		mPicCount = getIntent().getIntExtra("picCount", 1);
		mBoardId = getIntent().getStringExtra("boardidtoname");
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			mCameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		mCount = (TextView) findViewById(R.id.pic_done);
		setOnClickListener(R.id.pic_back);
		setOnClickListener(R.id.pic_change_album);
		setOnClickListener(R.id.pic_change_camera);
		setOnClickListener(R.id.pic_done);
		mCount.setText(getString(R.string.pic_done_count, mSelected.size(), mPicCount));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraFile != null) {
			outState.putString("cameraFile", mCameraFile.getPath());
		}
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.pic_back) {
			finish();
		} else if (id == R.id.pic_done) {
			finishWithResult(false);
		} else if (mSelected.size() >= mPicCount) {
			Toast.makeText(this, "最多选择" + mPicCount + "张图片", Toast.LENGTH_SHORT).show();
		} else if (id == R.id.pic_change_album) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_ALBUM);
		} else if (id == R.id.pic_change_camera) {
			mCameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"IMG_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
			startActivityForResult(intent, REQ_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_CAMERA) {
			// A camera shot finishes at once with isFromCamera true, even below the limit.
			mSelected.add(mCameraFile.getPath());
			finishWithResult(true);
		} else if (requestCode == REQ_ALBUM && data != null && data.getData() != null) {
			String path = pathOf(data.getData());
			if (path == null) {
				Toast.makeText(this, "扑妞吃了这张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			mSelected.add(path);
			// For example, with a limit of 3 and two already chosen, a third gallery pick
			// finishes; below the limit only the count label changes.
			if (mSelected.size() >= mPicCount) {
				finishWithResult(false);
			} else {
				mCount.setText(getString(R.string.pic_done_count, mSelected.size(), mPicCount));
			}
		}
	}

	private String pathOf(Uri uri) {
		// file URIs carry their path directly; others are looked up through the DATA column,
		// giving null when the query or its first row is missing.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private void finishWithResult(boolean isFromCamera) {
		if (mBoardId != null) {
			// With an empty list nothing is started, and since this branch sets no result the
			// activity simply closes.
			if (!mSelected.isEmpty()) {
				Intent intent = new Intent(this, PostBBSActivity.class);
				intent.putStringArrayListExtra("selectImageList", mSelected);
				intent.putExtra("isYouDaoPage", true);
				intent.putExtra("boardidtoname", mBoardId);
				startActivity(intent);
			}
		} else {
			Intent data = new Intent();
			data.putStringArrayListExtra("selectImageList", mSelected);
			data.putExtra("isFromCamera", isFromCamera);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
