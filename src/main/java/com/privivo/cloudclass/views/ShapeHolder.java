/*
 * Pairs a ShapeDrawable with the coordinates it is drawn at and an optional paint; callers move
 * the shape by setting x and y.
 */
package com.privivo.cloudclass.views;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

/**
 * A shape drawable with its position, for the indicators that draw it at (x, y).
 */
public class ShapeHolder {
    private float x = 0;
    private float y = 0;
    private ShapeDrawable shape;
    private Paint paint;

    public ShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void resizeShape(float width, float height) {
        // Resizes the drawable's Shape directly, so the drawable must hold one; the drawable's
        // bounds are left unchanged.
        shape.getShape().resize(width, height);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public ShapeDrawable getShape() {
        return shape;
    }
}
