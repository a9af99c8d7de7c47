/*
 * Checks the exit screen against the stub catalog. It must list both apps with their names and
 * descriptions, open a store page on tap, close on yes, and go back home on no or back. The
 * catalog is loaded synchronously in setup, so the list is full before the screen is built.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_Exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.photoeditor.bodyshapelive.AppCatalog;
import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppsApi.JsonLoader;
import com.brineno.photoeditor.bodyshapelive.BrineNo_HomeActivity;
import com.brineno.photoeditor.bodyshapelive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class BrineNo_ExitActivityTest {

    private BrineNo_ExitActivity exit;

    @Before
    public void openExit() throws Exception {
        AppCatalog.baseUrl = CatalogServer.serve(new File("stubs/catalog"));
        AppCatalog.apps.clear();
        // The shared list is filled directly, before the screen exists, so no wait for a
        // background load is needed.
        AppCatalog.apps.addAll(AppCatalog.parse(JsonLoader.loadJson()));
        exit = Robolectric.buildActivity(BrineNo_ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheCatalogAndOpensAStorePage() {
        ListView list = exit.findViewById(R.id.listApps);
        // The stub catalog holds two entries: row 0 is the slim figure app and row 1 the tall one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tall Figure Editor", ((TextView) list.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        assertEquals("Makes a figure look taller.", ((TextView) list.getChildAt(1).findViewById(R.id.txtDescription)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("market://details?id=com.example.slimfigure", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void yesClosesTheAppNoAndBackReturnHome() {
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
        // Yes only finishes the screen and starts nothing else.
        assertNull(shadowOf(exit).getNextStartedActivity());

        // A fresh screen is built for each case, because yes already finished the first one. false
        // presses no and true presses back, and in both cases home must start and the screen
        // finish.
        for (boolean back : new boolean[] {false, true}) {
            BrineNo_ExitActivity screen = Robolectric.buildActivity(BrineNo_ExitActivity.class).setup().get();
            if (back) {
                screen.onBackPressed();
            } else {
                screen.findViewById(R.id.btnNo).performClick();
            }
            assertEquals(BrineNo_HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}
