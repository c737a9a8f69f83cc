package com.rendanix.android.learnwithellie.preferences;

import android.content.SharedPreferences;

/**
 * The puzzles' preferences file. The puzzle screens open it and read nothing from it yet.
 */
public class PuzzlePreferences {

    private SharedPreferences mPreferences;

    public PuzzlePreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }
}
