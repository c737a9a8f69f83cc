/*
 * Holds, once per process, two jigsaw puzzles built from fixed piece layouts: index 0 uses the
 * object_5 images and index 1 the object_10 images. getInstance creates and fills the list on its
 * first call only.
 */
package com.rendanix.android.learnwithellie.models.puzzle;

import android.app.Activity;

import com.rendanix.android.learnwithellie.R;

import java.util.ArrayList;

public class PuzzleCollection extends ArrayList<Puzzle> {
    private static PuzzleCollection instance = null;

    public static PuzzleCollection getInstance(Activity context) {
        if (instance == null) {
            instance = new PuzzleCollection();
            instance.feedLevels(context);
        }

        return instance;
    }

    private PuzzleCollection() {
    }

    private void feedLevels(Activity context) {


        ArrayList<Piece> gameObject5 = new ArrayList<Piece>();

        // Arguments are image, width, height, x, y; each puzzle has six pieces in columns a, b, c
        // and rows 1 and 2, e.g. b1 sits at (401, 24) and is 238 by 185.
        gameObject5.add(new Piece(R.drawable.object_5_a1,231,221,224,24));
        gameObject5.add(new Piece(R.drawable.object_5_b1,238,185,401,24));
        gameObject5.add(new Piece(R.drawable.object_5_c1,192,185,584,24));

        gameObject5.add(new Piece(R.drawable.object_5_a2,193,184,224,193));
        gameObject5.add(new Piece(R.drawable.object_5_b2,238,220,363,157));
        gameObject5.add(new Piece(R.drawable.object_5_c2,230,220,547,157));

        ArrayList<Piece> gameObject10 = new ArrayList<Piece>();


        gameObject10.add(new Piece(R.drawable.object_10_a1,231,221,224,24));
        gameObject10.add(new Piece(R.drawable.object_10_b1,200,185,401,24));
        gameObject10.add(new Piece(R.drawable.object_10_c1,230,185,547,24));

        gameObject10.add(new Piece(R.drawable.object_10_a2,231,184,224,193));
        gameObject10.add(new Piece(R.drawable.object_10_b2,200,220,401,157));
        gameObject10.add(new Piece(R.drawable.object_10_c2,230,220,547,157));

        // The two-argument Puzzle constructor leaves mName empty and mIsFinish false.
        add(new Puzzle(R.drawable.object_5_img,gameObject5));
        add(new Puzzle(R.drawable.object_10_img,gameObject10));
    }
}
