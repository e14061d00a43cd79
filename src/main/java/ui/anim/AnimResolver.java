/*
 * Maps a gravity to the picker library's slide-in or slide-out animation resource; only
 * Gravity.BOTTOM is handled, and any other value returns -1.
 */
package ui.anim;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

public class AnimResolver {

    public static int getAnim(int gravity, boolean enter) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return enter ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;

            default:
                return -1;
        }
    }
}
