/*
 * Photo detail screen whose Up target is Gallery41947, using that gallery's title, photo list and
 * asset folder.
 */
package com.dorvetro.WinterGardenHome;

public class Gallery41947_Content extends PhotoContentActivity {

    public Gallery41947_Content() {
        super(Gallery41947.class, R.string.Gallery41947_activity_title, R.array.Gallery41947_photo_files, "Gallery41947/gallery_1/");
    }
}
