/*
 * Negates every element of the superclass's rotation matrix; for example, 0.5 becomes -0.5.
 */
package com.lorrerel.vrtechdemo;

import android.content.Context;

import com.lorrerel.virtualreality.LocalOrientationHandler;

public class InvertedLocalOrientationHandler extends LocalOrientationHandler {
    public InvertedLocalOrientationHandler(Context context) {
        super(context);
    }

    @Override
    public float[] getRotationMatrix() {
        // Changes the returned array in place and hands back that same array.
        float[] matrix = super.getRotationMatrix();
        for (int n = 0; n < matrix.length; n++) {
            matrix[n] = -1 * matrix[n];
        }
        return matrix;
    }
}
