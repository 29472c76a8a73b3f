// Stand-in for the dlib face detector's result, which no registry serves: one face's rectangle
// and its landmarks.
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public class VisionDetRet {
    private int left, top, right, bottom;
    private final ArrayList<Point> landmarks;

    public VisionDetRet(int left, int top, int right, int bottom, ArrayList<Point> landmarks) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.landmarks = landmarks;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /** The live list: a caller that moves these points moves the result's landmarks. */
    public ArrayList<Point> getFaceLandmarks() {
        return landmarks;
    }

    /** Scales the rectangle only; the landmarks are left to the caller. */
    public void fixPointsWithRatio(float widthRatio, float heightRatio) {
        left = (int) (left * widthRatio);
        top = (int) (top * heightRatio);
        right = (int) (right * widthRatio);
        bottom = (int) (bottom * heightRatio);
    }

    /** Clamps the rectangle inside an image of width by height. */
    public void fixRectPoints(int width, int height) {
        left = Math.max(0, Math.min(left, width));
        top = Math.max(0, Math.min(top, height));
        right = Math.max(left, Math.min(right, width));
        bottom = Math.max(top, Math.min(bottom, height));
    }
}
