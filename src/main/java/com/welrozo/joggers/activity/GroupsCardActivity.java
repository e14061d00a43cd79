/*
 * Displays a group's card with its name, ID, round icon and a QR code whose text is built from the
 * group ID. onCreate copies the gid, groupname and gicon extras into fields before initView, which
 * needs them to fill the views. initView then loads the icon through Glide and calls
 * ininMyQRimage, which draws the bitmap from Create2DCode into img_code.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.GlideCircleTransform;

public class GroupsCardActivity extends JalraBexActivity {

    private String gid;// 群ID
    private String gname;// 群名
    private String gicon;// 群图标地址
    private TextView groups_name, groups_id;
    private ImageView groups_icon;// 群图标
    private ImageView img_code, layout_title_gohome;
    private TextView layout_title_text;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the fields stay null, so the ID line reads "ID:null" and the QR text ends
        // in "null".
        if (null != getIntent()) {
            gid = getIntent().getStringExtra("gid");
            gname = getIntent().getStringExtra("groupname");
            gicon = getIntent().getStringExtra("gicon");
        }
        initView();
    }

    private void initView() {
        mContext = this;
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.layout_groups_card);
        layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
        layout_title_gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_title_text = (TextView) findViewById(R.id.layout_title_text);
        layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
        layout_title_text.setText("\u7fa4\u540d\u7247");
        img_code = (ImageView) findViewById(R.id.img_code);
        groups_icon = (ImageView) findViewById(R.id.groups_icon);
        groups_name = (TextView) findViewById(R.id.groups_name);
        groups_id = (TextView) findViewById(R.id.groups_id);
        groups_name.setText(gname);
        groups_id.setText("ID:" + gid);
        // The placeholder shows until the icon loads, and the loaded image passes through
        // GlideCircleTransform before display.
        Glide.with(mContext).load(gicon)
                .placeholder(R.drawable.group_image_nor)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(groups_icon);
        ininMyQRimage();
    }

    private void ininMyQRimage() {
        // 初始化二维码内容
        try {
            // An encoding failure is only printed, and img_code keeps whatever it showed before.
            img_code.setImageBitmap(Create2DCode(
                    "http://app.example/qrcode?type=group&id=" + gid));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requested QR size in pixels; BLACK is opaque black in ARGB.
     */
    static final int BLACK = 0xff000000, height = 800, width = 800;

    public Bitmap Create2DCode(String str) throws WriterException {
        // 把字符串编码为二维码矩阵
        BitMatrix matrix = null;
        matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height);
        // The size is read back from the matrix instead of assumed to be 800, because the encoder
        // may return a larger matrix.
        int width1 = matrix.getWidth();
        int height1 = matrix.getHeight();

        // New int arrays are zero, which is fully transparent in ARGB_8888, so light modules stay
        // transparent rather than white.
        int[] pixels = new int[width1 * height1];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height1; y++) {
            for (int x = 0; x < width1; x++) {
                // 是否是黑点，此乃关键代码
                if (matrix.get(x, y))
                    pixels[y * width1 + x] = BLACK;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width1, height1,
                Bitmap.Config.ARGB_8888);
        // A stride of width1 matches the row-major layout of pixels.
        bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);

        return bitmap;
    }

}
