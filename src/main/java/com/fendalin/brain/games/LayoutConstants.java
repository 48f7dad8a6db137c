/*
 * Holds mutable static layout defaults: a margin, a text size and cell dimensions.
 */
package com.fendalin.brain.games;

public abstract class LayoutConstants
{
    public static int margin = 10;
    public static int textSize = 68;
    public static int cellWidth = 50;
    public static int cellHeight = 50;

}
