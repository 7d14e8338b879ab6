/*
 * For each gallery, opens the screen and checks three things: the action bar title, that there is
 * no Up arrow, and that each of the three tiles shows the centre colour of its own thumbnail
 * asset.
 */
package com.dorvetro.WinterGardenHome;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScreenTest extends GalleryCase {

    @Test
    public void opensWithItsTitleAndItsThumbnails() throws Exception {
        AndromoActivity activity = open();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(titleId), actionBar.getTitle());
        // The galleries have no parent screen, so no Up arrow.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView grid = grid(activity);
        // Every gallery is expected to hold exactly three photos, and all three tiles must be laid
        // out as children of the grid.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        for (int position = 0; position < 3; position++) {
            ImageView thumbnail = (ImageView) tile(activity, position).findViewById(R.id.thumbnail);
            // Comparing against the _thumb file rather than the full photo checks that the grid
            // loads the thumbnail variant for each position.
            assertEquals(assetColor(photo(position, true)), colorOf(thumbnail.getDrawable()));
        }
    }
}
