/*
 * RectangleDrawable checks only for FULL_RECTANGLE; any other value gets the 0.5 extent.
 */
package com.lansosdk.box;

/** RECTANGLE spans -0.5..0.5 (scaled by size), FULL_RECTANGLE -1..1 (scaled by half size). */
public enum ShapeType {
    RECTANGLE, FULL_RECTANGLE
}
