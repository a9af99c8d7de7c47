/*
 * Displays the saved image from the file path passed in the "uri" extra and offers it through a
 * share chooser as a file Uri of PNG type. The path is read once in onCreate, and the same Uri
 * feeds every share intent.
 */
package com.brineno.photoeditor.bodyshapelive;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the image the editor saved, its path given as extra "uri", and shares it.
 */
public class BrineNo_SaveNShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brineno_activity_share);

        String path = getIntent().getStringExtra("uri");
        ((ImageView) findViewById(R.id.img_saved)).setImageBitmap(BitmapFactory.decodeFile(path));
        // Built once from the path, so each share click sends the very file that is shown.
        final Uri imageUri = Uri.fromFile(new File(path));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
