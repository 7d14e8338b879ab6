/*
 * Photo detail screen whose Up target is Gallery41953, using that gallery's title, photo list and
 * asset folder.
 */
package com.dorvetro.WinterGardenHome;

public class Gallery41953_Content extends PhotoContentActivity {

    public Gallery41953_Content() {
        super(Gallery41953.class, R.string.Gallery41953_activity_title, R.array.Gallery41953_photo_files, "Gallery41953/gallery_7/");
    }
}
