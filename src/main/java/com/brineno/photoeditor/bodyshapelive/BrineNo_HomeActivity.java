/*
 * Starts the editor from a picked gallery photo and lists the catalog's apps in a grid whose items
 * open a store page. onCreate wires the gallery button, binds the grid to the shared
 * AppCatalog.apps list and loads the catalog on a worker thread. onActivityResult decodes the
 * picked photo down to screen width, puts it in the static sharedBitmap and only then starts the
 * editor, since the editor reads that field on start. Back leaves for the exit screen and finishes
 * home.
 */
package com.brineno.photoeditor.bodyshapelive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppIconAdapter;
import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppInfo;
import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppsApi.JsonLoader;
import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.BrineNo_ExitActivity;
import com.brineno.photoeditor.bodyshapelive.BrineNo_main.BrineNo_MainActivity;
import com.brineno.photoeditor.bodyshapelive.image.ImageUtils;

import java.util.List;

/**
 * Home screen, the launcher. It picks a photo for the editor and lists the catalog's other apps.
 */
public class BrineNo_HomeActivity extends AppCompatActivity {

    /**
     * Request code that matches the gallery pick to its result in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    /** The picked photo, which the editor reads on start. */
    public static Bitmap sharedBitmap;

    AppIconAdapter appIconAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brineno_activity_home);

        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });

        GridView appsGrid = (GridView) findViewById(R.id.gridApps);
        appIconAdapter = new AppIconAdapter(this, AppCatalog.apps);
        appsGrid.setAdapter(appIconAdapter);
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the adapter over the shared list, so the tapped entry's
                    // package name becomes the store link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appIconAdapter.getAppInfo(position).getPackageName())));
                } catch (Exception e) {
                }
            }
        });

        // The catalog is fetched off the main thread; the list is swapped in on it.
        new Thread(new Runnable() {
            public void run() {
                // parse turns a null or malformed catalog into an empty list, so a failed load
                // empties the grid instead of throwing.
                final List<AppInfo> loaded = AppCatalog.parse(JsonLoader.loadJson());
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The shared list is only changed here on the main thread, where the
                        // adapter reads it. The grid is then told to redraw.
                        AppCatalog.apps.clear();
                        AppCatalog.apps.addAll(loaded);
                        appIconAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without data returns early, leaving
        // the screen as it is and sharedBitmap untouched.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = ImageUtils.getFilePathFromUri(data.getData(), this);
        int size = getResources().getDisplayMetrics().widthPixels;

        // This first decode reads only the image's dimensions without loading its pixels. The
        // sample size computed from them and the screen width is passed to the real decode below.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = ImageUtils.calculateSampleSize(bounds.outWidth, bounds.outHeight, size);
        Bitmap decoded = BitmapFactory.decodeFile(path, options);

        // The editor's container takes the bitmap's pixel size.
        BitmapFactory.Options scaled = ImageUtils.createScaledOptions(decoded.getWidth(), decoded.getHeight(), size);
        // A 4000x3000 photo on a screen 480 pixels wide ends as 480x360, keeping its aspect ratio,
        // as the home tests check.
        sharedBitmap = Bitmap.createScaledBitmap(decoded, scaled.outWidth, scaled.outHeight, true);
        // sharedBitmap must be set before this start, because the editor reads it when it opens.
        startActivity(new Intent(this, BrineNo_MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BrineNo_ExitActivity.class));
        finish();
    }
}
