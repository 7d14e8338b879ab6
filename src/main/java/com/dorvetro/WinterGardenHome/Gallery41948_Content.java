/*
 * Photo detail screen whose Up target is Gallery41948, using that gallery's title, photo list and
 * asset folder.
 */
package com.dorvetro.WinterGardenHome;

public class Gallery41948_Content extends PhotoContentActivity {

    public Gallery41948_Content() {
        super(Gallery41948.class, R.string.Gallery41948_activity_title, R.array.Gallery41948_photo_files, "Gallery41948/gallery_2/");
    }
}
