/*
 * Checks that reading a provider URI that names no asset, through the application's content
 * resolver, ends in FileNotFoundException.
 */
package com.dorvetro.WinterGardenHome;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test(expected = FileNotFoundException.class)
    public void aUriNamingNoAssetFails() throws Exception {
        // The authority and folder are the ones the real photos use, and only the file name is
        // absent.
        Uri uri = Uri.parse("content://com.dorvetro.WinterGardenHome.provider.FileAssetProvider/Gallery41946/gallery_0/none.jpg");
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
    }
}
