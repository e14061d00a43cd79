/*
 * Runs a camera barcode scanner and routes each decoded result, either as a post-draft upload or
 * as a jump to a profile, group or web page. onResume opens the camera through CameraManager once
 * the preview surface exists. A CaptureActivityHandler created in initCamera then drives decoding
 * and calls handleDecode with each result. The isPostScan extra, read in onCreate, decides both
 * the layout built in initControl and which branch handleDecode takes. In post mode the result
 * goes through PostDraftController, whose onSuccess and errorMsg callbacks close the screen or
 * restart the preview; unrecognised results show a toast and restart the preview after 2000 ms.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;
import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.controller.PostDraftController;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.HupuUrl;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.camera.CameraManager;

public class CaptureActivity extends JalraBexActivity implements
		SurfaceHolder.Callback,IActView {

	/**
	 * Volume for both channels of the beep, on MediaPlayer's 0.0 to 1.0 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds for each accepted decode.
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Created in initCamera only after the camera driver opens, and set back to null in onPause;
	 * it stays null if opening fails.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Lets onResume open the camera at once when the surface already exists, instead of waiting
	 * for surfaceCreated; surfaceDestroyed clears it.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in each onResume, then passed with characterSet to each newly created
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * True only when the ringer mode was normal at the last onResume.
	 */
	private boolean playBeep;
	private boolean vibrate;

	private Button go_myqrcode;
	private CheckBox qr_tip_checkbox;
	private ImageView qr_tip_close;
	private TextView text_scantip;
	private LinearLayout layout_tip;
	private ImageView image_logo;

	/**
	 * Created only in post mode; it sends the draft and reports back through the IActView
	 * callbacks onSuccess and errorMsg.
	 */
	PostDraftController mController;

	private boolean isPostScan = false;
	private Context mContext;
	private String postContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_capture);
		// Both extras must be read before initControl, which builds the layout according to
		// isPostScan.
		isPostScan = getIntent().getBooleanExtra("isPostScan", false);
		postContent = getIntent().getStringExtra("postContent");

		// CameraManager must be initialised before onResume or surfaceCreated calls
		// CameraManager.get().
		CameraManager.init(this);

		initControl();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Static launcher; both extras are read back in onCreate, and postContent is only used in post
	 * mode as the body sent with the draft.
	 */
	public static void goCapture(Context context, boolean isPostScan,String postContent) {

		Intent intent = new Intent(context, CaptureActivity.class);
	
			intent.putExtra("isPostScan", isPostScan);
			intent.putExtra("postContent", postContent);
			
		
		context.startActivity(intent);

	}

	private void initControl() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		image_logo = (ImageView) findViewById(R.id.image_logo);
		go_myqrcode = (Button) findViewById(R.id.go_myqrcode);

		text_scantip = (TextView) findViewById(R.id.text_scantip);

		layout_tip = (LinearLayout) findViewById(R.id.layout_tip);// 颤抖TIP

		qr_tip_checkbox = (CheckBox) findViewById(R.id.qr_tip_checkbox);
		qr_tip_close = (ImageView) findViewById(R.id.qr_tip_close);

		setOnClickListener(R.id.capture_goback);
		setOnClickListener(R.id.go_myqrcode);

		setOnClickListener(R.id.qr_tip_close);
		// The checkbox writes the "qrtipunshow" preference immediately; it only affects whether
		// the tip appears the next time a post scan opens.
		qr_tip_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean flag) {
						MySharedPreferencesMgr.setBoolean("qrtipunshow", flag);
					}
				});

		// Post mode shows the logo, hides the link to the user's own code and the scan hint, and
		// shows the tip unless the user opted out.
		if (isPostScan) {
			mController = new PostDraftController(this);
			image_logo.setVisibility(View.VISIBLE);
			go_myqrcode.setVisibility(View.GONE);
			text_scantip.setVisibility(View.GONE);

			if (MySharedPreferencesMgr.getBoolean("qrtipunshow", false)) {
				layout_tip.setVisibility(View.GONE);
			} else {
				layout_tip.setVisibility(View.VISIBLE);
			}

		} else {
			image_logo.setVisibility(View.GONE);
			go_myqrcode.setVisibility(View.VISIBLE);
			text_scantip.setVisibility(View.VISIBLE);
			layout_tip.setVisibility(View.GONE);// 默认不显示颤抖TIP
		}
		viewfinderView.setPOSTshow(isPostScan);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// If the surface survived the pause, the camera reopens now; otherwise surfaceCreated
		// opens it once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beeping is allowed only in normal ringer mode, so silent and vibrate modes get vibration
		// alone.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is created only on the first resume that allows beeping; later resumes reuse
		// it.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler quits before the driver closes, so decoding stops before the camera goes
		// away; any exception is swallowed so the pause still completes.
		try {
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			CameraManager.get().closeDriver();
		} catch (Exception e) {

		}

	}

	@Override
	public void onDestroy() {
		// The controller is detached only in post mode. The player is released here rather than in
		// onPause, so it survives pauses.
		if (mController != null) {
			mController.detachView();
			mController = null;
		}
		SchemeLog.debug("captureactivity","是否走到这里！！！！！！！！！！！！！！");
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {

		// While the post tip is visible, results are dropped without restarting the preview;
		// closing the tip in treatClickEvent sends the restart instead.
		if (isPostScan) {
			if (layout_tip.getVisibility() == View.VISIBLE) {
				return;
			}
		}

		inactivityTimer.onActivity();

		playBeepSoundAndVibrate();
		String resultString = rawResult.getText();

		if (isPostScan) {
			// Post codes must be JSON whose "a" field is "postDraft"; "code" is then sent with
			// postContent and the coordinates held in HuRunUtils. Any other JSON, or text that is
			// not JSON, shows a toast and restarts the preview after 2000 ms.
			try {

				JSONObject jsd = new JSONObject(resultString);
				String action = jsd.optString("a");
				String code = jsd.optString("code");

				if (action.equals("postDraft")) {

					mController.sendPostDraft(code, "showtime", "",
							postContent, "", "", "",
							HuRunUtils.mLat, HuRunUtils.mLng);

				} else {
					showToast("请检查是t.scanpost.example网址上的二维码后重试");
					handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
				}

			} catch (JSONException e) {
				e.printStackTrace();

				showToast("请检查是t.scanpost.example网址上的二维码后重试");

				handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);

			}

		} else {

			// Results of 17 characters or fewer are only shown, and scanning resumes; this check
			// also keeps substring(0,18) in range.
			if (resultString.length() <= 17) {
				showToast(resultString);
				handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
				return;
			}

			String result = resultString.substring(0,18);

			if (result.contains("joggers://qrcode/")) {// 个人

				// 个人二维码内容就是uid，长度最少18位
				Intent intent = new Intent(this, CenterActivity.class);
				intent.putExtra("center_uid", resultString.substring(17));
				intent.putExtra("addfriendtype", 1);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			} else if (result.contains("joggers://Gqrcode/")) {// 群组

				// 群组二维码内容就是gid，长度最少19位
				Intent intent = new Intent(this,
						GroupsIntroductionActivity.class);
				intent.putExtra("gid", resultString.substring(18));
				intent.putExtra("intent_flag", 0);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			} else if (resultString.contains("http://")) { // 网址

				// http links that mention qrcode are parsed by HupuUrl; type "mine" opens a
				// profile and any other type opens a group, each with the parsed id. Other http
				// links open in WebActivity.
				if (resultString.contains("qrcode")) {
					HupuUrl mHupuUrl = new HupuUrl();
					mHupuUrl.paser(resultString);
					if ("mine".equals(mHupuUrl.getType())) {
						SchemeLog.debug("hupuurl", "走到了个人了里面！！");
						Intent intent = new Intent(this, CenterActivity.class);
						intent.putExtra("center_uid", mHupuUrl.getId());
						intent.putExtra("addfriendtype", 1);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						SchemeLog.debug("hupuurl", "走到了个人了里面群组里面");
						Intent intent = new Intent(this,
								GroupsIntroductionActivity.class);
						intent.putExtra("gid", mHupuUrl.getId());
						intent.putExtra("intent_flag", 0);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				} else {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("url", resultString);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}

			} else if (resultString.startsWith("joggers://")) {// 专属于客户端的地址

				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("url", resultString);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			} else {
				showToast(resultString);
				handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
			}

		}

	}

	/**
	 * On failure it shows a toast and returns before creating the handler, so no decoding starts.
	 * The handler is created only when none exists, so a repeated call while it is live reuses it.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			showToast("相机打开失败，请检查权限后重试");
			return;
		} catch (RuntimeException e) {
			showToast("相机打开失败，请检查权限后重试");
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard prevents a second camera open if the callback fires again while the
		// surface is already recorded.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * May return null before the camera opens, after a failed open, or after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * If loading or preparing the beep fails, the player is dropped to null and
	 * playBeepSoundAndVibrate then only vibrates.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds after each play so the prepared player starts from the beginning on the next decode.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.capture_goback:
			finish();
			break;
		// Opening the user's own code screen also closes the scanner.
		case R.id.go_myqrcode:// 去二维码界面
		{
			sendUmeng(this, "Friends24", "AddFriend", "tapMyQRCode");
			startActivity(new Intent(this, MyQRCodeActivity.class));
		finish();
		}
		
		break;
		// Closing the tip restarts the preview, because results that arrived while it was visible
		// were discarded without a restart.
		case R.id.qr_tip_close:// 取消TIP
		{
		layout_tip.setVisibility(View.GONE);
		if (handler != null) {
			handler.sendEmptyMessage(R.id.restart_preview);
		}
		}
		
		break;

		}
	}

	/**
	 * The IActView display hooks do nothing on this screen, and getActivatedState always reports
	 * false.
	 */
	@Override
	public void showView(int flag, int requestCode,
						 BaseJoggersResponse baseresponse) {

	}

	@Override
	public void setActivatedState(boolean activate) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * A failed upload shows the error message and restarts the preview so another code can be
	 * scanned.
	 */
	@Override
	public void errorMsg(int flag, int statusCode, Throwable error,
						 String errorMsg, int requestCode) {

		SchemeLog.info("QQ", "capture error:" + statusCode + " value:"
				+ flag + " errormsg:" + errorMsg);
		showToast( errorMsg+" 请重试");
		handler.sendEmptyMessage(R.id.restart_preview);

	}

	/**
	 * A successful upload returns RESULT_OK to the caller and closes the scanner; results[0] is
	 * only logged.
	 */
	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse baseResponse, String... results) {
		// 处理success
		SchemeLog.info("QQ", "capture:" + requestCode + " value:" + results[0]);
		setResult(RESULT_OK);
		finish();

	}
}
