package util;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's stored hints, completed levels, game mode and ad-free purchase. */
public class GamePrefs {
    private static SharedPreferences prefs;

    public GamePrefs(Context context) {
        prefs = context.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }

    public static int getHintCount() {
        return prefs.getInt("hint_count", 3);
    }

    public static void setHintCount(int count) {
        prefs.edit().putInt("hint_count", count).apply();
    }

    public static int getCompletedLevels() {
        return prefs.getInt("completed_levels", 0);
    }

    public static void setCompletedLevels(int count) {
        prefs.edit().putInt("completed_levels", count).apply();
    }

    public static int getGameMode() {
        return prefs.getInt("game_mode", 1);
    }

    /** Set only by a purchase of the ad-free version; nothing in this app sells or sets it. */
    public static boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }
}
