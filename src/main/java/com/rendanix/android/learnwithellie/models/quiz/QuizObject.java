/*
 * Builds one multiple-choice question from the learn objects: it picks a correct object not used
 * by earlier questions, then three other distinct objects as wrong choices, and inserts the
 * correct one at a random slot among them.
 */
package com.rendanix.android.learnwithellie.models.quiz;

import android.app.Activity;

import com.rendanix.android.learnwithellie.models.learn.LearnObject;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizObject implements Serializable {

    public static final String KEY_QUIZ_OBJECTS = "key_quiz_objects";
    public static final String KEY_POSITION = "key_position";

    public ArrayList<LearnObject> mLearnObjects;
    public int mPosition;
    public int mIndiceAnswere;
    public boolean mIsRightAnswered;

    /**
     * Needs fewer predecessors than learn objects, or the pick below has nothing left to choose
     * from and get throws.
     */
    public QuizObject(ArrayList<QuizObject> listOfPredecessor, Activity activity) {
        mIsRightAnswered = true;
        mLearnObjects = new ArrayList<LearnObject>();
        ArrayList<LearnObject> learnObjectCollection =
                LearnObjectCollection.getInstance(activity);

        ArrayList<Integer> listOfPossibility = new ArrayList<Integer>();

        for (int i = 0; i < learnObjectCollection.size(); i++) {
            listOfPossibility.add(i);
        }

        for (int i = 0; i < listOfPredecessor.size(); i++) {
            // Removes by value, so the predecessors' positions drop out; a repeated position
            // removes nothing.
            listOfPossibility.remove(Integer.valueOf(listOfPredecessor.get(i).mPosition));
        }

        int alea = (int) (Math.random() * listOfPossibility.size());

        mPosition = listOfPossibility.get(alea);

        ArrayList<Integer> listOfWrongResponse = new ArrayList<Integer>();

        for (int i = 0; i < learnObjectCollection.size(); i++) {
            listOfWrongResponse.add(i);
        }

        // mPosition is an int, so this removes by index; that works because the list still holds
        // 0..n-1, where each index equals its value.
        listOfWrongResponse.remove(mPosition);

        while (mLearnObjects.size() < 3) {
            int randomWrongResponse = (int) (Math.random() * listOfWrongResponse.size());

            Integer randomWrongResponseInt = listOfWrongResponse.get(randomWrongResponse);

            mLearnObjects.add(learnObjectCollection.get(randomWrongResponseInt));
            // An Integer argument removes by value, so no wrong choice repeats.
            listOfWrongResponse.remove(randomWrongResponseInt);
        }

        // Picks a random slot from 0 to 3 for the answer; e.g. Math.random() of 0.6 gives
        // (int)(0.6*4) = 2, so the list becomes wrong, wrong, answer, wrong.
        mIndiceAnswere = (int) (Math.random() * (mLearnObjects.size() + 1));

        mLearnObjects.add(mIndiceAnswere, learnObjectCollection.get(mPosition));
    }
}
