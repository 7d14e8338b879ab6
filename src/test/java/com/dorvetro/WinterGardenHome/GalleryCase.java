/*
 * Shared base for the parameterized gallery tests. ParameterizedRobolectricTestRunner builds one
 * instance per row of galleries() and injects the row's three values into the public fields, so
 * each test runs once per gallery. The helpers start a gallery, run the main looper until its
 * image views have drawables, and find the grid and its tiles. They also build a tile's long-press
 * menu and compare pictures by the centre-pixel colour of the decoded asset files.
 */
package com.dorvetro.WinterGardenHome;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A test run over the six galleries, and what the tests and LaunchApp do with a screen.
 */
public abstract class GalleryCase {

    /**
     * Filled by the runner from column 0 of each row. These fields must stay public so the runner
     * can inject them.
     */
    @ParameterizedRobolectricTestRunner.Parameter(0)
    public Class<? extends AndromoActivity> gallery;

    @ParameterizedRobolectricTestRunner.Parameter(1)
    public int titleId;

    @ParameterizedRobolectricTestRunner.Parameter(2)
    public String folder;

    /** Each gallery: its class, its title and its asset folder. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        // Each row must match the constructor arguments of that gallery's Content class, since
        // tests compare what the screens show against assets in this folder.
        return Arrays.asList(new Object[][]{
                {Gallery41946.class, R.string.Gallery41946_activity_title, "Gallery41946/gallery_0/"},
                {Gallery41947.class, R.string.Gallery41947_activity_title, "Gallery41947/gallery_1/"},
                {Gallery41948.class, R.string.Gallery41948_activity_title, "Gallery41948/gallery_2/"},
                {Gallery41949.class, R.string.Gallery41949_activity_title, "Gallery41949/gallery_3/"},
                {Gallery41952.class, R.string.Gallery41952_activity_title, "Gallery41952/gallery_6/"},
                {Gallery41953.class, R.string.Gallery41953_activity_title, "Gallery41953/gallery_7/"},
        });
    }

    /** Starts the gallery and waits for its thumbnails. */
    AndromoActivity open() {
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // attached and laid out before it is searched.
        AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // Waiting on the grid rather than the whole window means only thumbnail views have to be
        // loaded.
        awaitImages(grid(activity));
        return activity;
    }

    /** The asset path of the photo at that position, or of its thumbnail. */
    String photo(int position, boolean thumbnail) {
        // Positions count from 0 but file names count from 1. For example, position 1 with
        // thumbnail true in the first gallery gives Gallery41946/gallery_0/photo2_thumb.jpg.
        return folder + "photo" + (position + 1) + (thumbnail ? "_thumb.jpg" : ".jpg");
    }

    /** Runs the main looper until every image view below the root shows a drawable. */
    static void awaitImages(View root) {
        // The limit is ten seconds of wall-clock time rather than looper time, because ImageCache
        // decodes on a real background thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (!imagesLoaded(root)) {
            if (System.currentTimeMillis() > deadline) {
                fail("images did not load");
            }
            // Idling the main looper runs the callbacks that ImageCache posted from its decoder
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the decoder thread time to make progress before the next
                // check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first, and any image view without a drawable fails the whole tree. A view that is
     * neither an image view nor a group counts as loaded, so a tree with no image views passes at
     * once.
     */
    private static boolean imagesLoaded(View root) {
        if (root instanceof ImageView) {
            return ((ImageView) root).getDrawable() != null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!imagesLoaded(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    static View tile(Activity activity, int position) {
        // This only works for a position with a bound view holder; an unbound position gives null
        // and then a NullPointerException.
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The long-press menu's item of that group, built as the framework builds it. */
    static MenuItem menuItem(Activity activity, int position, int groupId) {
        // A ContextMenuBuilder lets the tile's own listener fill the menu as a long press would,
        // with no popup shown.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Group ids tell the entries apart: the tests use group 1 for the wallpaper entry and
        // group 3 for sharing.
        tile(activity, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // Failing here names the missing group, which is clearer than a null item failing later in
        // the test.
        throw new AssertionError("no menu item in group " + groupId);
    }

    static int colorOf(Drawable drawable) {
        // Throws ClassCastException for any drawable that is not a BitmapDrawable.
        return colorOf(((BitmapDrawable) drawable).getBitmap());
    }

    /** The colour at the centre of a bitmap. */
    static int colorOf(Bitmap bitmap) {
        // For a 3x4 bitmap this reads pixel (1, 2). A single pixel tells photos apart only while
        // their centres differ.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetColor(String assetPath) throws IOException {
        byte[] bytes = asset(assetPath);
        // Decoding the raw asset file gives the expected colour to compare displayed drawables
        // against.
        return colorOf(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    static byte[] asset(String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read returns -1, and each pass writes only the n bytes actually read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
