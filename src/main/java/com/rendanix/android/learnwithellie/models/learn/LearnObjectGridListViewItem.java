/*
 * Carries one list item's data in public fields set by the constructor: a flag, a title, up to two
 * learn objects and two background resource ids.
 */
package com.rendanix.android.learnwithellie.models.learn;

public class LearnObjectGridListViewItem {

    public boolean mIsLearnObject;
    public String mTitle;
    public LearnObject mLearnObject1;
    public LearnObject mLearnObject2;
    public int mImageBackgroundResource;
    public int mColorBackgroundResource;

    /**
     * Arguments are stored as given, with no null checks, so either LearnObject slot may be null.
     */
    public LearnObjectGridListViewItem(boolean isLearnObject, String title,
                                       LearnObject learnObject1, LearnObject learnObject2,
                                       int imageBackgroundResource, int colorBackgroundResource) {
        mIsLearnObject = isLearnObject;
        mTitle = title;
        mLearnObject1 = learnObject1;
        mLearnObject2 = learnObject2;
        mImageBackgroundResource = imageBackgroundResource;
        mColorBackgroundResource = colorBackgroundResource;
    }
}
