/*
 * Photo detail screen whose Up target is Gallery41946, using that gallery's title, photo list and
 * asset folder.
 */
package com.dorvetro.WinterGardenHome;

public class Gallery41946_Content extends PhotoContentActivity {

    public Gallery41946_Content() {
        super(Gallery41946.class, R.string.Gallery41946_activity_title, R.array.Gallery41946_photo_files, "Gallery41946/gallery_0/");
    }
}
