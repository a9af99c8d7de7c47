/*
 * Tests the home screen as the launcher starts it: the catalog listing and icon URLs, an empty
 * list when the catalog is missing, broken or unreachable, store links, the photo pick with its
 * scale-down, and back to exit. Each test serves the stub catalog and first empties the static app
 * list, which outlives a test. startHome then settles, so the worker thread's load has landed
 * before any assertion.
 */
package com.brineno.photoeditor.bodyshapelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppInfo;
import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppsApi.JsonLoader;
import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.BrineNo_ExitActivity;
import com.brineno.photoeditor.bodyshapelive.BrineNo_main.BrineNo_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class BrineNo_HomeActivityTest {

    @Before
    public void serveCatalog() throws Exception {
        AppCatalog.baseUrl = CatalogServer.serve(new File("stubs/catalog"));
        // Cleared so that entries from an earlier test cannot pass for this test's load.
        AppCatalog.apps.clear();
    }

    /** Starts what the launcher starts and lets the catalog load. */
    private static BrineNo_HomeActivity startHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest makes home the launch screen.
        assertEquals(BrineNo_HomeActivity.class.getName(), launch.getComponent().getClassName());
        BrineNo_HomeActivity home = Robolectric.buildActivity(BrineNo_HomeActivity.class, launch).setup().get();
        AppLauncher.settle();
        return home;
    }

    @Test
    public void launcherOpensHomeListingTheCatalog() throws Exception {
        GridView grid = startHome().findViewById(R.id.gridApps);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Slim Figure Editor", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        // The icon path is resolved against baseUrl, which gives baseUrl followed by the file name
        // when baseUrl ends in a slash.
        assertEquals(AppCatalog.baseUrl + "icon_tall.png", ((AppInfo) grid.getAdapter().getItem(1)).getIconUrl());
    }

    @Test
    public void catalogMissingBrokenOrUnreachableLeavesTheListEmpty() throws Exception {
        File folder = Files.createTempDirectory("catalog").toFile();
        AppCatalog.baseUrl = CatalogServer.serve(folder);
        // null leaves the folder with no catalog file. HTML, and then JSON without "apps", are
        // written in turn, and each must parse to an empty list.
        for (String catalog : new String[] {null, "<html>moved</html>", "{\"other\": []}"}) {
            if (catalog != null) {
                Files.writeString(new File(folder, JsonLoader.fileName).toPath(), catalog);
            }
            assertTrue(AppCatalog.parse(JsonLoader.loadJson()).isEmpty());
        }

        // With an address that cannot be reached, the home screen's own load fails, and the grid
        // must still come up empty.
        AppCatalog.baseUrl = "http://127.0.0.1:1/";
        GridView grid = startHome().findViewById(R.id.gridApps);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAnAppOpensItsStorePage() throws Exception {
        BrineNo_HomeActivity home = startHome();
        GridView grid = home.findViewById(R.id.gridApps);
        // performItemClick takes the position from its second argument, here 1, the tall figure
        // entry.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.tallfigure", store.getDataString());
    }

    @Test
    public void pickedPhotoOpensTheEditorFittingTheScreenAndACancelledPickStays() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // A 4:3 JPEG, so the scaled height should be three quarters of the screen width.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        BrineNo_HomeActivity.sharedBitmap = null;
        BrineNo_HomeActivity home = startHome();

        home.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The pick is drained from the plain started list as well, so the null check below sees
        // only what the result starts.
        shadowOf(home).getNextStartedActivity();

        // A cancelled result must start nothing and leave sharedBitmap null. It was reset above
        // because the field is static.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(BrineNo_HomeActivity.sharedBitmap);

        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        int screenWidth = home.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, BrineNo_HomeActivity.sharedBitmap.getWidth());
        // For example, a 480 pixel wide screen gives 480x360.
        assertEquals(Math.round(screenWidth * 0.75f), BrineNo_HomeActivity.sharedBitmap.getHeight());
        assertEquals(BrineNo_MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreen() throws Exception {
        BrineNo_HomeActivity home = startHome();
        home.onBackPressed();

        assertEquals(BrineNo_ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home must finish too, so it is not left underneath the exit screen.
        assertTrue(home.isFinishing());
    }
}
