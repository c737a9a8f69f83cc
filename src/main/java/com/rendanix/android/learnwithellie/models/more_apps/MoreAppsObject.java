/*
 * Reads one app entry's image URL, name, store link and star count from a JSON object.
 */
package com.rendanix.android.learnwithellie.models.more_apps;

import org.json.JSONObject;

public class MoreAppsObject {

    private static final String IMAGE_URL = "image_url";
    private static final String NAME = "name";
    private static final String LINK_URL = "play_store_url";
    private static final String STARS = "nb_stars";

    public String mImageURL;


    public String mName;

    public String mLinkURL;


    public int mStars;

    public MoreAppsObject(JSONObject jsonObject) {
        // Fields are read in order and any exception stops the reading, so a missing "name" leaves
        // it and every later field null or 0.
        try {
            mImageURL = jsonObject.getString(IMAGE_URL);
            mName = jsonObject.getString(NAME);
            mLinkURL = jsonObject.getString(LINK_URL);
            mStars = jsonObject.getInt(STARS);
        } catch (Exception e) {
        }
    }
}
