/*
 * Photo detail screen whose Up target is Gallery41949, using that gallery's title, photo list and
 * asset folder.
 */
package com.dorvetro.WinterGardenHome;

public class Gallery41949_Content extends PhotoContentActivity {

    public Gallery41949_Content() {
        super(Gallery41949.class, R.string.Gallery41949_activity_title, R.array.Gallery41949_photo_files, "Gallery41949/gallery_3/");
    }
}
