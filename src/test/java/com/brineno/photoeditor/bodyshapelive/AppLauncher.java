/*
 * Runs the app under Robolectric as a scripted session that prints what it sees instead of
 * asserting. start serves the stub catalog, opens the launch screen and plays each step from the
 * "steps" system property, separated by semicolons. After each step, show lets background work
 * finish, pushes any screens the app started onto a stack and prints the top screen's visible
 * texts, images and mesh state. settle, touch, drawnMesh and movedMeshPoints are also used by the
 * tests.
 */
package com.brineno.photoeditor.bodyshapelive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineno.photoeditor.bodyshapelive.BrineNo_main.BrineNo_WarpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import catalog.CatalogServer;

/** The start, not a test (Surefire runs it only when named): see README.md. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * The open screens, newest first. Steps act on the top one, and show drops the ones that have
     * finished.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // Points the catalog at the local stub server before the home screen begins its load.
        AppCatalog.baseUrl = CatalogServer.serve(new File("stubs/catalog"));
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show();
        // For example, "click btn_gallery; pick photo.jpg" plays two steps. An unset property
        // gives one empty piece, and blank pieces are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                System.out.println("> " + step.trim());
                try {
                    play(screens.peek(), step.trim().split("\\s+"));
                } catch (RuntimeException e) {
                    System.out.println("can't do that here: " + e);
                }
                show();
            }
        }
    }

    /**
     * Performs one step on the given screen. The first word names the action, the rest are its
     * arguments, and views are looked up by the names of their resource ids.
     */
    private static void play(Activity screen, String[] step) {
        switch (step[0]) {
            case "click":
                find(screen, step[1]).performClick();
                break;
            case "hold":
            case "release":
                // Sends a single down or up at (1, 1), for views that react while pressed, such as
                // compare.
                find(screen, step[1]).dispatchTouchEvent(touch(step[0].equals("hold") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 1, 1));
                break;
            case "tap":
                AdapterView<?> list = (AdapterView<?>) find(screen, step[1]);
                list.performItemClick(null, Integer.parseInt(step[2]), 0);
                break;
            case "pick":
                // Answers the next pending request with a file Uri, or with a cancel when no path
                // is given.
                Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
                Intent answer = step.length > 1 ? new Intent().setData(Uri.fromFile(new File(step[1]))) : null;
                shadowOf(screen).receiveResult(request, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
                break;
            case "drag":
                View photo = find(screen, "signature_canvas");
                float x = Float.parseFloat(step[1]), y = Float.parseFloat(step[2]);
                // Sends a down at the start and ten moves in equal steps to the end. For example,
                // "drag 100 100 200 100" moves 10 pixels per event.
                float dx = Float.parseFloat(step[3]) - x, dy = Float.parseFloat(step[4]) - y;
                for (int i = 0; i <= 10; i++) {
                    photo.dispatchTouchEvent(touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10));
                }
                break;
            case "back":
                screen.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("no such step");
        }
    }

    /** Lets the app's threads finish, follows the screens it started and prints the one on top. */
    private void show() throws Exception {
        settle();
        // Each intent started since the last look is opened if it names a class. Others, such as a
        // store link or the share chooser, are only printed, along with the chooser's inner
        // intent.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                open(intent);
                // Settling after each opened screen lets that screen's own starts and background
                // work be picked up by the same loop.
                settle();
            } else {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("opens: " + intent.getAction() + " " + intent.getData()
                        + (inner == null ? "" : " of " + inner.getAction() + " " + inner.getType() + " " + inner.getExtras().get(Intent.EXTRA_STREAM)));
            }
        }
        // Screens that finished themselves, such as home after back opens exit, leave the stack so
        // that the top entry is the one on view.
        screens.removeIf(Activity::isFinishing);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        System.out.println(screens.isEmpty() ? "== the app has closed" : "== " + screens.peek().getClass().getSimpleName());
        if (!screens.isEmpty()) {
            describe(screens.peek().getWindow().getDecorView());
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // setup takes the activity through create, start and resume, so its views exist before a
        // step looks them up.
        screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    /** Runs what comes due on the main thread for 1.5 s, so that a catalog load or a save can finish. */
    public static void settle() throws InterruptedException {
        // Sleeping between idles gives worker threads time to post back to the main thread.
        // Fifteen rounds of 100 ms bound the wait.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints depth first. A hidden view is skipped together with all its children.
     */
    private static void describe(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  [image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
        } else if (view instanceof BrineNo_WarpView) {
            System.out.println("  [photo " + view.getWidth() + "x" + view.getHeight() + ", " + movedMeshPoints(view) + " mesh points moved]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Draws the view: [0] the mesh it draws, [1] the regular grid over the bitmap; null if none. */
    public static float[][] drawnMesh(View view) {
        final float[][] mesh = new float[2][];
        // A Canvas subclass catches the mesh call instead of drawing, so the vertices are read
        // exactly as onDraw passes them.
        view.draw(new Canvas() {
            @Override
            public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint) {
                mesh[0] = verts.clone();
                mesh[1] = new float[verts.length];
                for (int i = 0; i < verts.length; i += 2) {
                    // Vertex k sits at column k mod (meshWidth + 1) and row k div (meshWidth + 1).
                    // With meshWidth 40 and a 320x240 bitmap, vertex 42 is column 1, row 1, at (8,
                    // 6).
                    mesh[1][i] = bitmap.getWidth() * ((i / 2) % (meshWidth + 1)) / (float) meshWidth;
                    mesh[1][i + 1] = bitmap.getHeight() * ((i / 2) / (meshWidth + 1)) / (float) meshHeight;
                }
            }
        });
        // Null when the view drew no mesh, as happens before it has a bitmap.
        return mesh[0] == null ? null : mesh;
    }

    /** How many points of the drawn mesh stand off the regular grid. */
    public static int movedMeshPoints(View view) {
        float[][] mesh = drawnMesh(view);
        int moved = 0;
        for (int i = 0; i < mesh[0].length; i += 2) {
            // The 0.01 tolerance lets a vertex that was erased back to within a hundredth of a
            // pixel count as in place.
            if (Math.abs(mesh[0][i] - mesh[1][i]) > 0.01f || Math.abs(mesh[0][i + 1] - mesh[1][i + 1]) > 0.01f) {
                moved++;
            }
        }
        return moved;
    }

    private static View find(Activity screen, String id) {
        // Looks a view up by the name of its id in the app's resources.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    public static MotionEvent touch(int action, float x, float y) {
        // Both the down time and the event time are now, and the meta state is 0, so callers need
        // give only the action and position.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }
}
