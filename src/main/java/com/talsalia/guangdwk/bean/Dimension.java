/*
 * Mutable pair of integer width and height, both starting at 0.
 */
package com.talsalia.guangdwk.bean;

public class Dimension {
    public int mWidth;
    public int mHeight;
}
