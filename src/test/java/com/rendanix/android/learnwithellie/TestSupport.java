package com.rendanix.android.learnwithellie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * What the tests share: sounds that Robolectric can play, time that passes on the main thread,
 * and a finger on the screen.
 */
public class TestSupport {

    /**
     * Robolectric's MediaPlayer needs to know each sound. They last a minute here, so they are
     * still playing when a test clicks again.
     */
    public static void allowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Collects the sound players that the app makes from now on.
     */
    public static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /**
     * Every collected sound player has been released.
     */
    public static void assertReleased(List<ShadowMediaPlayer> players) {
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    /**
     * Opens the start screen as the launcher does, which sets the app up for the other screens.
     */
    public static MainStartActivity startApp() {
        allowSounds();
        return Robolectric.buildActivity(MainStartActivity.class).setup().get();
    }

    /**
     * The preferences file the app keeps its settings, progress and cached more apps in.
     */
    public static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE);
    }

    /**
     * The intent of the activity that the given one started last, if any not yet asked for.
     */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void elapse(int milliseconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * Draws the window once, as Android does after a change. Robolectric itself draws nothing,
     * and the games' drag views start their success animation when drawn.
     */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The children of the group that are of the given kind, in drawing order.
     */
    public static <T extends View> List<T> children(ViewGroup group, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (kind.isInstance(group.getChildAt(i))) {
                found.add(kind.cast(group.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * The one drag view of a game that is shown and not yet placed: the games offer one at a
     * time.
     */
    public static <T extends View> T offered(List<T> views) {
        T offered = null;
        for (T view : views) {
            if (view.getVisibility() == View.VISIBLE && !(boolean) getField(view, "mIsOk")) {
                assertNull("one at a time", offered);
                offered = view;
            }
        }
        return offered;
    }

    /**
     * Sends one touch to the window, at a point given in the coordinates of the view.
     */
    public static void touch(View view, int action, float x, float y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, location[0] + x, location[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger put down on the view's centre and lifted again.
     */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * A finger put down on a point of the view and lifted again.
     */
    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        elapse(10);
    }

    /**
     * A finger put down just inside a game's drag view's corner and lifted where that corner
     * lands at the given point.
     */
    public static void dropAt(View piece, float x, float y) {
        float pieceX = getField(piece, "mPieceX");
        float pieceY = getField(piece, "mPieceY");
        drag(piece, pieceX + 1, pieceY + 1, x + 1, y + 1);
    }

    /**
     * A finger put down on the view at one point, moved to another and lifted there. The events
     * go to the view itself, as the game's drag views lie over each other.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[][] points = {{fromX, fromY}, {toX, toY}, {toX, toY}};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
