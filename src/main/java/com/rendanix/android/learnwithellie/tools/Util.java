package com.rendanix.android.learnwithellie.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.models.puzzle.PuzzleCollection;
import com.rendanix.android.learnwithellie.preferences.AndroidPreferences;

import java.util.ArrayList;
import java.util.Collections;

public class Util {

    private static final String PREFS_NAME = "MyPrefsFileAndroid";

    public static boolean mIsSound = true;
    public static int mScreenWidth;
    public static int mScreenHeight;

    /**
     * The learning list's path, one entry per row and taken again from the start after the last:
     * the object's top margin, the footprint's top margin and the footprint's angle towards the
     * next object. Filled by initHorizontalList.
     */
    public static int[] TAB_MARGIN_LAYOUT;
    public static int[] TAB_MARGIN_IMAGE;
    public static int[] TAB_ANGLE;

    /**
     * Object heights along the path, in dp, and the width in dp from one object to the next.
     */
    private static final int[] PATH_TOPS_DP = {40, 110, 60, 130};
    private static final int PATH_STEP_DP = 200;

    /**
     * Hides the status and navigation bars while the window has the focus.
     */
    public static void fullScreen(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Shrinks a corner button while it is pressed. The touch is not consumed, so the click still
     * reaches the button's click listener.
     */
    public static View.OnTouchListener resizeCornerView(Activity activity) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.9f);
                        v.setScaleY(0.9f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                return false;
            }
        };
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Sound is on unless the settings turned it off.
     */
    public static void initSettingsParams(Activity activity) {
        mIsSound = new AndroidPreferences(activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
                .getBooleanInitTrue("sound");
    }

    public static void initHorizontalList(Activity activity) {
        int size = PATH_TOPS_DP.length;
        TAB_MARGIN_LAYOUT = new int[size];
        TAB_MARGIN_IMAGE = new int[size];
        TAB_ANGLE = new int[size];
        for (int i = 0; i < size; i++) {
            int top = PATH_TOPS_DP[i];
            int nextTop = PATH_TOPS_DP[(i + 1) % size];
            TAB_MARGIN_LAYOUT[i] = convertDpToPx(activity, top);
            // The footprint sits half way to the next object, level with the objects' middles.
            TAB_MARGIN_IMAGE[i] = convertDpToPx(activity, (top + nextTop) / 2 + 20);
            TAB_ANGLE[i] = (int) Math.toDegrees(Math.atan2(nextTop - top, PATH_STEP_DP));
        }
    }

    public static void initScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void visibleWithDelay(final View view, int delay, Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    public static void hideWithDelay(final View view, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, delay);
    }

    /**
     * After the delay, shows the view and plays the animation on it.
     */
    public static void animationWithDelay(final Activity activity, final View view, final int animation, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                view.clearAnimation();
                view.startAnimation(AnimationUtils.loadAnimation(activity, animation));
            }
        }, delay);
    }

    /**
     * Slides the view so that its centre ends at the screen's centre, and keeps it there.
     */
    public static void moveViewToScreenCenter(View view, int duration) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float deltaX = mScreenWidth / 2f - (location[0] + view.getWidth() / 2f);
        float deltaY = mScreenHeight / 2f - (location[1] + view.getHeight() / 2f);

        TranslateAnimation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Draws the drawable into a new bitmap of the given size.
     */
    public static Bitmap prepareBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image at the largest power-of-two reduction that still covers the requested
     * size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * n distinct values from 0 to max - 1, in random order.
     */
    public static int[] generateRandomInt(int n, int max) {
        return generateRandomIntWithException(n, max, new int[0]);
    }

    /**
     * n distinct values from 0 to max - 1, none of them in except, in random order.
     */
    public static int[] generateRandomIntWithException(int n, int max, int[] except) {
        ArrayList<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            candidates.add(i);
        }
        for (int value : except) {
            candidates.remove(Integer.valueOf(value));
        }
        Collections.shuffle(candidates);

        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = candidates.get(i);
        }
        return values;
    }

    public static int getMaxArray(int[] tab) {
        int max = tab[0];
        for (int value : tab) {
            max = Math.max(max, value);
        }
        return max;
    }

    /**
     * The last learning object that has games: the puzzles exist for the first ones only.
     */
    public static int lastPosition(Activity activity) {
        return PuzzleCollection.getInstance(activity).size() - 1;
    }

    /**
     * Stores how far the child got with a learning object, from 1 (revealed) to 6 (all games).
     * A lower value than the stored one is ignored.
     */
    public static void setLearningObjectPreferences(Activity activity, int position, int value) {
        if (value > getLearningObjectPreferences(activity, position)) {
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt("learning_object_" + position, value).apply();
        }
    }

    public static int getLearningObjectPreferences(Activity activity, int position) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("learning_object_" + position, 0);
    }

    public static void moreAppsGooglePlay(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_more_apps))));
    }

    public static void purchaseFullVersion(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_full_version))));
    }

    public static void contactUs(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
