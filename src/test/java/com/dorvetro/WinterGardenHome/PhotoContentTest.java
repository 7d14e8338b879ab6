/*
 * For each gallery, taps tiles 1 and 2 and checks that the recorded intent names the gallery's
 * Content class and carries the tapped position. It then starts that detail screen from the intent
 * and checks its photo, title and Up arrow. Finally it checks that Up relaunches the gallery with
 * CLEAR_TOP and finishes the detail screen.
 */
package com.dorvetro.WinterGardenHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoContentTest extends GalleryCase {

    @Test
    public void aTapOpensThatPhotoAndUpReturnsToTheGallery() throws Exception {
        AndromoActivity activity = open();
        // If the two photos had the same centre colour, the photo check below could pass for the
        // wrong position.
        assertNotEquals(assetColor(photo(1, false)), assetColor(photo(2, false)));

        for (int position = 1; position <= 2; position++) {
            // The click goes through the tile's listener, and the shadow records the started
            // intent instead of launching anything.
            tile(activity, position).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The detail class name is the gallery class name with _Content appended.
            assertEquals(gallery.getName() + "_Content", started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));

            Class<? extends Activity> contentClass = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // Building the activity from the recorded intent is what passes the index_position
            // extra into onCreate.
            AndromoActivity content = (AndromoActivity) Robolectric.buildActivity(contentClass, started).setup().get();
            ImageView photo = (ImageView) content.findViewById(R.id.photo);
            awaitImages(photo);
            // Compares against the full photo, not the thumbnail, for the tapped position.
            assertEquals(assetColor(photo(position, false)), colorOf(photo.getDrawable()));
            ActionBar actionBar = content.getSupportActionBar();
            assertEquals(activity.getString(titleId), actionBar.getTitle());
            // The Up flag is only set when findParent resolved the gallery through the package
            // manager.
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

            // Simulates the Home item, which is routed to onOptionsItemSelected.
            shadowOf(content).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(content).getNextStartedActivity();
            assertEquals(gallery.getName(), up.getComponent().getClassName());
            // Masking checks CLEAR_TOP regardless of any other flags on the intent.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(content.isFinishing());
        }
    }
}
