// Stand-in for the game's matrix stack (class_4587): 2D translate and scale, pushed and popped.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** scale x, scale y, translate x, translate y */
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = {1, 1, 0, 0};

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22909() {
        top = stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        top[2] += top[0] * x;
        top[3] += top[1] * y;
    }

    public void method_22905(float x, float y, float z) {
        top[0] *= x;
        top[1] *= y;
    }

    int x(float x) { return Math.round(top[2] + top[0] * x); }
    int y(float y) { return Math.round(top[3] + top[1] * y); }
    int scaleX(float width) { return Math.round(top[0] * width); }
    int scaleY(float height) { return Math.round(top[1] * height); }
}
