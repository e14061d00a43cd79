/*
 * Shows the signed-in user's profile card from values in MySharedPreferencesMgr: avatar, gender
 * icon, nickname and a QR code image. onCreate binds the views and fills them from preferences. It
 * then calls ininMyQRimage, which builds a URL ending in the stored "uid" and has Create2DCode
 * render it as a bitmap. The back control opens CaptureActivity and finishes this screen.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class MyQRCodeActivity extends JalraBexActivity {
	private ImageView myqrcode_head;
	private ImageView myqrcode_gender;
	private TextView myqrcode_nickname;
	private ImageView my_qrimage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myqrcode);
		myqrcode_head = (ImageView) findViewById(R.id.myqrcode_head);
		myqrcode_gender = (ImageView) findViewById(R.id.myqrcode_gender);
		myqrcode_nickname = (TextView) findViewById(R.id.myqrcode_nickname);
		my_qrimage = (ImageView) findViewById(R.id.my_qrimage);
		setOnClickListener(R.id.myqrcode_goback);
		// The avatar comes from the stored "header" value. The placeholder shows while it loads,
		// and the image is centre-cropped and then made circular.
		Glide.with(this)
				.load(MySharedPreferencesMgr.getString("header", ""))
				.placeholder(R.drawable.icon_def_head).centerCrop()
				.transform(new GlideCircleTransform(this)).into(myqrcode_head);
		String gender = MySharedPreferencesMgr.getString("gender", "");
		// Only the stored value "1" picks the boy icon; any other value, including the empty
		// default, picks the girl icon.
		myqrcode_gender
				.setBackgroundResource(gender.equals("1") ? R.drawable.boy
						: R.drawable.girl);
		myqrcode_nickname.setText(MySharedPreferencesMgr.getString("nickname",
				""));
		ininMyQRimage();
	}

	private void ininMyQRimage() {
		try {
			my_qrimage
					.setImageBitmap(Create2DCode("http://app.example/qrcode?type=mine&id="
							+ MySharedPreferencesMgr.getString("uid", "")));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 800,
				800);
		// The loops and the bitmap size use the returned matrix's own dimensions rather than the
		// constants passed to encode.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// The pixels are stored row by row: with width 800, module (x=5, y=2) lands at
					// 2*800+5 = 1605. Set modules become opaque black, and unset entries stay 0,
					// which in ARGB_8888 is fully transparent.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// The stride equals width because pixels holds the rows back to back with no padding.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.myqrcode_goback:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
