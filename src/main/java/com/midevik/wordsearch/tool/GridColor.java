/*
 * Holds a fixed palette of eighteen highlight colours and hands out one at random.
 */
package com.midevik.wordsearch.tool;

import android.graphics.Color;

import java.util.Random;

public class GridColor {

    /**
     * Every entry has alpha 150 of 255, so highlights are partly see-through, and no entry can
     * equal -1, the opaque-white int that WordSearchGridView uses to mean no colour chosen yet.
     */
    private static final int[] colors = new int[18];

    private static final Random rand = new Random();

    static {
        colors[0] = Color.argb(150, 255, 35, 35);
        colors[1] = Color.argb(150, 245, 130, 0);
        colors[2] = Color.argb(150, 255, 173, 70);
        colors[3] = Color.argb(150, 255, 220, 30);
        colors[4] = Color.argb(150, 251, 233, 131);
        colors[5] = Color.argb(150, 45, 225, 30);

        colors[6] = Color.argb(150, 255, 128, 128);
        colors[7] = Color.argb(150, 15, 245, 180);
        colors[8] = Color.argb(150, 130, 200, 230);
        colors[9] = Color.argb(150, 158, 215, 255);
        colors[10] = Color.argb(150, 50, 130, 235);
        colors[11] = Color.argb(150, 205, 75, 240);
        colors[12] = Color.argb(150, 185, 154, 255);
        colors[13] = Color.argb(150, 122, 115, 255);
        colors[14] = Color.argb(150, 255, 60, 105);
        colors[15] = Color.argb(150, 244, 115, 255);

        colors[16] = Color.argb(150, 202, 189, 191);
        colors[17] = Color.argb(150, 202, 166, 162);

    }

    public static int getRandomColor() {
        // nextInt(18) yields 0 to 17 with equal chance; two calls may return the same colour.
        return colors[rand.nextInt(colors.length)];
    }
}
