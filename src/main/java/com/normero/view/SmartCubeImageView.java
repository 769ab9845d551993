/*
 * A fixed-view cube picture built on the inherited 3D view: animateMove hands its three arguments
 * straight to scramble, and showCase hands the name to setCase.
 */
package com.normero.view;

import android.content.Context;
import android.util.AttributeSet;

/** 智能魔方对话框里没有立体视图时用的魔方图：固定视角，显示打乱后的状态与当前阶段名。 */
public class SmartCubeImageView extends SmartCube3DView {
    public SmartCubeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateMove(String scramble, String solvedState, int degrees) {
        scramble(scramble, solvedState, degrees);
    }

    public void showCase(String name) {
        setCase(name);
    }
}
