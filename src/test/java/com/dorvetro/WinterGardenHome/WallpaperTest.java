/*
 * For each gallery, drives the wallpaper entry (group 1) of a tile's long-press menu through each
 * storage-permission path. The paths are: already granted; requested and then denied or granted;
 * explained first by a rationale dialog; and no app available to take "set as". With the
 * permission, the photo is copied into the app's folder under public Pictures, registered as a
 * MediaStore row and offered in a set-as chooser, and assertOfferedToSetAs checks all three.
 * Robolectric's shadows of the application, package manager, content resolver and wallpaper
 * manager set the device state and record what the screen did.
 */
package com.dorvetro.WinterGardenHome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest extends GalleryCase {

    /**
     * The single permission the screen asks for before saving, compared as a whole array against
     * what was requested.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withStorageGrantedThePhotoIsSavedAndOfferedToSetAs() throws Exception {
        // Granting before open() lets the first menu pick go straight to saving.
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity activity = open();

        // True shows that the activity handled the wallpaper entry itself.
        assertTrue(activity.onContextItemSelected(menuItem(activity, 0, 1)));
        // The first save in a test is named wallpaper.jpg.
        assertOfferedToSetAs(activity, 0, "wallpaper.jpg");

        activity.onContextItemSelected(menuItem(activity, 1, 1));
        // The second save in the same test is named wallpaper1.jpg instead of reusing
        // wallpaper.jpg.
        assertOfferedToSetAs(activity, 1, "wallpaper1.jpg");
    }

    @Test
    public void withoutStorageItIsRequestedAndOnlyAGrantGoesOn() throws Exception {
        AndromoActivity activity = open();

        // With no grant yet, choosing the item only requests the permission.
        activity.onContextItemSelected(menuItem(activity, 2, 1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the code onRequestPermissionsResult must be called back with for the
        // save to resume.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing else was started, so no chooser appeared before the user answered.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A denied result must start nothing.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Both the shadow grant and a GRANTED result are supplied, so the result leads to the save
        // whether the screen reads the array or checks the permission again.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Position 2's photo is saved as wallpaper.jpg, the first name used in this test.
        assertOfferedToSetAs(activity, 2, "wallpaper.jpg");
    }

    @Test
    public void theRationaleDialogAsksForStorageOnlyOnOk() throws Exception {
        AndromoActivity activity = open();
        // Forces the rationale branch, in which a dialog explains the request before any request
        // is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        activity.onContextItemSelected(menuItem(activity, 0, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.file_save_permission_request), message.getText().toString());
        // Cancelling the dialog must not request the permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button handling is posted to the main looper, so it is idled before checking the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A second pick shows the dialog again, and this time OK leads to the request with code 2.
        activity.onContextItemSelected(menuItem(activity, 0, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request carries the same code as a direct request, so the same result handling
        // applies.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppToSetAsTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities(true), startActivity fails when nothing resolves the intent, so the
        // set-as chooser finds no taker.
        shadowOf(app).checkActivities(true);
        AndromoActivity activity = open();

        // With no chooser available, the screen writes position 1's photo to the system wallpaper
        // itself.
        activity.onContextItemSelected(menuItem(activity, 1, 1));
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        // The system wallpaper bitmap must carry the centre colour of position 1's full photo.
        assertEquals(assetColor(photo(1, false)), colorOf(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // No toast yet, because success is only announced once the wallpaper-changed broadcast
        // arrives.
        assertEquals(0, ShadowToast.shownToastCount());

        // The system sends this once the wallpaper has changed; a second change is not ours.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Counting toasts after both broadcasts shows that only the first one produced a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        // The toast text is the success string.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMenuItemWithNoPositionGoesToTheSuperclass() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity activity = open();
        // A bare menu builder lets items be made with an id the screen's own menu would not give
        // them.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);

        // Item id -1 carries no tile position, so neither the wallpaper group nor the share group
        // is handled, and the false comes from the superclass.
        assertFalse(activity.onContextItemSelected(menu.add(1, -1, 0, R.string.photo_context_menu_wallpaper)));
        assertFalse(activity.onContextItemSelected(menu.add(3, -1, 0, R.string.photo_context_menu_share)));
        // Neither item may start anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The photo was copied under that name, a MediaStore row made for it, and "set as" offered. */
    private void assertOfferedToSetAs(Activity activity, int position, String fileName) throws Exception {
        // The copy is kept in a folder named after the app under the public Pictures directory.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Winter Garden Home Decor/" + fileName);
        try (InputStream in = new FileInputStream(copy)) {
            // The copy must be byte-identical to the full photo asset at that position.
            assertArrayEquals(asset(photo(position, false)), readAll(in));
        }
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the latest insert is checked, so earlier saves in the same test do not interfere.
        ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        ContentValues values = row.getContentValues();
        // The MediaStore row points at the copied file by its absolute path.
        assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser is titled with the set_as_chooser_title string.
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data URI must be a child of the external images content URI, that is, a MediaStore
        // row rather than a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write grants must be set on the intent so the receiving app can open the
        // row.
        assertEquals(grants, attach.getFlags() & grants);
    }
}
