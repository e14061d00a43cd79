/*
 * Picks pictures from the gallery or the camera and returns their paths in the "selectImageList"
 * extra. onCreate lists image paths newest first, behind a camera entry, in a MyAdapter grid. The
 * selection lives in MyAdapter's static mSelectedImage: this screen clears it on start and copies
 * it out on finish. A successful capture adds the photo's path and returns at once.
 */
package com.youdao.pic;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：相册图片网格，首格拍照（照片存到 filepath）
 */
public class MyCameraActivity extends JalraBexActivity implements MyAdapter.OnImageSelected {

	public static int PIC_COUNT = 9;
	private static final int REQ_CAMERA = 1;

	private String mFilePath;
	private TextView mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_camera_activity);
		// The fallback is the static's current value. A launch without "picCount" keeps the limit
		// an earlier launch set, so 9 applies only before any launch has set one.
		PIC_COUNT = getIntent().getIntExtra("picCount", PIC_COUNT);
		mFilePath = getIntent().getStringExtra("filepath");
		MyAdapter.mSelectedImage.clear();

		ArrayList<String> images = new ArrayList<String>();
		// A marker entry, not a path, put first so the camera cell leads the grid.
		images.add("forcamera");
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		MyAdapter adapter = new MyAdapter(this, images, R.layout.pic_grid_item);
		adapter.setOnImageSelected(this);
		((GridView) findViewById(R.id.pic_grid)).setAdapter(adapter);

		mDone = (TextView) findViewById(R.id.pic_done);
		setOnClickListener(R.id.pic_done);
		setOnClickListener(R.id.pic_back);
		// Shows the count as 0 of PIC_COUNT before anything is picked.
		imageSelected(0);
	}

	@Override
	public void startCamera() {
		File file = new File(mFilePath);
		// Creates the folder so the camera app can write the photo to mFilePath.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQ_CAMERA);
	}

	@Override
	public void imageSelected(int selectSize) {
		mDone.setText(getString(R.string.pic_done_count, selectSize, PIC_COUNT));
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.pic_done) {
			finishWithResult();
		} else if (id == R.id.pic_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
			// On cancel nothing is added and the grid stays open.
			MyAdapter.mSelectedImage.add(mFilePath);
			finishWithResult();
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		// Copied into a new ArrayList, as putStringArrayListExtra takes one.
		data.putStringArrayListExtra("selectImageList", new ArrayList<String>(MyAdapter.mSelectedImage));
		setResult(RESULT_OK, data);
		finish();
	}
}
