/*
 * Runs as an AsyncTask: doInBackground reads the first URL passed to execute and decodes it into a
 * bitmap, then onPostExecute sets the result on the view on the main thread.
 */
package com.adobe.abc.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads one image URL off the main thread, then shows it in the image view.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    ImageView bmImage;

    public ImageDownloader(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    protected Bitmap doInBackground(String... urls) {
        // Stays null on any exception, and decodeStream also returns null for data it cannot
        // decode, so the view then shows no image.
        Bitmap bitmap = null;
        try (InputStream in = new URL(urls[0]).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Error", "image not loaded: " + e);
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);
    }
}
