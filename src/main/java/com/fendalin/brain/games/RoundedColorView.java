/*
 * Draws a view whose background is a PaintDrawable at alpha 102 of 255 (40%) with corner radius
 * half the given size. setColor changes only the paint color, and setCornerRadius can replace the
 * starting radius later.
 */
package com.fendalin.brain.games;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;

public class RoundedColorView extends View {
    public int color = Color.BLACK;
    PaintDrawable myDrawable;

    public RoundedColorView(Context context, int size) {
        super(context);
        myDrawable = new PaintDrawable();
        myDrawable.getPaint().setColor(color);
        myDrawable.setAlpha(102);
        myDrawable.setCornerRadius((float) (size / 2.0));
        this.setBackgroundDrawable(myDrawable);
    }

    public void setColor(int color) {
        this.color = color;
        myDrawable.getPaint().setColor(color);
    }

    public void setCornerRadius(float radius)
    {
        myDrawable.setCornerRadius(radius);
    }
}
