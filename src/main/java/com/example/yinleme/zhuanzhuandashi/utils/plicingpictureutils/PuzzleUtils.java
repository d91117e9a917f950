/*
 * Builds the templates on demand and caches nothing, so every call returns new lists and RectF
 * objects. getPuzzleLayout picks the list for the given type and clamps the index into it.
 * getPuzzleLayouts uses type 0 for three pictures or fewer and grids above that. Areas are
 * fractions of the puzzle, in the form PuzzlePiece.getBounds expects.
 */
package com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The puzzle templates. Type 0 holds hand-drawn templates for one to three pieces; type 1 holds
 * grids for up to nine pieces, in rows of one to four columns or, turned, in columns.
 */
public class PuzzleUtils {
    private static final float THIRD = 1f / 3;

    public static PuzzleLayout getPuzzleLayout(int type, int count, int index) {
        List<PuzzleLayout> layouts = type == 0 ? straight(count) : grids(count);
        // An out-of-range index clamps to the first or last template, e.g. index 7 among four
        // returns the fourth.
        return layouts.get(Math.max(0, Math.min(index, layouts.size() - 1)));
    }

    public static List<PuzzleLayout> getPuzzleLayouts(int count) {
        return count <= 3 ? straight(count) : grids(count);
    }

    private static List<PuzzleLayout> straight(int count) {
        List<List<RectF>> templates = new ArrayList<>();
        // Zero or negative counts get the single full template. Counts above three get the
        // three-piece templates.
        if (count <= 1) {
            templates.add(Arrays.asList(new RectF(0, 0, 1, 1)));
        } else if (count == 2) {
            templates.add(Arrays.asList(new RectF(0, 0, .5f, 1), new RectF(.5f, 0, 1, 1)));
            templates.add(Arrays.asList(new RectF(0, 0, 1, .5f), new RectF(0, .5f, 1, 1)));
        } else {
            // Order: three equal columns, three equal rows, a left half beside two stacked
            // quarters, then a top half above two side-by-side quarters.
            templates.add(Arrays.asList(new RectF(0, 0, THIRD, 1), new RectF(THIRD, 0, 2 * THIRD, 1), new RectF(2 * THIRD, 0, 1, 1)));
            templates.add(Arrays.asList(new RectF(0, 0, 1, THIRD), new RectF(0, THIRD, 1, 2 * THIRD), new RectF(0, 2 * THIRD, 1, 1)));
            templates.add(Arrays.asList(new RectF(0, 0, .5f, 1), new RectF(.5f, 0, 1, .5f), new RectF(.5f, .5f, 1, 1)));
            templates.add(Arrays.asList(new RectF(0, 0, 1, .5f), new RectF(0, .5f, .5f, 1), new RectF(.5f, .5f, 1, 1)));
        }
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int i = 0; i < templates.size(); i++) {
            layouts.add(new PuzzleLayout(0, i, templates.get(i)));
        }
        return layouts;
    }

    private static List<PuzzleLayout> grids(int count) {
        // Counts are clamped to 1..9, so a request for 12 pictures gets nine areas.
        count = Math.max(1, Math.min(count, 9));
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int columns = 1; columns <= Math.min(count, 4); columns++) {
            for (int turned = 0; turned < 2; turned++) {
                List<RectF> areas = new ArrayList<>();
                // Ceiling division, e.g. 5 pictures in 2 columns need 3 rows.
                int rows = (count + columns - 1) / columns;
                for (int i = 0; i < count; i++) {
                    int row = i / columns;
                    // The last row's cells widen to share the row.
                    int inRow = row == rows - 1 ? count - row * columns : columns;
                    // Example: with 5 pictures in 2 columns, picture 4 sits alone in the last row,
                    // so it spans 0..1 across the bottom third.
                    float left = (float) (i % columns) / inRow;
                    float right = (float) (i % columns + 1) / inRow;
                    float top = (float) row / rows;
                    float bottom = (float) (row + 1) / rows;
                    // The turned variant swaps x and y, so rows become columns.
                    areas.add(turned == 0 ? new RectF(left, top, right, bottom) : new RectF(top, left, bottom, right));
                }
                // A full square grid, or a single row or column, is the same turned: list it once.
                boolean listed = false;
                for (PuzzleLayout layout : layouts) {
                    // RectF.equals compares coordinates, so List.equals finds layouts with
                    // identical areas.
                    listed |= layout.getAreas().equals(areas);
                }
                if (!listed) {
                    // The index is the layout's position in this list, so it matches what
                    // getPuzzleLayout(1, count, index) returns for the same count.
                    layouts.add(new PuzzleLayout(1, layouts.size(), areas));
                }
            }
        }
        return layouts;
    }
}
