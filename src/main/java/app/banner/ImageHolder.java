/*
 * Supplies banner pages as image views stretched to fill their bounds and loads each page's data
 * into them with Glide. createView must run before UpdateUI, because UpdateUI draws into the view
 * that createView made.
 */
package app.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageHolder<T> implements Holder<T>{
	private ImageView imageView;
	private RequestManager glideManager;
	@Override
	public View createView(Context context) {
		imageView=new ImageView(context);
		// FIT_XY scales the image on both axes to fill the view, so the aspect ratio is not kept.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	@Override
	public void UpdateUI(Context context, int position, T data) {
		if(glideManager!=null){
			glideManager.load(data).into(imageView);	
		}else{
			Glide.with(context).load(data).into(imageView);				
		}
		
	}

}
