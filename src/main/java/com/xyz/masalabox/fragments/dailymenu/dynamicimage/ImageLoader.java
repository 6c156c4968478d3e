package com.xyz.masalabox.fragments.dailymenu.dynamicimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.xyz.masalabox.core.IXYZCustomEventListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a URL's image in a list row's ImageView through DynamicImageManager: the loading image
 * first, then the bitmap once it is loaded, unless the row has been given another URL by then.
 */
public class ImageLoader {

    /**
     * The URL each waiting view is to show now; a recycled row's view is remapped, so a late
     * bitmap for its old URL is dropped.
     */
    private static final Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    private static final IXYZCustomEventListener onImageLoaded = new IXYZCustomEventListener() {
        @Override
        public void onCustomEventDispatched(XYZCustomEventData eventData) {
            UrlImageObjectVO image = (UrlImageObjectVO) eventData.getData();
            // Iterating a synchronized map's entries requires holding its lock, or a put from
            // DisplayImage could break the loop.
            synchronized (imageViews) {
                for (Map.Entry<ImageView, String> entry : imageViews.entrySet()) {
                    // Every view now waiting for this URL gets the bitmap; views since moved to
                    // another URL are skipped.
                    if (image.imageUrl.equals(entry.getValue())) {
                        Bitmap bitmap = DynamicImageManager.getInstance().getImageBitmap(
                                image.imageUrl, image.width, image.height);
                        // A null bitmap leaves the loading image in place.
                        if (bitmap != null) {
                            entry.getKey().setImageBitmap(bitmap);
                        }
                    }
                }
            }
        }
    };

    public ImageLoader(Context context) {
        // The application context is used, so the manager holds no activity.
        DynamicImageManager.getInstance().init(context.getApplicationContext());
    }

    public void DisplayImage(String url, int loadingResId, ImageView imageView, float requiredSize) {
        // Weak keys: a view no longer referenced elsewhere leaves the map on its own. A repeat put
        // for the same view replaces its old URL.
        imageViews.put(imageView, url);
        // requiredSize serves as both the width and the height.
        Bitmap bitmap = DynamicImageManager.getInstance().getImageBitmap(url, requiredSize,
                requiredSize);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(loadingResId);
        // An animated loading drawable is started; a still one is shown as it is.
        Drawable loading = imageView.getDrawable();
        if (loading instanceof AnimationDrawable) {
            ((AnimationDrawable) loading).start();
        }
        // Added once; later calls find it already listed.
        XYZCustomEventManager.getInstance().addEventListener(onImageLoaded,
                XYZCustomEventType.IMAGE_LOADING_SUCCESS);
    }
}
