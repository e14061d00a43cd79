/*
 * Shows an image carousel in an AlertDialog and reports taps through a ClickCallBack. Tapping a
 * page passes the scheme at the same index to schemeGo, and the close icon calls close; both first
 * dismiss the dialog. One static dialog is kept, so each new call dismisses the previous dialog
 * before showing another. imgs and schemes are paired by position, so schemes needs at least as
 * many entries as imgs.
 */
package com.welrozo.joggers.activity.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.welrozo.joggers.R;
import app.banner.ImageHolder;

import java.util.List;

public class BannerDialogUtil {
	/**
	 * Holds the banner dialog shown last, so the next showBannerDialog call can dismiss it first.
	 */
	static AlertDialog dialog;

	public interface ClickCallBack{
		void schemeGo(String scheme);

		void close();
	}

	public static void showBannerDialog(final Context context,final ClickCallBack callBack,final List<String> imgs,final List<String> schemes) {
		// With a null or empty image list nothing is shown, and any dialog already open is left as
		// it is.
		if (imgs == null || imgs.size() <= 0) {
			return;
		}


		if (dialog != null) {
			dialog.dismiss();
			dialog=null;
		}

		View dialogV = LayoutInflater.from(context).inflate(R.layout.banner_dialog, null);

		dialog = new AlertDialog.Builder(context,R.style.AlertDialogCustom).create();
		dialog.setView(dialogV);
		dialog.show();

		ConvenientBanner banner = (ConvenientBanner) dialogV.findViewById(R.id.convenientBanner);
		ImageView turnOff =(ImageView)dialogV.findViewById(R.id.closebanner);
		turnOff.setVisibility(View.VISIBLE);
		banner.setVisibility(View.VISIBLE);
		banner.startTurning(5000);//设置自动翻页间隔时间
		// A single image neither loops nor shows page dots; two or more images loop and show dots.
		if (imgs.size() <= 1) {
			banner.setCanLoop(false);
			banner.setPointViewVisible(false);
		}else{
			banner.setCanLoop(true);
			banner.setPointViewVisible(true);
		}
		banner.setPages(new CBViewHolderCreator() {
			@Override
			public Object createHolder() {
				return new ImageHolder();
			}
		}, imgs).setPageIndicator(new int[]{R.drawable.page_nor, R.drawable.page_press})
				.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						dialog.dismiss();
						callBack.schemeGo(schemes.get(position));
					}
		});

		turnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callBack.close();
			}
		});


	}

}
