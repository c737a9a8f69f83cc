/*
 * Groups a background drawable with its list of pieces, a finished flag and a name; both
 * constructors start the puzzle unfinished.
 */
package com.rendanix.android.learnwithellie.models.puzzle;

import java.util.ArrayList;

public class Puzzle {

    public int mBackground;
    public ArrayList<Piece> mPieces;
    public boolean mIsFinish;
    public String mName;

    public Puzzle(int background, ArrayList<Piece> pieces, String name) {
        mBackground = background;
        mPieces = pieces;
        mIsFinish = false;
        mName = name;
    }

    public Puzzle(int background, ArrayList<Piece> pieces) {
        mBackground = background;
        mPieces = pieces;
        mIsFinish = false;
        // Without a name, mName is the empty string rather than null.
        mName = "";
    }

}
