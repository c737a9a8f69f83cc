package com.rendanix.android.learnwithellie.models.puzzle;

import java.io.Serializable;

/**
 * mPiece is a drawable id. Width and height are the piece's final size, and mX and mY give its
 * position.
 */
public class Piece implements Serializable{
    /** Serial Version UID. (Constante requise pour l'interface Serializable) */
    public static final long serialVersionUID = -151917089264689442L;

    public int mPiece;
    public int mWidth;//Taile finale piece
    public int mHeight;//Mettre les getters
    public int mX;
    public int mY;

    public Piece(int piece, int width, int height, int x, int y) {
        mPiece = piece;
        mWidth = width;
        mHeight = height;
        mX = x;
        mY = y;
    }

}
