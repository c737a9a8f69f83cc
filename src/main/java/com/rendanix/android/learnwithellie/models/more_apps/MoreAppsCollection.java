/*
 * Turns a JSON object's "more_apps" array into a list of MoreAppsObject entries, one per array
 * element, in array order.
 */
package com.rendanix.android.learnwithellie.models.more_apps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsCollection {
    private static final String MORE_APPS = "more_apps";

    public ArrayList<MoreAppsObject> mMoreAppsObjectArrayList;

    public MoreAppsCollection(JSONObject collectionObject) {
        mMoreAppsObjectArrayList = new ArrayList<MoreAppsObject>();

        // If the key is missing or is not an array, the list stays empty; if an element is not an
        // object, parsing stops and the earlier entries are kept.
        try {
            JSONArray categoryArray = collectionObject.getJSONArray(MORE_APPS);
            for (int i = 0; i < categoryArray.length(); ++i) {
                mMoreAppsObjectArrayList.add(new MoreAppsObject(categoryArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

}
