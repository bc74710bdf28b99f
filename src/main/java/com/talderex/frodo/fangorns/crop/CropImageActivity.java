package com.talderex.frodo.fangorns.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.utils.BusProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops a picked image: the user moves and scales it under the crop frame (a circle for an
 * avatar, a square for a background), and "done" saves the crop as a JPEG and posts its uri as
 * BusEvent 1032 (extra "image_uris").
 */
public class CropImageActivity extends BaseActivity {

    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_BACKGROUND = "background";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_NAME = "name";

    CropImageView mCropImageView;
    private String mName;

    /**
     * Crops uri for an avatar (round frame).
     */
    public static void start(Activity activity, Uri uri) {
        start(activity, uri, false, null, null);
    }

    /**
     * @param background true for the square frame of a background image, false for an avatar's
     *                   round one
     * @param title      the screen title, null for the default one
     * @param name       the name the saved crop starts with, null for "crop_image"
     */
    public static void start(Activity activity, Uri uri, boolean background, String title, String name) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_BACKGROUND, background);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_NAME, name);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        Uri uri = intent.getParcelableExtra(EXTRA_URI);
        if (uri == null) {
            finish();
            return;
        }
        mName = intent.getStringExtra(EXTRA_NAME);
        String title = intent.getStringExtra(EXTRA_TITLE);
        TextView titleView = (TextView) findViewById(R.id.crop_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        mCropImageView = (CropImageView) findViewById(R.id.crop_image);
        mCropImageView.setSquare(intent.getBooleanExtra(EXTRA_BACKGROUND, false));
        // decoded here from the uri's stream (ImageView's own uri loading goes through
        // ImageDecoder, which this host can't run); an unreadable image leaves nothing to crop
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            mCropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            finish();
            return;
        }
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri cropped = saveCrop();
                if (cropped != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("image_uris", cropped);
                    BusProvider.getInstance().post(new BusProvider.BusEvent(1032, bundle));
                    setResult(RESULT_OK, new Intent().setData(cropped));
                }
                finish();
            }
        });
    }

    /**
     * Writes the crop to the cache folder; null when there is no image or it can't be written.
     */
    Uri saveCrop() {
        Bitmap bitmap = mCropImageView.getCropBitmap();
        if (bitmap == null) {
            return null;
        }
        File file = new File(getCacheDir(), (TextUtils.isEmpty(mName) ? "crop_image" : mName)
                + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
