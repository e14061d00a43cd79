/*
 * Glide module that sets the preferred bitmap decode format to ARGB_8888 and registers no extra
 * components.
 */
package com.jalrabex.widget;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// ARGB_8888 keeps an alpha channel and 8 bits per channel. Being a preference, a decoder
		// may still use another config.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
