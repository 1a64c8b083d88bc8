/*
 * Keeps the last wallet, tag and referral code in the app's private "settings" preferences:
 * saveRipple writes all three in one edit, and loadData reads them back as an immutable Setting,
 * with an empty string for any key that was never saved.
 */
package com.evberio.ripple;

import android.content.Context;
import android.content.SharedPreferences;

class Settings {
    private static final String PREFERENCES = "settings";

    static Setting loadData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return new Setting(preferences.getString("ripple", ""), preferences.getString("tag", ""),
                preferences.getString("ref", ""));
    }

    static void saveRipple(Context context, String ripple, String tag, String ref) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadData right after already sees the new values.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("ripple", ripple)
                .putString("tag", tag)
                .putString("ref", ref)
                .apply();
    }

    static class Setting {
        private final String ripple, tag, ref;

        Setting(String ripple, String tag, String ref) {
            this.ripple = ripple;
            this.tag = tag;
            this.ref = ref;
        }

        String getRipple() {
            return ripple;
        }

        String getTag() {
            return tag;
        }

        String getRef() {
            return ref;
        }
    }
}
