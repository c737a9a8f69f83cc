/*
 * Builds, once per process, the fixed list of 19 learn objects, each pairing a localized name with
 * its thumbnail drawable. getInstance creates the single instance on its first call and fills it
 * through feedCategories; later calls return that same list. Because the collection is itself an
 * ArrayList, it is read by index, and QuizObject draws both its answer and its wrong choices from
 * it by those indices.
 */
package com.rendanix.android.learnwithellie.models.learn;

import android.app.Activity;

import com.rendanix.android.learnwithellie.R;

import java.util.ArrayList;

public class LearnObjectCollection extends ArrayList<LearnObject> {
    /**
     * Null until the first getInstance call; after that it holds the filled list for the life of
     * the class.
     */
    private static LearnObjectCollection instance = null;

    /**
     * The Activity is used only on the first call, to resolve the names; later calls ignore it, so
     * the names stay in the language of that first Activity's resources.
     */
    public static LearnObjectCollection getInstance(Activity activity) {
        if (instance == null) {
            instance = new LearnObjectCollection();
            instance.feedCategories(activity);
        }

        return instance;
    }

    private LearnObjectCollection() {
    }

    /**
     * Called once, right after construction; calling it again would append a second copy of all 19
     * objects.
     */
    private void feedCategories(Activity activity) {

        // Creation order here does not matter; only the string and drawable ids tie each name to
        // its thumbnail.
        LearnObject arch = new LearnObject(activity.getString(R.string.object_0),
                R.drawable.thumb_object_0);
        LearnObject baseball = new LearnObject(activity.getString(R.string.object_1),
                R.drawable.thumb_object_1);
        LearnObject bear = new LearnObject(activity.getString(R.string.object_2),
                R.drawable.thumb_object_2);
        LearnObject book = new LearnObject(activity.getString(R.string.object_3),
                R.drawable.thumb_object_3);
        LearnObject cake = new LearnObject(activity.getString(R.string.object_4),
                R.drawable.thumb_object_4);
        LearnObject five = new LearnObject(activity.getString(R.string.object_5),
                R.drawable.thumb_object_5);
        LearnObject computer = new LearnObject(activity.getString(R.string.object_6),
                R.drawable.thumb_object_6);
        LearnObject horse = new LearnObject(activity.getString(R.string.object_7),
                R.drawable.thumb_object_7);
        LearnObject ice = new LearnObject(activity.getString(R.string.object_8),
                R.drawable.thumb_object_8);
        LearnObject jellyfish = new LearnObject(activity.getString(R.string.object_9),
                R.drawable.thumb_object_9);
        LearnObject ten = new LearnObject(activity.getString(R.string.object_10),
                R.drawable.thumb_object_10);
        LearnObject kite = new LearnObject(activity.getString(R.string.object_11),
                R.drawable.thumb_object_11);
        LearnObject log = new LearnObject(activity.getString(R.string.object_12),
                R.drawable.thumb_object_12);
        LearnObject trumpet = new LearnObject(activity.getString(R.string.object_13),
                R.drawable.thumb_object_13);
        LearnObject ball = new LearnObject(activity.getString(R.string.object_14),
                R.drawable.thumb_object_14);
        LearnObject violin = new LearnObject(activity.getString(R.string.object_15),
                R.drawable.thumb_object_15);
        LearnObject white = new LearnObject(activity.getString(R.string.object_16),
                R.drawable.thumb_object_16);
        LearnObject seventeen = new LearnObject(activity.getString(R.string.object_17),
                R.drawable.thumb_object_17);
        LearnObject yak = new LearnObject(activity.getString(R.string.object_18),
                R.drawable.thumb_object_18);

        // Only five and ten get tab images, one each; the other 17 objects keep mTabResImages
        // null, so readers must allow for that.
        five.mTabResImages = new int[]{R.drawable.object_5};
        ten.mTabResImages = new int[]{R.drawable.object_10};

        // The order of adds, not the order of creation, sets each object's index.
        // QuizObject.mPosition stores these indices, so reordering changes which object an index
        // names: five is 0, ten is 1, trumpet is 2.
        add(five);
        add(ten);
        add(trumpet);
        add(computer);
        add(seventeen);
        add(arch);
        add(baseball);
        add(bear);
        add(book);
        add(cake);
        add(horse);
        add(ice);
        add(jellyfish);
        add(kite);
        add(log);
        add(ball);
        add(violin);
        add(white);
        add(yak);
    }
}
