/*
 * Plays level 1 of pack 5x5 on real game screens under AppTest's bounded animators, covering
 * solving, restart, pack wrapping and hints, then checks every stored level and traces BoardView's
 * path rules on a 3x3 board. Hints live in GamePrefs and the chosen level in
 * DisplayMetricsHelper's static fields.
 */
package com.fendalin.brain.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import sound.SoundEffects;
import util.DisplayMetricsHelper;
import util.GamePrefs;

public class BoardTest extends AppTest {
    @Test
    public void levelPlayedByTouchEndsInTheSolvedDialogWithStars() {
        GameActivity game = Play.firstLevel().get();
        assertEquals("5x5 - 1", ((TextView) game.findViewById(R.id.currentlevel)).getText().toString());
        assertTrue(game.getFragmentManager().findFragmentByTag("TAG") instanceof InfoDialogFragment);
        Play.solve(game);
        // BoardView counts a move only on a release that changes the paths, so this asserts one
        // drag per pair.
        assertEquals(game.gameBoard.getDotCount(), game.moves);
        assertEquals(String.valueOf(game.moves), ((TextView) game.findViewById(R.id.moveText)).getText().toString());
        assertEquals(GameState.STATE_PAUSED, game.gameState);
        Dialog solved = ShadowDialog.getLatestDialog();
        assertTrue(solved.isShowing());
        assertNotNull(solved.findViewById(R.id.playnext));
        // The third star must show the full star, and pop, SoundEffects' level-complete clip, must
        // have played.
        assertEquals(R.drawable.fullstar, shadowOf(((ImageView) solved.findViewById(R.id.star3)).getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(SoundEffects.baseSound).wasResourcePlayed(R.raw.pop));
        // A pack name equal to "5x5" but read from elsewhere, as from stored settings
        DisplayMetricsHelper.setLevelName(new String("5x5"));
        DisplayMetricsHelper.setLevelNumber(1);
        GameActivity again = Robolectric.setupActivity(GameActivity.class);
        assertTrue(again.getFragmentManager().findFragmentByTag("TAG") instanceof InfoDialogFragment);
    }

    @Test
    public void restartClearsTheBoard() throws Exception {
        GameActivity game = Play.firstLevel().get();
        Play.solve(game, 'A');
        game.findViewById(R.id.restartbtn).performClick();
        // Solving pair A counted a move; restart must zero it and leave no path.
        assertEquals(0, game.moves);
        assertTrue(Play.drawn(game.gameBoard).isEmpty());
    }

    @Test
    public void nextAndPreviousWrapAcrossPacks() {
        ActivityController<GameActivity> controller = Play.firstLevel();
        controller.get().findViewById(R.id.previousbtn).performClick();
        Play.idle();
        GameActivity game = controller.get();
        // Previous from the first level of the first pack wraps to 9x9B level 30; next from there
        // wraps back.
        assertEquals("9x9B", game.levelName);
        assertEquals(30, game.levelNumber);
        game.findViewById(R.id.nexttbtn).performClick();
        Play.idle();
        assertEquals("5x5", controller.get().levelName);
        assertEquals(1, controller.get().levelNumber);
    }

    @Test
    public void hintDrawsOneSolutionPathAndUsesAHint() throws Exception {
        GameActivity game = Play.firstLevel().get();
        game.findViewById(R.id.hintbtn).performClick();
        // GamePrefs starts at three hints, so one hint leaves two, and the counter shows it.
        assertEquals(2, GamePrefs.getHintCount());
        assertEquals("2", ((TextView) game.findViewById(R.id.numhintstext)).getText().toString());
        String solution = LevelLoader.getInstance(game.getResources()).loadLevel("5x5", 1, false, game);
        Map<Character, List<Integer>> drawn = Play.drawn(game.gameBoard);
        // On an empty board showHint lays the whole traced path of the first capital met row by
        // row, so one pair is drawn.
        assertEquals(1, drawn.size());
        assertEquals(Play.solutionPaths(solution).get('A'), drawn.get('A'));

        GamePrefs.setHintCount(0);
        game.findViewById(R.id.hintbtn).performClick();
        Play.idle();
        // With no hints left the button opens NoHintsDialog instead.
        assertTrue(game.getFragmentManager().findFragmentByTag("TAG") instanceof GameActivity.NoHintsDialog);
    }

    @Test
    public void everyLevelHasASolutionJoiningEveryPairAndCoveringEveryCell() {
        LevelLoader loader = LevelLoader.getInstance(Play.firstLevel().get().getResources());
        // Each pack's grid side is its name's first digit, as PackInfo reads it.
        for (String pack : Arrays.asList("5x5", "6x6", "7x7", "7x7B", "8x8", "8x8B", "9x9", "9x9B")) {
            assertEquals(30, loader.getLevelCount(pack));
            for (int number = 1; number <= 30; number++) {
                String solution = loader.loadLevel(pack, number, false, null);
                String dots = loader.loadLevel(pack, number, true, null).replace(",", "");
                int size = pack.charAt(0) - '0';
                assertEquals(size * size, dots.length());
                HashSet<Integer> covered = new HashSet<>();
                for (Map.Entry<Character, List<Integer>> pair : Play.solutionPaths(solution).entrySet()) {
                    List<Integer> path = pair.getValue();
                    int end = path.get(path.size() - 1);
                    // A solution path needs more than one cell and must end on a dot of its own
                    // letter.
                    assertTrue(pack + " " + number, path.size() > 1 && dots.charAt(end) == pair.getKey());
                    covered.addAll(path);
                }
                // Together the paths must cover all size*size cells.
                assertEquals(pack + " " + number, size * size, covered.size());
            }
        }
        assertEquals(null, loader.loadLevel("5x5", 31, true, null));
    }

    @Test
    public void pathsStopAtOtherDotsBackUpAndJoinOnlyAtTheirPartner() throws Exception {
        GameActivity game = Play.firstLevel().get();
        BoardView board = game.gameBoard;
        // A 3x3 board numbered row by row: A's dots on 0 and 8, B's on 1 and 7.
        board.setBoard("AB.,...,.BA");
        Map<Character, List<Integer>> drawn = Play.drawn(board);
        // Pressing 0 starts A's path; extend refuses 1, B's dot, and 2, not next to 0, and the
        // lone cell is dropped on release.
        Play.drag(board, 3, Arrays.asList(0, 1, 2));
        assertTrue("no path through a dot of another colour", drawn.isEmpty());
        assertEquals(0, game.moves);
        // Returning to 4, at index 2, clears the cells after it.
        Play.drag(board, 3, Arrays.asList(0, 3, 4, 5, 4));
        assertEquals("backing up shortens the path", Arrays.asList(0, 3, 4), drawn.get('A'));
        // Pressing 4 takes up A's path by its end; 7 is B's dot and 6 is not next to 4, so nothing
        // changes.
        Play.drag(board, 3, Arrays.asList(4, 7, 6));
        assertEquals("a path ends on no other dot", Arrays.asList(0, 3, 4), drawn.get('A'));
        // Reaching 8, A's partner, joins the path, and isJoined then refuses 7.
        Play.drag(board, 3, Arrays.asList(4, 5, 8, 7));
        assertEquals("a path joined stops at its partner", Arrays.asList(0, 3, 4, 5, 8), drawn.get('A'));
        // B's new path enters 4, so cut clears A from its index of 4 onward; B then joins at 7.
        Play.drag(board, 3, Arrays.asList(1, 4, 7));
        assertEquals("a path drawn across another cuts it", Arrays.asList(0, 3), drawn.get('A'));
        // Three changing releases counted; A is no longer joined, so checkSolved leaves play
        // running.
        assertEquals(3, game.moves);
        assertEquals(GameState.STATE_PLAYING, game.gameState);
    }
}
