/*
 * Initializes Fresco when constructed and loads remote images into drawee views. Construct it
 * before setImageFresco is used, since Fresco must be initialized before drawee views can load
 * images.
 */
package com.norrevik.posmobile.bussiness;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoaderBussiness {
    private static final String TAG = "ImageLoaderBussiness";

    public ImageLoaderBussiness(Context context) {
        Fresco.initialize(context);
    }

    public Bitmap getCache(String url) {
        Fresco.getImagePipeline();

        return null;
    }

    public void setImageFresco(String url, SimpleDraweeView simpleDraweeView) {


        try {
            // Any URL containing "http" anywhere is loaded. Null or other strings clear the view,
            // so it falls back to its own placeholder.
            if (url != null && url.contains("http")) {
                simpleDraweeView.setImageURI((Uri.parse(url)));
            } else {
                // set default image
                simpleDraweeView.setImageURI((null));
            }
        } catch (Exception e) {
            // A parse or load failure also clears the view rather than propagating.
            e.printStackTrace();
            // set default image
            simpleDraweeView.setImageURI((null));
        }
    }
}
