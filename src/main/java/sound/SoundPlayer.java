package sound;

import android.content.Context;
import android.media.SoundPool;

import settings.GameSettings;

/** Plays a clip only while the main menu's sound toggle is on. */
public class SoundPlayer {
    private final GameSettings settings;

    public SoundPlayer(Context context) {
        settings = new GameSettings(context);
    }

    public void play(SoundPool pool, int soundId) {
        if (settings.isEnabled()) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
