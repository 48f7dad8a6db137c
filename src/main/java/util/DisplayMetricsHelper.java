package util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The screen's size and density, which the main menu sets, the app's typeface, and the pack and
 * level chosen to play, which the pack grid sets and GameActivity reads.
 */
public class DisplayMetricsHelper {
    private static int screenWidth;
    private static int screenHeight;
    private static float density = 1f;
    private static String levelName;
    private static int levelNumber = 1;

    /** What the board needs to know of a pack: its name and the side of its square grid. */
    public static class PackInfo {
        public final String name;
        public final int size;

        PackInfo(String name) {
            this.name = name;
            size = name.charAt(0) - '0';
        }
    }

    /** A null levelName is the first pack, as GameActivity.startLevel defaults it. */
    public static PackInfo getPackInfo(String levelName, Context context) {
        return new PackInfo(levelName == null ? "5x5" : levelName);
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static float getDensity() {
        return density;
    }

    public static void setDensity(float value) {
        density = value;
    }

    public static String getLevelName() {
        return levelName;
    }

    public static void setLevelName(String name) {
        levelName = name;
    }

    public static int getLevelNumber() {
        return levelNumber;
    }

    public static void setLevelNumber(int number) {
        levelNumber = number;
    }
}
