/*
 * Displays the elephant character in a square container pinned to the bottom of its parent.
 * start() swaps in the "yes" drawable and starts it animating through UtilAnimation.
 */
package com.rendanix.android.learnwithellie.views.ellie;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.tools.UtilAnimation;

public class EllieView extends RelativeLayout {
    public Activity mContext;

    private View mViewEllie;

    public EllieView(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_ellie, this, true);
        mViewEllie = view.findViewById(R.id.view_puzzle_elephant);

        // The side is a quarter of the stored screen width, using integer division, so widths of
        // 1080 and 1082 pixels both give 270-pixel sides.
        int imageSize = Util.mScreenWidth / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout relativeLayoutEllieContainer = (RelativeLayout) view.findViewById(R.id.relative_layout_puzzle_elephant);
        relativeLayoutEllieContainer.setLayoutParams(layoutParams);
    }

    public void start() {
        mViewEllie.setBackgroundResource(R.drawable.elephant_yes);
        UtilAnimation.startAnimationDrawable(mViewEllie);
    }
}
