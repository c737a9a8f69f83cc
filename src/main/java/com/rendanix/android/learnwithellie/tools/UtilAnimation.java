package com.rendanix.android.learnwithellie.tools;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class UtilAnimation {

    /**
     * Starts the frame animation that the view holds as its background.
     */
    public static void startAnimationDrawable(View view) {
        ((AnimationDrawable) view.getBackground()).start();
    }
}
