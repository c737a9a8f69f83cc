/*
 * One Robolectric test builds as many QuizObjects as there are learn objects, each time passing
 * the growing list of earlier ones. For every question it checks four distinct objects, that the
 * entry at mIndiceAnswere is the collection entry at mPosition, and that mPosition differs from
 * every earlier question's. Positions index the collection, so n questions with n distinct
 * positions means each position is asked exactly once.
 */
package com.rendanix.android.learnwithellie.models;

import android.app.Activity;

import com.rendanix.android.learnwithellie.models.learn.LearnObject;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;
import com.rendanix.android.learnwithellie.models.quiz.QuizObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class QuizObjectTest {

    @Test
    public void everyQuestionOffersFourObjectsAndAnAnswerNotAskedBefore() {
        Activity activity = startApp();
        ArrayList<LearnObject> objects = LearnObjectCollection.getInstance(activity);
        ArrayList<QuizObject> asked = new ArrayList<>();

        for (int i = 0; i < objects.size(); i++) {
            QuizObject quiz = new QuizObject(asked, activity);
            // The HashSet size and the list size together rule out any object appearing twice.
            assertEquals(4, new HashSet<>(quiz.mLearnObjects).size());
            assertEquals(4, quiz.mLearnObjects.size());
            // assertSame requires the answer to be the very object held in the collection, not an
            // equal copy.
            assertSame(objects.get(quiz.mPosition), quiz.mLearnObjects.get(quiz.mIndiceAnswere));
            for (QuizObject before : asked) {
                assertNotEquals(before.mPosition, quiz.mPosition);
            }
            asked.add(quiz);
        }
    }
}
