/*
 * For each gallery, picks the share entry (group 3) from the long-press menus of tiles 0 and 1. It
 * checks that a titled chooser wraps an ACTION_SEND intent. The intent's stream URI must resolve,
 * through the app's provider, to the same MIME type and the exact bytes of that tile's full photo.
 */
package com.dorvetro.WinterGardenHome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.InputStream;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest extends GalleryCase {

    @Test
    public void shareHandsOnTheTilesPhotoThroughTheAppsProvider() throws Exception {
        AndromoActivity activity = open();
        ContentResolver resolver = activity.getContentResolver();

        for (int position = 0; position <= 1; position++) {
            // True means the activity handled the item itself rather than passing it to the
            // superclass.
            assertTrue(activity.onContextItemSelected(menuItem(activity, position, 3)));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            // The chooser carries the real send intent as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The send intent's MIME type must match what the provider reports for the URI.
            assertEquals(send.getType(), resolver.getType(stream));
            try (InputStream in = resolver.openInputStream(stream)) {
                // The bytes are compared one by one, so the provider must serve the full photo
                // rather than the thumbnail.
                assertArrayEquals(asset(photo(position, false)), readAll(in));
            }
        }
    }
}
