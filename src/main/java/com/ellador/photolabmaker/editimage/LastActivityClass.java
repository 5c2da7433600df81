/*
 * onCreate decodes the file whose path the launching intent carries as "extra_output" and puts the
 * bitmap into resultImage. The up arrow finishes the activity, returning to the one below it.
 */
package com.ellador.photolabmaker.editimage;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellador.photolabmaker.R;

/**
 * The result screen: shows the image file named by the "extra_output" extra; home closes it.
 */
public class LastActivityClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_activity);
        // Shows the home button that onOptionsItemSelected answers.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView image = findViewById(R.id.resultImage);
        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("extra_output")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Every other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
