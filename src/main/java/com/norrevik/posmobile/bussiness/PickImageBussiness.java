package com.norrevik.posmobile.bussiness;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.norrevik.posmobile.dialog.DialogCameraGallery;
import com.norrevik.posmobile.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a picture or choose one from the gallery, then crops it to a centred square
 * of IMAGE_SIZE pixels. The picker starts from the activity, so the activity's onActivityResult
 * must pass every result on to this class. The result goes to the ICropImage set last.
 */
public class PickImageBussiness {
    private static final String TAG = "PickImageBussiness";
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_GALLERY = 2002;
    /**
     * Side of the square image in pixels.
     */
    private static final int IMAGE_SIZE = 300;
    private static final int JPEG_QUALITY = 80;
    private Activity mActivity;
    private ICropImage mIcrop;

    /**
     * Receives the cropped picture, then the same picture as base64 JPEG for the server.
     */
    public interface ICropImage {
        void cropDone(Bitmap bitmap);

        void imageSyn(String urlImageBase64);
    }

    public PickImageBussiness(Context context) {
        mActivity = (Activity) context;
    }

    public void setIcrop(ICropImage icrop) {
        this.mIcrop = icrop;
    }

    public void showPopupAskCameraGallary() {
        DialogCameraGallery dialog = new DialogCameraGallery(mActivity) {
            @Override
            public void onOpenCamera() {
                openCamera();
            }

            @Override
            public void onOpenGallary() {
                openGallery();
            }
        };
        dialog.show();
    }

    /**
     * Without an output file the camera returns a small preview bitmap, which is enough for a
     * product picture.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Results with other request codes, cancelled picks and unreadable pictures are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.get("data");
            }
        } else {
            bitmap = decodeUri(data.getData());
        }
        if (bitmap == null) {
            return;
        }
        Bitmap crop = ThumbnailUtils.extractThumbnail(bitmap, IMAGE_SIZE, IMAGE_SIZE);
        mIcrop.cropDone(crop);
        mIcrop.imageSyn(toBase64(crop));
    }

    /**
     * Reads the size first and decodes with a power-of-two sample size, so a large photo is not
     * loaded in full just to be cut down to IMAGE_SIZE.
     */
    private Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= IMAGE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, "decode image " + e.getMessage());
            return null;
        }
    }

    private String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
