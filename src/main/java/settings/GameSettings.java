/*
 * Keeps one boolean in the game_settings preferences file; isEnabled asks the preferences on each
 * call, so a value set through another instance shows at once.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/** The main menu's sound toggle, stored. */
public class GameSettings {
    private final SharedPreferences prefs;

    public GameSettings(Context context) {
        prefs = context.getSharedPreferences("game_settings", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        // A value never written reads as on.
        return prefs.getBoolean("sound_enabled", true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("sound_enabled", enabled).apply();
    }
}
