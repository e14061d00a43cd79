// Stand-in for Fresco's SimpleDraweeView (Fresco needs its native image pipeline): an ImageView whose URI is loaded by Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	@Override
	public void setImageURI(Uri uri) {
		Glide.with(getContext()).load(uri).into(this);
	}
}
