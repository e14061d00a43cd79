/*
 * Single no-argument callback; having one abstract method lets a lambda implement it.
 */
package com.jalrabex.listener;

public interface OnBottomListener {
	public void onBottom();
}
