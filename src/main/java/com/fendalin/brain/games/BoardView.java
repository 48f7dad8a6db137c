package com.fendalin.brain.games;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import util.DisplayMetricsHelper;

/**
 * The board of a level: pairs of dots of one colour on a square grid. The player presses on a dot,
 * or on the end of the path drawn from it, and drags through neighbouring cells to draw its path.
 * The level is solved when every pair is joined and every cell is covered.
 */
public class BoardView extends View {
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, 0xFFFF8000,
            Color.CYAN, Color.MAGENTA, 0xFF8B4513, Color.WHITE, 0xFF9050FF, 0xFFFF90C0, 0xFF008080};
    public GameActivity gameActivity;
    public String levelKey;
    private final boolean readOnly;
    private final DisplayMetricsHelper.PackInfo packInfo;
    private final int side;
    private int levelNumber;
    private int size;
    // The board's cells row by row: a pair's letter on its dots, '.' elsewhere.
    private String dots = "";
    // Each pair's path, from the dot it was drawn from.
    private final Map<Character, List<Integer>> paths = new TreeMap<>();
    private List<Integer> active;
    private String before = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * readOnly: the board only shows the level and takes no touches. mode: the game mode; 1, pairs
     * joined by paths, is the only one, so the board does not keep it.
     */
    public BoardView(Context context, int width, int height, boolean readOnly, DisplayMetricsHelper.PackInfo packInfo, int mode) {
        super(context);
        this.side = Math.min(width, height);
        this.readOnly = readOnly;
        this.packInfo = packInfo;
        size = packInfo.size;
    }

    /** Begins play on the board as it is set: no path drawn. */
    public void start() {
        paths.clear();
        active = null;
        before = paths.toString();
        invalidate();
    }

    /** Sets the level's clean text (LevelLoader.loadLevel) and starts it. */
    public void setBoard(String text) {
        size = text.split(",").length;
        dots = text.replace(",", "");
        levelNumber = DisplayMetricsHelper.getLevelNumber();
        levelKey = packInfo.name + "_" + levelNumber;
        start();
    }

    /** The number of pairs. */
    public int getDotCount() {
        return dots.replaceAll("[^A-Z]", "").length() / 2;
    }

    /** Lays the solution's path of the first pair that is not drawn as the solution draws it. */
    public void showHint() {
        String solution = LevelLoader.getInstance(getResources())
                .loadLevel(packInfo.name, levelNumber, false, getContext()).replace(",", "");
        for (int cell = 0; cell < solution.length(); cell++) {
            char pair = solution.charAt(cell);
            if (!Character.isUpperCase(pair)) {
                continue;
            }
            List<Integer> hint = trace(solution, cell);
            List<Integer> path = paths.get(pair);
            if (path == null || !new HashSet<>(path).equals(new HashSet<>(hint))) {
                cut(hint);
                paths.put(pair, hint);
                break;
            }
        }
        invalidate();
        checkSolved();
    }

    private List<Integer> trace(String solution, int cell) {
        List<Integer> path = new ArrayList<>();
        char pair = Character.toUpperCase(solution.charAt(cell));
        while (cell >= 0) {
            path.add(cell);
            int next = -1;
            for (int n : new int[]{cell - size, cell + size, cell - 1, cell + 1}) {
                if (n >= 0 && n < solution.length() && adjacent(cell, n) && !path.contains(n)
                        && Character.toUpperCase(solution.charAt(n)) == pair) {
                    next = n;
                }
            }
            cell = next;
        }
        return path;
    }

    private boolean adjacent(int a, int b) {
        return Math.abs(a / size - b / size) + Math.abs(a % size - b % size) == 1;
    }

    // A path is joined when it ends on a dot: the partner of the one it starts from.
    private boolean isJoined(List<Integer> path) {
        return path.size() > 1 && dots.charAt(path.get(path.size() - 1)) != '.';
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readOnly || dots.isEmpty() || gameActivity.gameState != GameState.STATE_PLAYING) {
            return false;
        }
        float cellSize = side / (float) size;
        int column = (int) (event.getX() / cellSize);
        int row = (int) (event.getY() / cellSize);
        int cell = event.getX() < 0 || event.getY() < 0 || column >= size || row >= size ? -1 : row * size + column;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            before = paths.toString();
            active = null;
            if (cell >= 0 && dots.charAt(cell) != '.') {
                active = new ArrayList<>();
                active.add(cell);
                paths.put(dots.charAt(cell), active);
            } else {
                for (List<Integer> path : paths.values()) {
                    if (path.get(path.size() - 1) == cell) {
                        active = path;
                    }
                }
            }
        } else if (active != null && cell >= 0) {
            extend(cell);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            active = null;
            paths.values().removeIf(path -> path.size() < 2);
            if (!paths.toString().equals(before)) {
                gameActivity.moves++;
                gameActivity.updateStats();
                checkSolved();
            }
        }
        invalidate();
        return true;
    }

    private void extend(int cell) {
        int at = active.indexOf(cell);
        if (at >= 0) {
            // Backing up shortens the path.
            active.subList(at + 1, active.size()).clear();
            return;
        }
        char here = dots.charAt(cell);
        if (isJoined(active) || !adjacent(active.get(active.size() - 1), cell)
                || (here != '.' && here != dots.charAt(active.get(0)))) {
            return;
        }
        cut(Collections.singletonList(cell));
        active.add(cell);
    }

    // A path laid across others cuts each of them at its first cell that it covers.
    private void cut(List<Integer> cells) {
        for (List<Integer> other : paths.values()) {
            for (int i = 1; i < other.size(); i++) {
                if (cells.contains(other.get(i))) {
                    other.subList(i, other.size()).clear();
                }
            }
        }
    }

    private void checkSolved() {
        int covered = 0;
        for (List<Integer> path : paths.values()) {
            if (!isJoined(path)) {
                return;
            }
            covered += path.size();
        }
        if (paths.size() == getDotCount() && covered == dots.length()) {
            gameActivity.gameState = GameState.STATE_PAUSED;
            gameActivity.saveBestScore();
            gameActivity.onLevelComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = side / (float) size;
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
        for (int i = 0; i <= size; i++) {
            canvas.drawLine(i * cellSize, 0, i * cellSize, side, paint);
            canvas.drawLine(0, i * cellSize, side, i * cellSize, paint);
        }
        paint.setStrokeWidth(cellSize / 3);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Map.Entry<Character, List<Integer>> entry : paths.entrySet()) {
            paint.setColor(COLORS[(entry.getKey() - 'A') % COLORS.length]);
            List<Integer> path = entry.getValue();
            for (int i = 1; i < path.size(); i++) {
                int from = path.get(i - 1);
                int to = path.get(i);
                canvas.drawLine((from % size + 0.5f) * cellSize, (from / size + 0.5f) * cellSize,
                        (to % size + 0.5f) * cellSize, (to / size + 0.5f) * cellSize, paint);
            }
        }
        for (int i = 0; i < dots.length(); i++) {
            if (dots.charAt(i) != '.') {
                paint.setColor(COLORS[(dots.charAt(i) - 'A') % COLORS.length]);
                canvas.drawCircle((i % size + 0.5f) * cellSize, (i / size + 0.5f) * cellSize, cellSize * 0.35f, paint);
            }
        }
    }
}
