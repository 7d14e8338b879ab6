/*
 * Photo detail screen whose Up target is Gallery41952, using that gallery's title, photo list and
 * asset folder.
 */
package com.dorvetro.WinterGardenHome;

public class Gallery41952_Content extends PhotoContentActivity {

    public Gallery41952_Content() {
        super(Gallery41952.class, R.string.Gallery41952_activity_title, R.array.Gallery41952_photo_files, "Gallery41952/gallery_6/");
    }
}
