package com.fendalin.brain.games;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored progress: the level last played, the top pack and level solved (which open the pack
 * grid's levels) and the best moves of each level. Each instance reads the stored values afresh.
 */
public class PackSettings {
    private final SharedPreferences prefs;
    public String lastLevelName;
    public int lastLevelNumber;

    private PackSettings(Context context) {
        prefs = context.getSharedPreferences("pack_settings", Context.MODE_PRIVATE);
        lastLevelName = prefs.getString("lastLevelName", "5x5");
        lastLevelNumber = prefs.getInt("lastLevelNumber", 1);
    }

    public static PackSettings getInstance(Context context) {
        return new PackSettings(context);
    }

    public void save() {
        prefs.edit().putString("lastLevelName", lastLevelName).putInt("lastLevelNumber", lastLevelNumber).apply();
    }

    /** The pack last played. */
    public String getPackName() {
        return lastLevelName;
    }

    public String getTopPackName() {
        return prefs.getString("topPackName", "5x5");
    }

    public void setTopPackName(String name) {
        prefs.edit().putString("topPackName", name).apply();
    }

    public int getTopLevelNumber() {
        return prefs.getInt("topLevelNumber", 0);
    }

    public void setTopLevelNumber(int number) {
        prefs.edit().putInt("topLevelNumber", number).apply();
    }

    /** The top pack solved: the pack grid opens the levels up to the one after the top level. */
    public String getUnlockedLevel() {
        return getTopPackName();
    }

    public int getUnlockedCount() {
        return getTopLevelNumber();
    }

    /** 0 while the level is unsolved. */
    public int getBestMoves(String levelKey) {
        return prefs.getInt("best_" + levelKey, 0);
    }

    public void setBestMoves(String levelKey, int moves) {
        prefs.edit().putInt("best_" + levelKey, moves).apply();
    }
}
