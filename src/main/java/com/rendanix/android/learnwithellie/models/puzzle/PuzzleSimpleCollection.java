/*
 * Holds, once per process, two simpler puzzles made of whole-image pieces over a shadow
 * background: five pieces for the object_5 puzzle at index 0 and four for the object_10 puzzle at
 * index 1. Like PuzzleCollection, it is filled only on the first getInstance call.
 */
package com.rendanix.android.learnwithellie.models.puzzle;

import android.app.Activity;

import com.rendanix.android.learnwithellie.R;

import java.util.ArrayList;

public class PuzzleSimpleCollection extends ArrayList<Puzzle> {
    private static PuzzleSimpleCollection instance = null;

    public static PuzzleSimpleCollection getInstance(Activity context) {
        if (instance == null) {
            instance = new PuzzleSimpleCollection();
            instance.feedLevels(context);
        }

        return instance;
    }

    private PuzzleSimpleCollection() {
    }

    private void feedLevels(Activity context) {


        //5 Pieces
        ArrayList<Piece> game5Pieces = new ArrayList<Piece>();

        // All pieces share the size 350 by 350 and the position (0, 0), so here only the image id
        // and the list order tell pieces apart.
        game5Pieces.add(new Piece(R.drawable.puzzle_object_5_piece_1,350,350,0,0)); //TODO how to determinate x and y?
        game5Pieces.add(new Piece(R.drawable.puzzle_object_5_piece_2,350,350,0,0));
        game5Pieces.add(new Piece(R.drawable.puzzle_object_5_piece_3,350,350,0,0));
        game5Pieces.add(new Piece(R.drawable.puzzle_object_5_piece_4,350,350,0,0));
        game5Pieces.add(new Piece(R.drawable.puzzle_object_5_piece_5,350,350,0,0));

        ArrayList<Piece> game10Pieces = new ArrayList<Piece>();

        game10Pieces.add(new Piece(R.drawable.puzzle_object_10_piece_1,350,350,0,0)); //TODO how to determinate x and y?
        game10Pieces.add(new Piece(R.drawable.puzzle_object_10_piece_2,350,350,0,0));
        game10Pieces.add(new Piece(R.drawable.puzzle_object_10_piece_3,350,350,0,0));
        game10Pieces.add(new Piece(R.drawable.puzzle_object_10_piece_4,350,350,0,0));

        // Each puzzle's background is the object's shadow drawable; mName stays empty.
        add(new Puzzle(R.drawable.puzzle_object_5_shadow, game5Pieces));
        add(new Puzzle(R.drawable.puzzle_object_10_shadow, game10Pieces));

    }
}
