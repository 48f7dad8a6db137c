/*
 * Robolectric tests of level progress and scoring. Each test reaches a level through Play, solves
 * it or records a result, then checks what was stored. It reopens the pack grid to see which level
 * cells are enabled and which page the pager shows. It also checks the best move count in
 * PackSettings and that switching sound off in the menu silences the game. State passes from one
 * activity to the next only through what the app stores and through DisplayMetricsHelper's static
 * setters.
 */
package com.fendalin.brain.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sound.SoundEffects;
import util.DisplayMetricsHelper;

public class ProgressTest extends AppTest {
    @Test
    public void levelTappedInThePackGridStartsThatLevel() {
        SelectPackActivity select = Play.packSelection();
        ViewPager pager = select.findViewById(R.id.pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // On a fresh start only level 1 of 5x5 is open.
        assertFalse(Play.levelButton(pager, "5x5", 2).isEnabled());
        Play.levelButton(pager, "5x5", 1).performClick();
        // Tapping a level finishes the pack screen as it starts the game.
        assertTrue(select.isFinishing());
        GameActivity game = Play.next(select, GameActivity.class).get();
        assertEquals("5x5", game.levelName);
        assertEquals(1, game.levelNumber);
    }

    @Test
    public void leavingThePackScreenStopsTheLevelPulse() {
        ActivityController<SelectPackActivity> select = Robolectric.buildActivity(SelectPackActivity.class).setup();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this is the fragment of page 0.
        AnimatorSet pulse = ((PackFragment) select.get().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")).pulseAnimator;
        assertTrue(pulse.isStarted());
        // Pausing, stopping and destroying the pack screen must stop the pulse it started.
        select.pause().stop().destroy();
        assertFalse(pulse.isStarted());
    }

    @Test
    public void solvedLevelOpensTheNextAndTheLastPackPlayedOpensItsPage() {
        GameActivity game = Play.firstLevel().get();
        Play.solve(game);
        ViewPager pager = Play.packSelection().findViewById(R.id.pager);
        // Solving level 1 opens level 2 only; level 3 stays closed.
        assertTrue(Play.levelButton(pager, "5x5", 2).isEnabled());
        assertFalse(Play.levelButton(pager, "5x5", 3).isEnabled());
        game.findViewById(R.id.previousbtn).performClick();
        // After the game's previous button, a new pack grid must open on item 7, not item 0.
        assertEquals(7, ((ViewPager) Play.packSelection().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void lastLevelOfAPackOpensTheNextPackAndTheTopNeverFalls() {
        GameActivity game = Play.firstLevel().get();
        // saveBestScore is pointed at a level through DisplayMetricsHelper's setters. Saving level
        // 30 of 5x5 must open level 1 of 6x6, and saving the lower level 4 afterwards must not
        // close it again.
        DisplayMetricsHelper.setLevelName("5x5");
        DisplayMetricsHelper.setLevelNumber(30);
        game.saveBestScore();
        DisplayMetricsHelper.setLevelNumber(4);
        game.saveBestScore();
        ViewPager pager = Play.packSelection().findViewById(R.id.pager);
        // levelButton only finds cells in pages present in the view tree, so the pager is moved to
        // item 1 and idled first.
        pager.setCurrentItem(1, false);
        Play.idle();
        assertTrue(Play.levelButton(pager, "5x5", 30).isEnabled());
        assertTrue(Play.levelButton(pager, "6x6", 1).isEnabled());
        assertFalse(Play.levelButton(pager, "6x6", 2).isEnabled());
        assertFalse(Play.levelButton(pager, "7x7", 1).isEnabled());
    }

    @Test
    public void bestMovesAreStoredFirstThenOnlyWhenLower() {
        GameActivity game = Play.firstLevel().get();
        // One drag a pair solves the level, so a clean run takes as many moves as there are pairs.
        int pairs = game.gameBoard.getDotCount();
        // An extra move: the first step of a pair's path, drawn before the whole level.
        List<Integer> step = Play.solutionPaths(LevelLoader.getInstance(game.getResources())
                .loadLevel("5x5", 1, false, game)).get('A').subList(0, 2);
        int[] extraMoves = {1, 0, 1};
        // With 5 pairs the runs take 6, 5 and 6 moves. The first result is stored as it is (6),
        // the lower 5 replaces it, and the later 6 leaves 5.
        int[] best = {pairs + 1, pairs, pairs};
        for (int run = 0; run < 3; run++) {
            if (run > 0) {
                // Runs after the first restart the level through the replay button of the dialog
                // shown on solving.
                ShadowDialog.getLatestDialog().findViewById(R.id.replay).performClick();
            }
            for (int i = 0; i < extraMoves[run]; i++) {
                // Drawing the first two cells of pair A's path counts as one extra move; the 5 is
                // the side of a 5x5 board.
                Play.drag(game.gameBoard, 5, step);
            }
            Play.solve(game);
            assertEquals(pairs + extraMoves[run], game.moves);
            assertEquals(best[run], PackSettings.getInstance(game).getBestMoves(game.gameBoard.levelKey));
        }
        assertEquals(String.valueOf(pairs), ((TextView) game.findViewById(R.id.bestscore)).getText().toString());
    }

    @Test
    public void soundSwitchedOffOnTheMenuKeepsTheGameSilent() {
        // A separate menu's toggle is clicked once, switching sound off before the game starts.
        Robolectric.buildActivity(MainMenuActivity.class).setup().get().findViewById(R.id.toggleButton).performClick();
        Play.solve(Play.firstLevel().get());
        // The shadow of the shared SoundEffects.baseSound records which sounds were played, and
        // pop must not be one of them.
        assertFalse(shadowOf(SoundEffects.baseSound).wasResourcePlayed(R.raw.pop));
    }
}
