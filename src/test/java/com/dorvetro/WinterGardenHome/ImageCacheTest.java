/*
 * Exercises ImageCache and ImageLoadCallback on real assets without opening a screen. The first
 * test shows a first load going through the background decoder and a second being answered from
 * the cache. The second test shows a late callback leaving a view alone once it has been rebound
 * to another asset.
 */
package com.dorvetro.WinterGardenHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAssetIsDecodedInTheBackgroundOnceThenAnsweredAtOnce() {
        String path = "Gallery41946/gallery_0/photo1.jpg";
        ImageView view = new ImageView(app);
        view.setTag(path);

        // Null here means the decode was queued on the background thread, not that it failed.
        assertNull(ImageCache.getInstance(app).loadDrawable(path, new ImageLoadCallback(view, path)));
        GalleryCase.awaitImages(view);
        // The callback clears the tag after setting the drawable, which marks the view as no
        // longer waiting.
        assertNull(view.getTag());
        // The cache hands back the very instance the callback delivered. A null callback is
        // acceptable because a hit never uses it.
        assertSame(view.getDrawable(), ImageCache.getInstance(app).loadDrawable(path, null));
    }

    @Test
    public void aLateDrawableSkipsAViewReboundToAnotherPhoto() {
        ImageView view = new ImageView(app);
        view.setTag("Gallery41946/gallery_0/photo2_thumb.jpg");

        BitmapDrawable late = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The callback was made for photo1, but the view's tag now names photo2, so the drawable
        // must be dropped and the tag left unchanged.
        new ImageLoadCallback(view, "Gallery41946/gallery_0/photo1_thumb.jpg").onImageLoaded(late);
        assertNull(view.getDrawable());
        assertEquals("Gallery41946/gallery_0/photo2_thumb.jpg", view.getTag());
    }
}
