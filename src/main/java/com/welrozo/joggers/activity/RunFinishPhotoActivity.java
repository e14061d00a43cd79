/*
 * Shows a full-screen, swipeable gallery of photos and lets the user share or delete the one on
 * display. The "imagetype" extra picks the source: 1 means image paths passed in the intent, kept
 * in step with the DraftManager image list; any other value means the photo files in a folder
 * named after the run id, where a delete also removes the file and its MediaStore row and updates
 * the run's photo count in RunDatabaseHelper. guide_vf_id is the 1-based position of the shown
 * page and drives the title, share and delete, and each delete rebuilds every page. Touches pass
 * through a GestureDetector for swipes, and decoded bitmaps are held as soft references so
 * onDestroy can recycle them.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.store.DraftManager;

import com.welrozo.joggers.R;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.view.photoview.PhotoView;
import com.welrozo.joggers.view.photoview.PhotoViewAttacher;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.utils.AnimUtils;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NewImageUtils;
import com.youdao.Bimp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RunFinishPhotoActivity extends JalraBexActivity implements
		OnGestureListener, OnClickListener {
	private ViewFlipper guide_vf;
	private GestureDetector gestureDetector = null;
	/**
	 * 1-based position of the displayed page; absPath and the flipper are read at guide_vf_id - 1.
	 */
	private int guide_vf_id = 1;
	private Button lay_left;
	private TextView txt_title;
	/**
	 * Paths of the shown photos in page order; after removing an entry the flipper is rebuilt so
	 * pages and paths stay aligned.
	 */
	private List<String> absPath;
	private RelativeLayout mBottom_menu;
	private ImageView mDelete_btn, mShare_icon;
	private Button mCancelBtn, mDeleteBtn;
	private Context mContext;
	private RunDatabaseHelper dao;
	/**
	 * photo_count mirrors absPath.size(), index is the starting page from the intent, and
	 * imagetype selects the source.
	 */
	private int photo_count, index, imagetype;
	private Long runid;
	/**
	 * In mode 1 this list is expected to line up index for index with absPath, since a delete
	 * removes the same position from both.
	 */
	private List<String> mImageItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runfinish_photo);
		mContext = this;
		dao = new RunDatabaseHelper(mContext);
		// initView must run before initData, which fills guide_vf and sets up txt_title and the
		// share icon found there.
		initView();

		gestureDetector = new GestureDetector(this);
		initData();
		mImageItems = DraftManager.getInstance(mContext).getImagePaths();
	}

	private void initView() {
		guide_vf = (ViewFlipper) findViewById(R.id.guide_vf);

		txt_title = (TextView) findViewById(R.id.txt_title);
		lay_left = (Button) findViewById(R.id.lay_left);
		mBottom_menu = (RelativeLayout) findViewById(R.id.bottom_menu);
		mDelete_btn = (ImageView) findViewById(R.id.delete_icon);
		mDeleteBtn = (Button) findViewById(R.id.delete_btn);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		mShare_icon = (ImageView) findViewById(R.id.lay_right);
		mCancelBtn.setOnClickListener(this);
		mDelete_btn.setOnClickListener(this);
		mShare_icon.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mCancelBtn) {
			// Cancel shows the delete icon again after 300 ms and runs the bottom-menu animation
			// with an 80 dp offset converted to pixels.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mDelete_btn.setVisibility(View.VISIBLE);
				}
			}, 300);

			AnimUtils
					.translate(mBottom_menu, mContext, 0, 0,
							HuRunUtils.convertDipOrPx(mContext, 80), 0);
		} else if (view == mDelete_btn) {

			// In mode 1 the delete icon removes the current photo at once with no confirm step; in
			// other modes it hides itself and brings up the confirm menu handled under mDeleteBtn.
			if (imagetype == 1) {
				for (int i = 0; i < absPath.size(); i++) {

					SchemeLog.info(
							"QQ",
							i + " path1:" + absPath.get(i) + " "
									+ mImageItems.get(i) + " "
									+ bitmapArrayList.get(i).toString());
				}
				sendUmeng(mContext, "BBS", "Post", "PostSinglePhotoDelete");
				// Example: with 3 photos and page 2 shown, index 1 is removed, 2 pages are
				// rebuilt, page 1 is shown and the title reads "1/2"; deleting page 1 drops
				// guide_vf_id to 0, which the check below resets to 1.
				absPath.remove(guide_vf_id - 1);
				mImageItems.remove(guide_vf_id - 1);
				guide_vf.removeAllViews();
				photo_count = absPath.size();
				for (int i = 0; i < photo_count; i++) {
					PhotoView photoView = new PhotoView(this);
					photoView.setImageBitmap(getBitmap(absPath.get(i)));
					LinearLayout.LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					lp.gravity = Gravity.CENTER;
					guide_vf.addView(photoView, lp);
				}
				guide_vf_id--;
				if (guide_vf_id - 1 < 0) {
					guide_vf_id = 1;
				}
				guide_vf.setDisplayedChild(guide_vf_id - 1);
				// Deleting the last photo ends the screen with RESULT_OK.
				if (photo_count == 0) {
					setResult(RESULT_OK);
					finish();
				} else {

					if (photo_count < 0) {
						photo_count = 0;
					}
					if (guide_vf_id < 0) {
						guide_vf_id = 0;
					}

					txt_title.setText(guide_vf_id + "/" + photo_count);
					for (int i = 0; i < absPath.size(); i++) {
						SchemeLog.info(
								"QQ",
								i + " path2:" + absPath.get(i) + " "
										+ mImageItems.get(i) + " "
										+ bitmapArrayList.get(i).toString());
					}
				}
			} else {
				mDelete_btn.setVisibility(View.GONE);
				AnimUtils
						.translate(mBottom_menu, mContext, 0, 0,
								HuRunUtils.convertDipOrPx(mContext, 80), 0);
			}
		} else if (view == mShare_icon) {
			if (HuRunUtils.isNotEmpty(absPath)) {
				String path = "";
				// Skips a position past the end of the list; an empty path shows the errcode_deny
				// string instead of opening the share dialog.
				if (absPath.size() >= guide_vf_id) {
					path = absPath.get(guide_vf_id - 1);
				}
				if (HuRunUtils.isEmpty(path)) {
					showToast(getString(R.string.errcode_deny));
				} else {
					ShareDialog shareDialog = ShareDialog.getSinglerDialog(mContext);
					shareDialog.setImagepath(path);
					shareDialog.goDialogShow();
				}
			}
		} else if (view == mDeleteBtn) {

			// Only the non-list mode confirms deletes here; the file name HistoryManager gives for
			// this position is deleted from storage and from MediaStore by its _data column, but
			// only when that list reaches this position.
			if (imagetype != 1) {
				if (HistoryManager.getInstance().getPhotoFileNames(runid)
						.size() > guide_vf_id - 1) {
					String path = HistoryManager.getInstance()
							.getPhotoFileNames(runid).get(guide_vf_id - 1);
					HuRunUtils.delFile(path);
					getContentResolver().delete(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
							new String[] { path });
				}
				guide_vf.removeAllViews();
				absPath.remove(guide_vf_id - 1);
				photo_count = absPath.size();
				SchemeLog.info(
						"QQ",
						"photo_count:"
								+ photo_count
								+ " "
								+ "pathCount: "
								+ FileUtils.getFileCount(HuRunUtils
										.getPath(
												Environment
														.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
														.getPath()
														+ "/Hupu/"
														+ runid, "").getPath())
								+ " ");

				// Rebuilt pages get the same tap-to-close listeners as in initData.
				for (int i = 0; i < photo_count; i++) {
					PhotoView photoView = new PhotoView(this);
					photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View arg0, float arg1, float arg2) {
							setResult(RESULT_OK);
							finish();
						}
					});
					photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

						@Override
						public void onPhotoTap(View arg0, float arg1, float arg2) {
							setResult(RESULT_OK);
							finish();
						}
					});
					photoView.setImageBitmap(getBitmap(absPath.get(i)));
					LinearLayout.LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					lp.gravity = Gravity.CENTER;
					guide_vf.addView(photoView, lp);
				}
				guide_vf_id--;
				if (guide_vf_id - 1 < 0) {
					guide_vf_id = 1;
				}
				guide_vf.setDisplayedChild(guide_vf_id - 1);
				if (photo_count == 0) {
					// The last argument is 0 when a login token is stored and 1 otherwise, the
					// same choice made in the branch below.
					dao.updatePhotoCount(String.valueOf(runid), photo_count,
							MySharedPreferencesMgr.getString("token", "").length() > 0 ? 0 : 1);
					setResult(RESULT_OK);
					finish();
				} else {

					if (photo_count < 0) {
						photo_count = 0;
					}
					if (guide_vf_id < 0) {
						guide_vf_id = 0;
					}
					if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
						dao.updatePhotoCount(String.valueOf(runid),
								photo_count, 0);
					} else {
						dao.updatePhotoCount(String.valueOf(runid),
								photo_count, 1);
					}
					// Shows the new position, e.g. "1/2" after deleting page 2 of 3.
					txt_title.setText(guide_vf_id + "/" + photo_count);

					// After a delete that leaves photos, the delete icon returns and the menu runs
					// the same animation as Cancel.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mDelete_btn.setVisibility(View.VISIBLE);
						}
					}, 300);

					AnimUtils
							.translate(mBottom_menu, mContext, 0, 0,
									HuRunUtils.convertDipOrPx(mContext, 80), 0);

				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes with RESULT_OK, and the event is still passed to super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			setResult(RESULT_OK);
			finish();

		}
		return super.onKeyDown(keyCode, event);

	}

	private void initData() {
		// index falls back to -1 when the extra is absent; it is used as the 0-based starting
		// page.
		index = getIntent().getIntExtra("runfinish_photo_index", -1);
		imagetype = getIntent().getIntExtra("imagetype", 0);
		if (imagetype == 1) {
			mShare_icon.setVisibility(View.GONE);
			// Mode 1 hides sharing and builds one page per passed path, without tap listeners.
			absPath = getIntent().getStringArrayListExtra("imagelist");

			photo_count = absPath.size();

			for (int i = 0; i < photo_count; i++) {
				PhotoView photoView = new PhotoView(this);
				photoView.setImageBitmap(getBitmap(absPath.get(i)));
				LinearLayout.LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				lp.gravity = Gravity.CENTER;
				guide_vf.addView(photoView, lp);
			}
		} else {
			// run_id arrives as a string; Long.valueOf throws NumberFormatException if it is not a
			// number.
			runid = Long
					.valueOf(getIntent().getStringExtra("run_id"));

			// Photo paths are listed from a folder for this run under the public Pictures
			// directory.
			absPath = FileUtils.getFilesName(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					.getPath()
					+ "/Hupu/" + runid);
			photo_count = absPath.size();

			for (int i = 0; i < photo_count; i++) {
				PhotoView photoView = new PhotoView(this);
				// Tapping either the view or the photo closes the gallery with RESULT_OK.
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View arg0, float arg1, float arg2) {
						setResult(RESULT_OK);
						finish();

					}
				});
				photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View arg0, float arg1, float arg2) {
						setResult(RESULT_OK);
						finish();

					}
				});
				photoView.setImageBitmap(getBitmap(absPath.get(i)));
				LinearLayout.LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				lp.gravity = Gravity.CENTER;
				guide_vf.addView(photoView, lp);
			}
		}

		guide_vf.setDisplayedChild(index);
		// Converts to the 1-based position for the title, e.g. index 2 of 5 photos shows "3/5".
		guide_vf_id = index + 1;
		txt_title.setText(guide_vf_id + "/" + photo_count);
		lay_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();

			}
		});

	}

	/**
	 * Runs the 300 ms delayed re-show of the delete icon.
	 */
	Handler handler = new Handler();
	/**
	 * Soft references to every bitmap getBitmap decodes, including those from earlier page
	 * rebuilds, so onDestroy can recycle the ones not yet collected.
	 */
	private ArrayList<SoftReference<Bitmap>> bitmapArrayList = new ArrayList<SoftReference<Bitmap>>();

	private Bitmap getBitmap(String filePath) {
		Bitmap Bmp = null;
		// Mode 1 tries NewImageUtils.getResizeBitmap first and falls back to
		// Bimp.revitionImageSize; both branches then rotate by the angle from
		// HuRunUtils.getBitmapDegree into a new bitmap, and any exception yields null, leaving
		// that page without an image.
		if (imagetype == 1) {
			try {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				Bmp = NewImageUtils.getResizeBitmap(filePath);
				if (Bmp == null) {
					Bmp = Bimp.revitionImageSize(filePath);
				}
				int degree = HuRunUtils.getBitmapDegree(filePath);
				Matrix mtx = new Matrix();
				mtx.postRotate(degree);
				Bmp = Bitmap.createBitmap(Bmp, 0, 0, Bmp.getWidth(),
						Bmp.getHeight(), mtx, true);
				bitmapArrayList.add(new SoftReference<Bitmap>(Bmp));
			} catch (Exception e) {
				e.printStackTrace();
				Bmp = null;
			}

		} else {
			try {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
			    Bitmap bmp0=Bimp.revitionImageSize(filePath);
				int degree = HuRunUtils.getBitmapDegree(filePath);
				Matrix mtx = new Matrix();
				mtx.postRotate(degree);
				Bmp= Bitmap.createBitmap(bmp0, 0,0,bmp0.getWidth(),bmp0.getHeight(), mtx, true);
			
				
				bitmapArrayList.add(new SoftReference<Bitmap>(Bmp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		return Bmp;
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
		
	  // Recycles each bitmap the soft references still hold, then drops the list.
	  if(bitmapArrayList!=null){
			for(int i=0;i<bitmapArrayList.size();i++){
				if(bitmapArrayList.get(i)!=null){
					if(bitmapArrayList.get(i).get()!=null){
						bitmapArrayList.get(i).get().recycle();
					}
					}
			}
			}
		bitmapArrayList=null;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe counts once the finger travels more than 100 px horizontally: rightward goes
		// back and leftward goes forward, each stopping at the first or last page; vertical
		// movement is ignored and the fling is always reported as handled.
		if (e2.getX() - e1.getX() > 100) {

			if (guide_vf_id == 1) {
				return true;
			}
			Animation leftInAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_right_in);
			Animation leftOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_right_out);

			guide_vf.setInAnimation(leftInAnim);
			guide_vf.setOutAnimation(leftOutAnim);
			guide_vf.showPrevious();
			// The counter moves with the flipper so the title and later deletes stay on the shown
			// page.
			guide_vf_id--;
			txt_title.setText(guide_vf_id + "/" + photo_count);
		} else if (e2.getX() - e1.getX() < -100) {

			if (guide_vf_id == photo_count) {
				return true;
			}
			Animation rightInAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			Animation rightOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_left_out);

			guide_vf.setInAnimation(rightInAnim);
			guide_vf.setOutAnimation(rightOutAnim);
			guide_vf.showNext();
			guide_vf_id++;
			txt_title.setText(guide_vf_id + "/" + photo_count);
		}

		return true;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector before normal dispatch, so swipes are seen even
		// when a PhotoView consumes the event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
