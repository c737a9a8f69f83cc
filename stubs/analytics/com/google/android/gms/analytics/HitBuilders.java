/*
 * Stand-in for Google Analytics' HitBuilders: a screen view hit is a plain map of its parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> mParams = new HashMap<String, String>();

        public ScreenViewBuilder set(String paramName, String paramValue) {
            mParams.put(paramName, paramValue);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
