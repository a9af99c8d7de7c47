/*
 * Editing screen for the image in BrineNo_HomeActivity.sharedBitmap: the container is sized to the
 * bitmap, the bitmap is handed to BrineNo_WarpView, and four tool buttons switch the warp view's
 * mode. A compare button swaps in the unedited image while pressed, and a restore button asks the
 * warp view to restore itself. Save captures the warp view and a logo layout as bitmaps and
 * composites them with overlayLogo. It then writes a PNG into a DCIM folder on a worker thread
 * behind a progress dialog. On dismissal it opens BrineNo_SaveNShareActivity with the saved path
 * and shows an interstitial ad when one is loaded.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brineno.photoeditor.bodyshapelive.R;
import com.brineno.photoeditor.bodyshapelive.BrineNo_HomeActivity;
import com.brineno.photoeditor.bodyshapelive.BrineNo_SaveNShareActivity;

import java.io.File;
import java.io.FileOutputStream;

public class BrineNo_MainActivity extends Activity implements View.OnClickListener {

    ImageView originalImage, insideImage;
    Button compareButton;
    /**
     * Index order is pull, move, push, erase, which differs from the mode numbers, so
     * highlightTool matches buttons by view id, not by index.
     */
    private View[] toolButtons = new View[4];

    RelativeLayout layoutContainer;

    /**
     * Public and static, so it outlives this activity; save sets it to the latest capture without
     * the logo.
     */
    public static Bitmap sourceImage;
    Bitmap bitmap;
    // 0 pull, 1 push, 2 move, 3 erase
    int mode = 2;
    private BrineNo_WarpView warpView;

    /**
     * Written by the save thread and read by the dismiss listener; null means the save failed.
     */
    String savedPath;

    /**
     * Holds the watermark; it stays hidden and is made visible only while being captured.
     */
    LinearLayout logoLayout;

    InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        loadAd();

        originalImage = (ImageView) findViewById(R.id.image1);
        layoutContainer = (RelativeLayout) findViewById(R.id.lay_reltv);
        warpView = (BrineNo_WarpView) findViewById(R.id.signature_canvas);
        // BrineNo_HomeActivity.sharedBitmap must be set before this screen starts; if it is null,
        // getWidth throws.
        bitmap = BrineNo_HomeActivity.sharedBitmap;

        // Sizes are set in pixels, so a bitmap 720 wide and 1080 high gives a container of exactly
        // 720 by 1080 px whatever the screen size.
        layoutContainer.getLayoutParams().height = bitmap.getHeight();
        layoutContainer.getLayoutParams().width = bitmap.getWidth();

        // Posted to the container's message queue so both views receive the bitmap after onCreate
        // has returned.
        layoutContainer.post(new Runnable() {
            @Override
            public void run() {
                originalImage.setImageBitmap(bitmap);
                warpView.setWarpBitmap(bitmap);
            }
        });

        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);

        compareButton = (Button) findViewById(R.id.compare);
        insideImage = (ImageView) findViewById(R.id.img_inside);


        // Adding listener
        findViewById(R.id.lay_pull).setOnClickListener(this);
        findViewById(R.id.lay_push).setOnClickListener(this);
        findViewById(R.id.lay_erase).setOnClickListener(this);
        findViewById(R.id.lay_move).setOnClickListener(this);

        findViewById(R.id.btn_restore).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        //Setting default tool
        warpView.setMode(2);

        // While pressed, the unedited image replaces the warp view. On release the warp view
        // returns and the original becomes invisible but keeps its space. Returning true consumes
        // the gesture so that ACTION_UP also reaches this listener.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImage.setVisibility(View.VISIBLE);
                        warpView.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        warpView.setVisibility(View.VISIBLE);
                        originalImage.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });

        toolButtons[0] = findViewById(R.id.lay_pull);
        toolButtons[1] = findViewById(R.id.lay_move);
        toolButtons[2] = findViewById(R.id.lay_push);
        toolButtons[3] = findViewById(R.id.lay_erase);

        //Setting default tool
        highlightTool(R.id.lay_move);
    }

    /**
     * Draws image and then logo inset 10 px from the bottom-right corner. An oversized logo
     * is scaled by width first, else by height, keeping its aspect. For example, a 1000x200 logo
     * on an 800x600 base becomes 800x160 and is drawn at (-10, 430).
     */
    private Bitmap overlayLogo(Bitmap image, Bitmap logo) {
        // The output keeps the base image's size and pixel config, so the logo never enlarges the
        // result.
        Bitmap combined = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        float maxWidth = image.getWidth();
        float maxHeight = image.getHeight();
        float logoWidth = logo.getWidth();
        float logoHeight = logo.getHeight();

        if (logoWidth > maxWidth) {
            logo = Bitmap.createScaledBitmap(logo, (int) maxWidth, (int) (maxWidth * (logoHeight / logoWidth)), false);
        } else if (logoHeight > maxHeight) {
            logo = Bitmap.createScaledBitmap(logo, (int) (maxHeight * (logoWidth / logoHeight)), (int) maxHeight, false);
        }

        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(image, 0f, 0f, null);
        // Each offset subtracts the logo size plus a 10 px margin from the base size; a 200x50
        // logo on an 800x600 base lands at (590, 540).
        canvas.drawBitmap(logo, image.getWidth() - logo.getWidth() - 10, image.getHeight() - logo.getHeight() - 10, null);
        return combined;
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Gives the matching tool the colorBack background and clears every other tool to color 0
     * (transparent), so at most one tool is highlighted.
     */
    public void highlightTool(int resId) {
        for (int i = 0; i < toolButtons.length; i++) {
            if (toolButtons[i].getId() == resId) {
                toolButtons[i].setBackgroundColor(getResources().getColor(R.color.colorBack));
            } else {
                toolButtons[i].setBackgroundColor(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tool case keeps the mode field and the warp view's mode in step, using the numbers
        // from the mode field's legend.
        switch (v.getId()) {
            case R.id.lay_pull:
                highlightTool(R.id.lay_pull);
                mode = 0;
                warpView.setMode(0);
                break;
            case R.id.lay_push:
                mode = 1;
                highlightTool(R.id.lay_push);
                warpView.setMode(1);
                break;
            case R.id.lay_erase:
                mode = 3;
                highlightTool(R.id.lay_erase);
                warpView.setMode(3);
                break;
            case R.id.lay_move:
                mode = 2;
                highlightTool(R.id.lay_move);
                warpView.setMode(2);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_restore:
                warpView.restore();
                break;
            case R.id.save:
                // The drawing cache is enabled only long enough to capture what the warp view
                // currently renders.
                warpView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(warpView.getDrawingCache());
                warpView.setDrawingCacheEnabled(false);

                // The logo layout is shown only around its capture and hidden again right after.
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);
                Bitmap logo = Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.GONE);

                // sourceImage gets the capture before the logo is drawn on, while the saved file
                // gets the copy with the logo.
                sourceImage = bitmap;
                final Bitmap drawingCacheResult = overlayLogo(bitmap, logo);
                // The non-cancelable dialog blocks the screen until the worker dismisses it, and
                // its dismiss listener carries on from there.
                final ProgressDialog dialog = ProgressDialog.show(BrineNo_MainActivity.this, "", getString(R.string.saving_image), true);
                dialog.setCancelable(false);

                Thread task = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // File treats the leading slash in the child name as relative, so the
                            // folder sits inside the public DCIM directory.
                            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                    "/Best Body Shape");
                            // Creation is tried only when the folder is missing. On failure
                            // savedPath is cleared, so the dismiss listener also reports that the
                            // save failed.
                            if (!folder.exists() && !folder.mkdirs()) {
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Can't create directory to save image.",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                                savedPath = null;
                                dialog.dismiss();
                                return;
                            }
                            // The millisecond timestamp keeps names distinct across saves; a clock
                            // reading of 12345 gives Photo_12345.png.
                            String fileName = "Photo_" + System.currentTimeMillis() + ".png";
                            savedPath = folder.getPath() + File.separator + fileName;
                            File imageFile = new File(savedPath);
                            FileOutputStream fos;
                            try {
                                if (!imageFile.exists())
                                    imageFile.createNewFile();
                                fos = new FileOutputStream(imageFile);
                                try {
                                    // PNG is lossless, so the quality value 100 has no effect, and
                                    // close still runs in finally when compress or flush throws.
                                    drawingCacheResult.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                // Asks the media scanner to index the new file so gallery apps can
                                // list it.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                            } catch (Exception e) {
                                // A write failure leaves no path, so the dismiss reports it.
                                e.printStackTrace();
                                savedPath = null;
                            }
                            // Keeps the dialog up for at least one second after the write before
                            // dismissing it.
                            Thread.sleep(1000);
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                task.start();
                // Runs on the UI thread once the worker dismisses the dialog, so it can show
                // toasts and start the next screen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (savedPath == null) {
                            Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(BrineNo_MainActivity.this, BrineNo_SaveNShareActivity.class);
                        // The share screen receives the saved file path, not a content URI, under
                        // the key "uri".
                        intent.putExtra("uri", savedPath);
                        startActivity(intent);

                        // The ad, loaded once in onCreate, is shown only if loading has finished.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
                break;
        }
    }

}
