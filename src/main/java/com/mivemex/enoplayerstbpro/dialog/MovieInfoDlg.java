/*
 * Displays a movie's title, description and image in a dialog with a transparent background, and
 * closes on Back. Glide loads the image named by the given string into movie_image. Title and
 * description are set directly from the constructor arguments.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mivemex.enoplayerstbpro.R;

public class MovieInfoDlg extends MyDialog {

    private ImageView movie_image;
    private TextView movie_title, movie_description;

    public MovieInfoDlg(@NonNull Context context, String title, String description, String image) {
        super(context);

        setContentView(R.layout.dlg_movie_info);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        movie_image = findViewById(R.id.movie_image);
        movie_title = findViewById(R.id.txt_name);
        movie_description = findViewById(R.id.txt_description);

        movie_title.setText(title);
        movie_description.setText(description);
        // Only an exception thrown synchronously by this Glide call switches to default_bg. A load
        // that fails later, after the request has started, does not reach this catch.
        try {
            Glide.with(context).load(image).into(movie_image);
        } catch (Exception e) {
            Glide.with(context).load(R.drawable.default_bg).into(movie_image);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down dismisses the dialog, then the event still goes through Dialog's
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
