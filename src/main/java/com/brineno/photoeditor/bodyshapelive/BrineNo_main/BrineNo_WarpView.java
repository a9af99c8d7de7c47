/*
 * Draws a bitmap through a 40 by 40 cell mesh and reshapes it by moving the mesh's vertices under
 * the finger. setWarpBitmap must come first: it lays the regular grid into original and copies it
 * to verts, and until then nothing draws and touches are refused. Each down or move event calls
 * warp, which shifts every vertex inside the brush by an amount scaled by a weight that falls
 * linearly from 1 at the brush point to 0 at its edge. restore copies original back.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reshapes a bitmap by touch: touches move the vertices of a mesh over it within a brush whose
 * effect falls off to nothing at its edge. Modes: 0 pull, 1 push, 2 move, 3 erase.
 */
public class BrineNo_WarpView extends View {

    /**
     * Cells per side. The vertex arrays hold (MESH + 1) squared x,y pairs, that is 41 * 41 * 2 =
     * 3362 floats.
     */
    private static final int MESH = 40;
    private static final float BRUSH_RADIUS = 60f;
    // How far pull and push move a vertex per touch event, as a part of its distance to the finger.
    private static final float STRENGTH = 0.1f;

    private Bitmap bitmap;
    /**
     * The regular grid positions, which erase and restore return to. They never change after
     * setWarpBitmap.
     */
    private float[] original;
    private float[] verts;
    /**
     * Starts in move mode.
     */
    private int mode = 2;
    private float lastX, lastY;

    public BrineNo_WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWarpBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        original = new float[(MESH + 1) * (MESH + 1) * 2];
        int i = 0;
        for (int y = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++) {
                // With a 320 pixel wide bitmap, column x sits at 8x pixels, so column 20 is at
                // 160.
                original[i++] = bitmap.getWidth() * x / (float) MESH;
                original[i++] = bitmap.getHeight() * y / (float) MESH;
            }
        }
        // A separate copy, so warping never alters the grid that erase and restore rely on.
        verts = original.clone();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void restore() {
        if (verts != null) {
            System.arraycopy(original, 0, verts, 0, verts.length);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Down resets the last point, so its warp gets a zero delta. Move then does nothing on
        // down, while pull, push and erase each take one step.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The brush stands where the finger was; move carries that area to where it is now.
            warp(lastX, lastY, event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    private void warp(float x, float y, float dx, float dy) {
        for (int i = 0; i < verts.length; i += 2) {
            float offsetX = verts[i] - x;
            float offsetY = verts[i + 1] - y;
            // A vertex 30 pixels from the brush point gets weight 1 - 30/60 = 0.5. At 60 pixels or
            // more the weight is 0 or below, and the vertex is skipped.
            float weight = 1 - (float) Math.hypot(offsetX, offsetY) / BRUSH_RADIUS;
            if (weight <= 0) {
                continue;
            }
            switch (mode) {
                case 0:
                    // Moves the vertex away from the brush point by a tenth of its offset times
                    // the weight. At 8 pixels the weight is about 0.867, so 168 becomes about
                    // 168.69.
                    verts[i] += offsetX * STRENGTH * weight;
                    verts[i + 1] += offsetY * STRENGTH * weight;
                    break;
                case 1:
                    // The mirror of the case above: the vertex moves toward the brush point by the
                    // same amount, so 168 becomes about 167.31.
                    verts[i] -= offsetX * STRENGTH * weight;
                    verts[i + 1] -= offsetY * STRENGTH * weight;
                    break;
                case 2:
                    // A drag of (10, 10) moves the vertex under the finger by the full 10 and one
                    // 8 pixels away by about 8.7.
                    verts[i] += dx * weight;
                    verts[i + 1] += dy * weight;
                    break;
                case 3:
                    // Moves the vertex its weight's share of the way back to its grid place. The
                    // vertex at the brush point resets at once, and repeated strokes bring the
                    // others close to their places.
                    verts[i] += (original[i] - verts[i]) * weight;
                    verts[i + 1] += (original[i + 1] - verts[i + 1]) * weight;
                    break;
            }
        }
    }
}
