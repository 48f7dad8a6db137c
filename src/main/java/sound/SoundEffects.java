package sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fendalin.brain.games.R;

/** The game's clips, loaded into one pool: a level completed, and the last level of a pack. */
public class SoundEffects {
    public static SoundPool baseSound;
    public static int levelCompleteSound;
    public static int finalLevelSound;

    public SoundEffects(Context context) {
        // Each game screen builds these anew, so the pool of the one before goes first.
        if (baseSound != null) {
            baseSound.release();
        }
        baseSound = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        levelCompleteSound = baseSound.load(context, R.raw.pop, 1);
        finalLevelSound = baseSound.load(context, R.raw.success1, 1);
    }
}
