package com.fendalin.brain.games;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The levels of every pack, read from res/raw/levels.txt: a line a level, its pack name, a space and
 * its solved board, rows split by commas. Each cell holds the letter of the pair whose path covers
 * it: capital on the pair's two dots, small on the cells between them.
 */
public class LevelLoader {
    private static LevelLoader instance;
    private final Map<String, List<String>> packs = new HashMap<>();

    private LevelLoader(Resources resources) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.levels)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 2) {
                    if (!packs.containsKey(parts[0])) {
                        packs.put(parts[0], new ArrayList<String>());
                    }
                    packs.get(parts[0]).add(parts[1]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("The levels can't be read", e);
        }
    }

    public static LevelLoader getInstance(Resources resources) {
        if (instance == null) {
            instance = new LevelLoader(resources);
        }
        return instance;
    }

    public int getLevelCount(String pack) {
        List<String> levels = packs.get(pack);
        return levels == null ? 0 : levels.size();
    }

    /**
     * The level's text, or null where the pack or number has none. A clean level is the board as
     * play starts: its dots alone, '.' on every other cell; otherwise the solved board.
     */
    public String loadLevel(String pack, int number, boolean clean, Context context) {
        List<String> levels = packs.get(pack);
        if (levels == null || number < 1 || number > levels.size()) {
            return null;
        }
        String level = levels.get(number - 1);
        return clean ? level.replaceAll("[a-z]", ".") : level;
    }
}
