/*
 * Serializable record of a display name and a thumbnail drawable id; the tab image ids stay null
 * unless assigned later.
 */
package com.rendanix.android.learnwithellie.models.learn;

import java.io.Serializable;

public class LearnObject implements Serializable {

    public String mName;
    public int mResIdThumb;
    public int[] mTabResImages;

    public LearnObject(String name, int resIdThumb) {
        mName = name;
        mResIdThumb = resIdThumb;
    }
}
