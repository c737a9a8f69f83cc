package com.rendanix.android.learnwithellie.models.static_values;

import com.rendanix.android.learnwithellie.R;

public class StaticValues {

    /**
     * Backgrounds of the learning list's rows, taken in turn by row position.
     */
    public static final int[] TAB_RES_DRAWABLE_BACKGROUND = {
            R.drawable.bg_list_1, R.drawable.bg_list_2, R.drawable.bg_list_3};

    /**
     * One card per learning object, in LearnObjectCollection's index order: five, ten, trumpet,
     * computer, seventeen, arch, baseball, bear, book, cake, horse, ice, jellyfish, kite, log,
     * ball, violin, white, yak.
     */
    public static final int[] CARDS = {
            R.drawable.thumb_object_5, R.drawable.thumb_object_10, R.drawable.thumb_object_13,
            R.drawable.thumb_object_6, R.drawable.thumb_object_17, R.drawable.thumb_object_0,
            R.drawable.thumb_object_1, R.drawable.thumb_object_2, R.drawable.thumb_object_3,
            R.drawable.thumb_object_4, R.drawable.thumb_object_7, R.drawable.thumb_object_8,
            R.drawable.thumb_object_9, R.drawable.thumb_object_11, R.drawable.thumb_object_12,
            R.drawable.thumb_object_14, R.drawable.thumb_object_15, R.drawable.thumb_object_16,
            R.drawable.thumb_object_18};

    /**
     * The shadow of each card in CARDS, at the same index.
     */
    public static final int[] CARDS_SHADOW = {
            R.drawable.shadow_object_5, R.drawable.shadow_object_10, R.drawable.shadow_object_13,
            R.drawable.shadow_object_6, R.drawable.shadow_object_17, R.drawable.shadow_object_0,
            R.drawable.shadow_object_1, R.drawable.shadow_object_2, R.drawable.shadow_object_3,
            R.drawable.shadow_object_4, R.drawable.shadow_object_7, R.drawable.shadow_object_8,
            R.drawable.shadow_object_9, R.drawable.shadow_object_11, R.drawable.shadow_object_12,
            R.drawable.shadow_object_14, R.drawable.shadow_object_15, R.drawable.shadow_object_16,
            R.drawable.shadow_object_18};
}
