/*
 * Helpers that drive the app as a player does. packSelection and firstLevel chain menu, pack grid
 * and game: next reads the intent the current activity started and builds the next activity from
 * it. levelButton walks the view tree for a pack cell by its tag. solutionPaths turns a solved
 * board string (rows split by commas) into one ordered cell path per pair, which solve feeds to
 * drag as a touch sequence per pair. drawn reads BoardView's private paths map by reflection.
 */
package com.fendalin.brain.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Drives the app as a player does: from the main menu through the pack grid into a level, and by touch. */
final class Play {
    /**
     * Runs the tasks queued on the main looper, so posted UI work has happened before the caller
     * asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that `from` started last, brought up. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if `from` started a different activity than `type`.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so its extras reach the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Main menu, then Start. */
    static SelectPackActivity packSelection() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnStart).performClick();
        return next(menu, SelectPackActivity.class).get();
    }

    /** Main menu, Start, then level 1 of 5x5 in the pack grid. */
    static ActivityController<GameActivity> firstLevel() {
        SelectPackActivity select = packSelection();
        levelButton(select.findViewById(R.id.pager), "5x5", 1).performClick();
        return next(select, GameActivity.class);
    }

    /**
     * Depth-first search that returns the first view whose CellTag matches pack and number, or
     * null if none does.
     */
    static View levelButton(View view, String pack, int number) {
        Object tag = view.getTag();
        if (tag instanceof PackFragment.CellTag && ((PackFragment.CellTag) tag).gridSize.equals(pack)
                && ((PackFragment.CellTag) tag).number == number) {
            return view;
        }
        // The instanceof test in the condition lets leaf views fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = levelButton(((ViewGroup) view).getChildAt(i), pack, number);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each pair's solution path, traced through the solved board from the pair's first dot. */
    static Map<Character, List<Integer>> solutionPaths(String solution) {
        String cells = solution.replace(",", "");
        // The row count is taken as the side length, so the board is treated as square.
        int size = solution.split(",").length;
        // A TreeMap returns pairs in letter order, so solve always draws them in the same order.
        Map<Character, List<Integer>> paths = new TreeMap<>();
        for (int start = 0; start < cells.length(); start++) {
            char pair = cells.charAt(start);
            // Only an uppercase letter starts a path, and only the first one met row by row;
            // lowercase letters only continue a path. Example: "Aa,Bb" gives A to [0, 1] and B to
            // [2, 3].
            if (Character.isUpperCase(pair) && !paths.containsKey(pair)) {
                List<Integer> path = new ArrayList<>();
                for (int cell = start; cell >= 0; ) {
                    path.add(cell);
                    int next = -1;
                    // Neighbours above, below, left and right; left and right become -1 on the
                    // board's edge so the walk cannot wrap into the next row, and the bounds test
                    // below drops rows off the board.
                    for (int n : new int[]{cell - size, cell + size, cell % size > 0 ? cell - 1 : -1, cell % size < size - 1 ? cell + 1 : -1}) {
                        if (n >= 0 && n < cells.length() && !path.contains(n) && Character.toUpperCase(cells.charAt(n)) == pair) {
                            // If several unvisited neighbours match, the last in this order wins;
                            // with none, next stays -1 and the walk ends.
                            next = n;
                        }
                    }
                    cell = next;
                }
                paths.put(pair, path);
            }
        }
        return paths;
    }

    /** Draws each of the level's pairs along its solution path, a drag a pair, except those skipped. */
    static void solve(GameActivity game, char... skipped) {
        String solution = LevelLoader.getInstance(game.getResources()).loadLevel(game.levelName, game.levelNumber, false, game);
        for (Map.Entry<Character, List<Integer>> entry : solutionPaths(solution).entrySet()) {
            // A skipped pair gets no drag, which leaves the level unsolved.
            if (new String(skipped).indexOf(entry.getKey()) < 0) {
                drag(game.gameBoard, solution.split(",").length, entry.getValue());
            }
        }
        idle();
    }

    /** One drag through the given cells of a board with `size` cells a side. */
    static void drag(BoardView board, int size, List<Integer> cells) {
        // Side of one cell in pixels, taken from the board's layout width.
        float cell = board.getLayoutParams().width / (float) size;
        // Runs cells.size() + 1 times: DOWN on the first cell, MOVE through the rest, then UP on
        // the last cell again. For [0, 1]: DOWN at 0, MOVE at 1, UP at 1.
        for (int i = 0; i <= cells.size(); i++) {
            int at = cells.get(Math.min(i, cells.size() - 1));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches the cell's centre: column at % size and row at / size, plus a half. With
            // size 5 and 100-pixel cells, cell 7 gives (250, 150).
            board.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (at % size + 0.5f) * cell, (at / size + 0.5f) * cell, 0));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<Character, List<Integer>> drawn(BoardView board) throws Exception {
        // Field.get returns the object the board holds, so the map seen is the board's own.
        Field paths = BoardView.class.getDeclaredField("paths");
        paths.setAccessible(true);
        return (Map<Character, List<Integer>>) paths.get(board);
    }
}
