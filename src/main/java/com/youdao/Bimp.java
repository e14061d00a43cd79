package com.youdao;

import android.graphics.Bitmap;

import com.jalrabex.utils.NewImageUtils;

import java.io.IOException;

/**
 * Pictures picked for a post: how many are taken, and their decoding at a bounded size.
 */
public class Bimp {

	public static int max = 0;

	public static Bitmap revitionImageSize(String path) throws IOException {
		return NewImageUtils.revitionImageSize(path);
	}
}
