package com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils;

import android.graphics.RectF;

import java.util.List;

/**
 * A puzzle template: the areas of its pieces, in fractions of the puzzle's width and height. type
 * and index name it in PuzzleUtils.
 */
public class PuzzleLayout {
    private final int type;
    private final int index;
    /**
     * Fractions from 0 to 1 of the puzzle. Pieces take the areas in list order. The list is stored
     * as given.
     */
    private final List<RectF> areas;

    public PuzzleLayout(int type, int index, List<RectF> areas) {
        this.type = type;
        this.index = index;
        this.areas = areas;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public List<RectF> getAreas() {
        return areas;
    }
}
