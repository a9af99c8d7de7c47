/*
 * Tests the editor with a 320x240 bitmap placed in the static sharedBitmap before the activity is
 * built, since the editor reads it on start. touch picks a tool button and replays a stroke on the
 * warp view. drawnAt uses the mesh captured by AppLauncher.drawnMesh to find where a grid point is
 * now drawn. The tests cover showing the photo, each tool's effect inside and outside the 60 pixel
 * brush, erase and restore, compare, save and share, a failing save, and back.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brineno.photoeditor.bodyshapelive.AppLauncher;
import com.brineno.photoeditor.bodyshapelive.BrineNo_HomeActivity;
import com.brineno.photoeditor.bodyshapelive.BrineNo_SaveNShareActivity;
import com.brineno.photoeditor.bodyshapelive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class BrineNo_MainActivityTest {

    private BrineNo_MainActivity editor;
    private BrineNo_WarpView warpView;

    @Before
    public void openEditor() {
        // At 320x240 the mesh cells are 8x6 pixels, so points such as (168, 120) and (160, 126)
        // are exact vertex positions that drawnAt can find.
        BrineNo_HomeActivity.sharedBitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(BrineNo_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        warpView = editor.findViewById(R.id.signature_canvas);
    }

    /** Picks a tool, then touches the photo: down at the first point, a move to each further one. */
    private void touch(int tool, float... points) {
        editor.findViewById(tool).performClick();
        for (int i = 0; i < points.length; i += 2) {
            // The first point is a down, which sets the brush's last point. Each later point is a
            // move from the point before it.
            warpView.dispatchTouchEvent(AppLauncher.touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1]));
        }
    }

    /** Where the mesh now draws the point that stood at (x, y) on the regular grid. */
    private float[] drawnAt(float x, float y) {
        float[][] mesh = AppLauncher.drawnMesh(warpView);
        int i = 0;
        // The floats are compared exactly, which works because the reference grid is built with
        // the same formula as the view's own.
        while (mesh[1][i] != x || mesh[1][i + 1] != y) {
            i += 2;
        }
        return new float[] {mesh[0][i], mesh[0][i + 1]};
    }

    private int backgroundOf(int tool) {
        // The chosen tool carries colorBack as its background color and an unchosen one carries 0.
        return ((ColorDrawable) editor.findViewById(tool).getBackground()).getColor();
    }

    @Test
    public void editorShowsThePhoto() {
        // The container takes the bitmap's 240 pixel height.
        assertEquals(240, editor.findViewById(R.id.lay_reltv).getHeight());
        assertSame(BrineNo_HomeActivity.sharedBitmap, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image1)).getDrawable()).getBitmap());
        assertEquals(0, AppLauncher.movedMeshPoints(warpView));
        // The bottom right grid point is drawn in place, at x 320, the bitmap's width.
        assertEquals(320f, drawnAt(320, 240)[0], 0f);
    }

    @Test
    public void eachToolHighlightsItsButtonAndWarpsItsWayWithinTheBrush() {
        int highlight = editor.getResources().getColor(R.color.colorBack);
        assertEquals(highlight, backgroundOf(R.id.lay_move));
        // Down at (160, 120), then a move to (170, 130): the vertex at the brush point takes the
        // full (10, 10) shift.
        touch(R.id.lay_move, 160, 120, 170, 130);
        assertEquals(170f, drawnAt(160, 120)[0], 0.01f);
        assertEquals(130f, drawnAt(160, 120)[1], 0.01f);
        // (168, 120) is 8 pixels off with a weight of about 0.87. It moves under 10 pixels, so it
        // ends below 178.
        assertTrue(drawnAt(168, 120)[0] < 178);
        // 64 pixels away lies outside the 60 pixel brush, so this point stays put.
        assertEquals(224f, drawnAt(224, 120)[0], 0f);

        warpView.restore();
        // A single down pulls once: (168, 120) goes out to about 168.69 and (160, 126) to about
        // 126.54, both away from the brush point.
        touch(R.id.lay_pull, 160, 120);
        assertTrue(drawnAt(168, 120)[0] > 168);
        assertTrue(drawnAt(160, 126)[1] > 126);
        assertEquals(224f, drawnAt(224, 120)[0], 0f);
        assertEquals(highlight, backgroundOf(R.id.lay_pull));

        warpView.restore();
        touch(R.id.lay_push, 160, 120);
        // Push is the mirror: the same points end at about 167.31 and 125.46.
        assertTrue(drawnAt(168, 120)[0] < 168);
        assertTrue(drawnAt(160, 126)[1] < 126);
        assertEquals(0, backgroundOf(R.id.lay_pull));
    }

    @Test
    public void eraseAndRestoreBringTheOriginalBack() {
        // A down and a move at the same point pull twice, since pull ignores the stroke's delta.
        touch(R.id.lay_pull, 160, 120, 160, 120);
        int pulled = AppLauncher.movedMeshPoints(warpView);
        // Each of the seven erase steps takes a vertex its weight's share of the way back. (168,
        // 120) comes within 0.01 of 168, while points near the brush edge keep some offset.
        touch(R.id.lay_erase, 160, 120, 160, 120, 160, 120, 160, 120, 160, 120, 160, 120, 160, 120);
        assertEquals(168f, drawnAt(168, 120)[0], 0.01f);
        assertTrue(AppLauncher.movedMeshPoints(warpView) < pulled);

        editor.findViewById(R.id.btn_restore).performClick();
        // restore copies the whole grid back in one step, so no vertex is left moved.
        assertEquals(0, AppLauncher.movedMeshPoints(warpView));
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() {
        View compare = editor.findViewById(R.id.compare);
        // While compare is held, the plain image shows and the warp view is gone. Release brings
        // the warp view back.
        compare.dispatchTouchEvent(AppLauncher.touch(MotionEvent.ACTION_DOWN, 1, 1));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, warpView.getVisibility());
        compare.dispatchTouchEvent(AppLauncher.touch(MotionEvent.ACTION_UP, 1, 1));
        assertEquals(View.VISIBLE, warpView.getVisibility());
    }

    @Test
    public void saveWritesThePngAndTheShareScreenShowsAndSharesIt() throws Exception {
        editor.findViewById(R.id.save).performClick();
        // Saving runs in the background. Settling lets it write the file and start the share
        // screen.
        AppLauncher.settle();

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(BrineNo_SaveNShareActivity.class.getName(), saved.getComponent().getClassName());
        String path = saved.getStringExtra("uri");
        // The file must land in DCIM/Best Body Shape as a PNG named Photo_ followed by digits.
        assertTrue(path, path.matches(".*/DCIM/Best Body Shape/Photo_\\d+\\.png"));
        assertEquals("Saved to " + path, ShadowToast.getTextOfLatestToast());

        // The share screen is built from the very intent the editor started, so it reads the same
        // "uri" extra.
        BrineNo_SaveNShareActivity screen = Robolectric.buildActivity(BrineNo_SaveNShareActivity.class, saved).setup().get();
        // The saved image keeps the bitmap's 240 pixel height.
        assertEquals(240, ((ImageView) screen.findViewById(R.id.img_saved)).getDrawable().getIntrinsicHeight());
        screen.findViewById(R.id.btn_share).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSaveThatCanNotWriteSaysSoAndOpensNothing() throws Exception {
        // First a dangling link stops the folder being made, then a file stands in its place.
        Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Best Body Shape").toPath();
        Files.createSymbolicLink(folder, Paths.get("gone"));
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.save).performClick();
            AppLauncher.settle();
            assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
            // When writing fails, no share screen may be started.
            assertNull(shadowOf(editor).getNextStartedActivity());
            Files.delete(folder);
            Files.createFile(folder);
        }
    }

    @Test
    public void backReturnsHome() {
        // The editor's back button must finish it.
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
    }
}
