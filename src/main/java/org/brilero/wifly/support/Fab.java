/*
 * Paints its own round button in onDraw: the stored colour fills a circle, shaded while pressed,
 * with an optional drawable centred at its intrinsic size; setters and press changes invalidate.
 */
package org.brilero.wifly.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round action button: a circle filled with the background colour, darker while pressed, with the
 * fill drawable in its middle.
 */
public class Fab extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colour;
    private Drawable fillDrawable;

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setBackgroundColor(int colour) {
        // Overrides without calling super, so no background drawable is set; only onDraw reads the
        // value.
        this.colour = colour;
        invalidate();
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Pressed scales each channel to three quarters and makes it opaque, so rgb(200, 100, 40)
        // becomes rgb(150, 75, 30).
        paint.setColor(isPressed() ? Color.rgb(Color.red(colour) * 3 / 4, Color.green(colour) * 3 / 4,
                Color.blue(colour) * 3 / 4) : colour);
        // The radius is half the shorter side, so a 100 by 80 view gets a circle of radius 40 at
        // (50, 40).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        if (fillDrawable != null) {
            int left = (width - fillDrawable.getIntrinsicWidth()) / 2;
            int top = (height - fillDrawable.getIntrinsicHeight()) / 2;
            fillDrawable.setBounds(left, top, left + fillDrawable.getIntrinsicWidth(),
                    top + fillDrawable.getIntrinsicHeight());
            fillDrawable.draw(canvas);
        }
    }
}
