package com.youdao.pic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.ui.activity.PostBBSActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：相册网格（首项为拍照），最多选picCount张，选好后把路径列表selectImageList带回；
 * 带版块id打开时，选好后进入该版块的发帖页
 */
public class ChangePicActivity extends JalraBexActivity implements MyAdapter.OnImageSelected {
	public static int PIC_COUNT = 9;
	private static final int REQ_CAMERA = 1;
	private TextView mDone;
	private String mBoardId;
	private File mCameraFile;

	public static void goChangePicActivity(Context context, int picCount, String boardId) {
		Intent intent = new Intent(context, ChangePicActivity.class);
		intent.putExtra("picCount", picCount);
		intent.putExtra("boardidtoname", boardId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pic);
		PIC_COUNT = getIntent().getIntExtra("picCount", PIC_COUNT);
		mBoardId = getIntent().getStringExtra("boardidtoname");
		MyAdapter.mSelectedImage.clear();
		ArrayList<String> selected = getIntent().getStringArrayListExtra("selectImageList");
		if (selected != null) {
			MyAdapter.mSelectedImage.addAll(selected);
		}
		ArrayList<String> images = new ArrayList<String>();
		images.add("forcamera");
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		MyAdapter adapter = new MyAdapter(this, images, R.layout.item_change_pic);
		adapter.setOnImageSelected(this);
		((GridView) findViewById(R.id.id_gridView)).setAdapter(adapter);
		mDone = (TextView) findViewById(R.id.change_pic_done);
		imageSelected(MyAdapter.mSelectedImage.size());
		setOnClickListener(R.id.change_pic_back);
		setOnClickListener(R.id.change_pic_done);
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.change_pic_back) {
			finish();
		} else if (id == R.id.change_pic_done) {
			finishWithImages();
		}
	}

	@Override
	public void startCamera() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		startActivityForResult(intent, REQ_CAMERA);
	}

	@Override
	public void imageSelected(int selectSize) {
		mDone.setText("完成(" + selectSize + "/" + PIC_COUNT + ")");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
			MyAdapter.mSelectedImage.add(mCameraFile.getAbsolutePath());
			finishWithImages();
		}
	}

	private void finishWithImages() {
		ArrayList<String> images = new ArrayList<String>(MyAdapter.mSelectedImage);
		if (mBoardId != null) {
			Intent post = new Intent(this, PostBBSActivity.class);
			post.putExtra("isYouDaoPage", true);
			post.putExtra("boardidtoname", mBoardId);
			post.putStringArrayListExtra("selectImageList", images);
			startActivity(post);
		} else {
			Intent result = new Intent();
			result.putStringArrayListExtra("selectImageList", images);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
