/*
 * A point of a drawn figure, in view pixels.
 */
package com.xm.ui.widget.drawgeometry.model;

public class GeometryPoints {
    public float x;
    public float y;

    public GeometryPoints(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
