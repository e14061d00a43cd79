/*
 * Single-method hook that animates a given view; image requests carry one.
 */
package com.jalrabex.ui.imageloader;

import android.view.View;

public interface Animator {
    void animate(View view);
}
