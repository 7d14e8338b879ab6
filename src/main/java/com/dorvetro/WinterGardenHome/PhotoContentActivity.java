/*
 * Subclasses only pass four constructor values: the gallery class, the title string, the
 * string-array of photo file names and the asset folder. onCreate lets AndromoActivity inflate the
 * layout and set up the action bar. It then builds the asset path from the folder and the chosen
 * file name and asks the shared ImageCache for the decoded photo. A cached drawable is shown at
 * once, and otherwise ImageLoadCallback sets it later on the main thread.
 */
package com.dorvetro.WinterGardenHome;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the photo at the "index_position" the gallery was tapped at, under
 * the gallery's title, with Up back to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    /**
     * Shared by every detail screen and holds no state; its answer comes from findParent alone,
     * and the style string plays no part in it.
     */
    private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private final Class<? extends AndromoActivity> galleryClass;
    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    protected PhotoContentActivity(Class<? extends AndromoActivity> galleryClass, int titleId, int photoFilesId, String assetFolder) {
        this.galleryClass = galleryClass;
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        String[] photoFiles = getResources().getStringArray(photoFilesId);
        // An intent without the extra shows entry 0, and an index past the array's end throws
        // ArrayIndexOutOfBoundsException. For example, index 1 with a second entry of photo2.jpg
        // gives Gallery41946/gallery_0/photo2.jpg.
        String assetPath = assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // The tag records which asset the view is waiting for, and ImageLoadCallback only sets a
        // drawable whose path still equals the tag. It must therefore be set before the load
        // starts.
        photo.setTag(assetPath);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        // A cache hit returns synchronously and no callback runs, so the tag is cleared here just
        // as the callback would clear it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The constructor's gallery is the only candidate, and findParent accepts it only if the
        // package manager knows it as an activity of this app.
        return new String[]{galleryClass.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // True only when findParent resolves the gallery class. That is what enables the Up arrow
        // in AndromoActivity.onCreate and lets the Home item be handled.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // Called from AndromoActivity.onCreate before the action bar code runs, so R.id.photo
        // exists by the time this class's onCreate looks it up.
        setContentView(R.layout.photo_content);
    }
}
