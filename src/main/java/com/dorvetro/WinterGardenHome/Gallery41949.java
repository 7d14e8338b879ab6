/*
 * A photo index screen that shows the bundled asset images under Gallery41949/gallery_3 as a grid,
 * opens a detail screen on tap, and offers set-as-wallpaper and share actions from a long-press
 * context menu. For wallpaper, the asset is copied into a public Pictures folder and registered
 * with MediaStore, then handed to a "Set as" chooser, or written directly through
 * WallpaperManager. The context menu and the permission callback share pendingPosition and
 * permissionRequestCode, because the storage permission answer arrives asynchronously. A
 * wallpaperPending flag links a wallpaper write to the broadcast receiver that shows the success
 * toast. The receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.dorvetro.WinterGardenHome;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that each grid cell's view holder can report taps back to this
 * activity through onItemClick.
 */
public class Gallery41949 extends AndromoActivity implements ItemClickListener
{
    /**
     * Static so the static nested view holder can read it; it is computed once when the class
     * loads and gates both the wallpaper menu entry and both wallpaper paths.
     */
    static private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Also read by the static view holder; together with wallpaperEnabled it decides whether
     * long-press shows a context menu at all.
     */
    static private boolean shareEnabled = true;
    /**
     * Shared by all instances of this screen and only used by isParentReachable.
     */
    static private AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the theme has not been looked up yet; onCreate fills it on first use.
     */
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * Pixel width of one square grid cell, computed in onCreate and passed to the adapter as the
     * thumbnail size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration, 0 or any other value a plain vertical list.
     */
    private int layoutType = 1;
    /**
     * Remembers which photo to use while the storage permission request is pending, so
     * onRequestPermissionsResult can continue with it.
     */
    private int pendingPosition;
    /**
     * Set just before a direct WallpaperManager write so the receiver toasts only for wallpaper
     * changes made from this screen.
     */
    private boolean wallpaperPending = false;
    /**
     * Holds the code passed to requestPermissions from the rationale dialog; 2 is the value
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    public Gallery41949()
    {
    }

    /**
     * Returns a file: URI string for a name in directoryPath that does not exist yet, appending a
     * counter directly to the base name. For base "wallpaper" and suffix ".png", if wallpaper.png
     * and wallpaper1.png exist, the loop settles on wallpaper2.png. The caller parses the string
     * back into a Uri and a File.
     */
    private static String buildUniqueUri(String directoryPath, String baseName, String suffix)
    {
        String fileName;
        File targetFileName;

        fileName = baseName + suffix;
        targetFileName = new File(directoryPath, fileName);

        int i = 0;
        while (targetFileName.exists())
        {
            i++;
            fileName = baseName + i + suffix;
            targetFileName = new File(directoryPath, fileName);
        }

        // just a normal file, add a file:// prefix
        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Copies every byte readable from the asset descriptor into targetFile, overwriting it. Read
     * errors are printed and rethrown so the caller can clean up. The input stream is closed
     * before the output stream.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile)
        throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Each read fills up to 8 KB; read returns -1 only at end of stream, which ends the
            // loop.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true)
            {
                int bytesRead = in.read(buffer);
                if (bytesRead == -1)
                {
                    break;
                }
                // Only bytesRead bytes are written, because the final chunk is usually shorter
                // than the buffer.
                out.write(buffer, 0, bytesRead);
            }

        } catch (IOException e)
        {
            // problem
            e.printStackTrace();
            // Rethrown rather than swallowed, so savePhotoToPictures can delete the partly written
            // file.
            throw e;
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the asset for photoIndex into the public Pictures/"Winter Garden Home Decor" folder
     * under a name that does not collide with existing files. It then asks the media scanner to
     * index the copy. Returns the copy's file: Uri, or null when no path or file could be built or
     * the copy failed.
     */
    private Uri savePhotoToPictures(int photoIndex, boolean forWallpaper)
    {
        String photoPath = getPhotoPath(photoIndex);
        Uri photoUri = null;
        File saveFile = null;

        if (photoPath != "")
        {

            photoUri = Uri.parse(photoPath);
            if (photoUri != null)
            {
                // The asset path is parsed as a relative Uri, so its last segment is the bare file
                // name, e.g. "Gallery41949/gallery_3/rose.jpg" gives "rose.jpg" and a suffix of
                // ".jpg".
                String fileName = photoUri.getLastPathSegment();
                String suffix = fileName.substring(fileName.lastIndexOf("."));

                // With forWallpaper every save uses the base name "wallpaper", so repeated
                // saves become wallpaper.png, wallpaper1.png and so on.
                if (forWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        // keep the extension, use a fixed name
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        // no filename, fall back to a default name
                        fileName = "wallpaper";
                        suffix = ".jpg";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        // no filename, fall back to a default name
                        fileName = "image";
                        suffix = ".jpg";
                    }
                }

                File wallpaperDirectory;
                // API 8 and newer provide the public Pictures directory directly; older builds
                // compose the same location under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    wallpaperDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Winter Garden Home Decor");
                }
                else
                {
                    wallpaperDirectory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures"
                                    + File.separator + "Winter Garden Home Decor");
                }

                // Creates the folder and any missing parents on the first save.
                if (!wallpaperDirectory.exists())
                {
                    wallpaperDirectory.mkdirs();
                }
                String finalUriString;
                String directoryPath = wallpaperDirectory.getAbsolutePath();
                if (directoryPath != null)
                {
                    // ensure we use a unique filename (in case one already exists, append a count)
                    finalUriString = buildUniqueUri(directoryPath, fileName, suffix);
                }
                else
                {
                    finalUriString = null;
                }

                // local stored version of the Uri of the asset
                Uri saveFileUri = null;
                // The URI string is parsed back so that its path can build the File that
                // copyAssetToFile writes to.
                if (finalUriString != null)
                {
                    saveFileUri = Uri.parse(finalUriString);
                    if (saveFileUri != null)
                    {
                        saveFile = new File(saveFileUri.getPath());
                    }
                }

                if (saveFile != null)
                {
                    try
                    {
                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws an IOException, which the catch below handles.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, saveFile);

                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore queries can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes any partial copy and returns null, so callers never receive a
                        // Uri for a broken file.
                        saveFile.delete();
                        saveFileUri = null;
                    }
                }

                return saveFileUri;
            }
        }

        return null;
    }

    /**
     * Turns a file on external storage into a MediaStore content: Uri by matching its absolute
     * path against the DATA column. When no row matches but the file exists, it inserts a row
     * holding only the path and returns the new Uri. Returns null when neither applies. The cursor
     * is closed in finally on every path, including the returns inside try.
     */
    private static Uri findMediaStoreUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();
        Cursor c = null;
        try
        {
            final ContentResolver cr = context.getContentResolver();

            c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , new String[]
                            {
                                    MediaStore.Images.Media._ID,
                            },
                    MediaStore.Images.Media.DATA + "=? "
                    , new String[]
                            {filePath},
                    null);
            // moveToFirst is false when no row matched; if several rows match, only the first id
            // is used.
            if (c != null && c.moveToFirst())
            {
                final int id = c
                        .getInt(c
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");

                return Uri.withAppendedPath(
                        baseUri, "" + id);
            }
            else
            {
                // file isn't in the media database yet
                if (file.exists())
                {
                    // The scan broadcast is asynchronous, so a just-copied file is often not
                    // indexed yet; inserting a row here still yields a content: Uri for the
                    // chooser.
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                }
            }
        }
        finally
        {
            if (c != null)
                c.close();
        }

        return null;
    }

    /**
     * Maps a grid position to an asset path through the photo_files array, e.g. entry "rose.jpg"
     * gives "Gallery41949/gallery_3/rose.jpg". The adapter draws thumbnails from the
     * photo_index_files array, so both arrays must list photos in the same order. A position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position)
    {
        String[] photoArray = getResources().getStringArray(R.array.Gallery41949_photo_files);
        String photoPath;

        if (photoArray[position] != "")
        {
            photoPath = "Gallery41949/gallery_3/" + photoArray[position];
        }
        else
        {
            photoPath = "";
        }

        return photoPath;
    }

    /**
     * Entry point for the wallpaper action once storage permission is settled; it picks between a
     * direct WallpaperManager write and the chooser flow.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            // Devices before Gingerbread write the asset straight to the wallpaper unless
            // WallpaperHelper prefers the chooser; all other devices go through the "Set as"
            // chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.prefersChooser())
            {
                // Method 2: Use setWallpaper API if pre-Gingerbread
                String photoPath = getPhotoPath(position);
                if (photoPath != "")
                {
                    // try-with-resources closes the asset stream once setStream has consumed it,
                    // whether or not it succeeded.
                    try (InputStream inputStream = getResources().getAssets().open(photoPath))
                    {
                        // Raised before setStream, because the wallpaper-changed broadcast caused
                        // by the write must find it set to show the success toast.
                        wallpaperPending = true;
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(inputStream);

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        // Cleared on failure so that a later unrelated wallpaper change does not
                        // produce a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                setWallpaperWithChooser(position);
            }
        }
    }

    /**
     * Copies the photo to shared storage, resolves a MediaStore Uri for the copy, and offers it
     * through a "Set as" chooser. If no activity accepts the chooser, it tries WallpaperHelper's
     * fallback and then a direct WallpaperManager write.
     */
    private void setWallpaperWithChooser(int position)
    {
        if (wallpaperEnabled)
        {
            // Method 1: Set Wallpaper by "Set wallpaper as" chooser dialog
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {

                // wallpaperEnabled is always true here, so the copy is named wallpaper, wallpaper1
                // and so on, keeping the asset's extension.
                Uri saveWallpaperUri = savePhotoToPictures(position, wallpaperEnabled);

                // savePhotoToPictures returns a file: Uri, so getPath yields the filesystem path
                // of the copy.
                File wallpaperFile = saveWallpaperUri == null ? null : new File(saveWallpaperUri.getPath());

                Uri finalUri = wallpaperFile == null ? null : findMediaStoreUri(this, wallpaperFile);

                if (finalUri != null)
                {
                    // ACTION_ATTACH_DATA with an image type lists the apps that accept an image to
                    // attach, such as wallpaper pickers.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(finalUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the content: Uri, which it could not
                    // otherwise open.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(chooser);

                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Reached when no activity handles the chooser; WallpaperHelper's fallback
                        // is preferred when it reports one, otherwise the asset is written through
                        // WallpaperManager.
                        if (WallpaperHelper.isFallbackAvailable())
                        {
                            WallpaperHelper.runFallback(this);
                        }
                        else
                        {
                            // no chooser available, fall back to the system wallpaper API
                            try
                            {
                                if (photoPath != "")
                                {
                                    try (InputStream inputStream = getResources().getAssets().open(photoPath))
                                    {
                                        // Same pending-flag handling as the pre-Gingerbread path,
                                        // so the receiver confirms the change.
                                        wallpaperPending = true;
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(inputStream);

                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e1)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException e2)
                            {
                                // ignore
                            }
                        }
                    }
                }
                else
                {
                    // Shown when either the copy or the MediaStore lookup produced no Uri.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo, naming it by string and passing the position
     * as the "index_position" extra. CLEAR_TOP drops any activities above an existing instance of
     * it in the task. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
        try
        {
            Class photoDetailClass = Class.forName("com.dorvetro.WinterGardenHome.Gallery41949_Content");
            Intent photoDetailIntent = new Intent(this, photoDetailClass);
            photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoDetailIntent.putExtra("index_position", position);
            Navigator.startActivity(this, photoDetailIntent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery41949_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent class names come from a string array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
    // This index screen is not a detail screen.
    return false;
}

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared checker with the "material" argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the adapter position and the group id carries the action, both set
        // in PhotoViewHolder.onCreateContextMenu; RecyclerView.NO_POSITION means the holder had no
        // position when the menu was built.
        int position = item.getItemId();

        // Only items built by the view holder carry a real position in the item id; anything else
        // goes to the superclass.
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                // Group 1 is the wallpaper action added by the view holder.
                case 1:

                    // set as wallpaper, asking for the storage permission first
                    if (wallpaperEnabled){
                        // Both values are stored before any dialog appears, because the permission
                        // result arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        // Storage permission is needed because the wallpaper flow writes a copy
                        // into the public Pictures folder.
                        if (ContextCompat
                                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // True when the user has already refused once without choosing never
                            // to be asked; a short explanation is shown first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
// show dialog explaining the request
                                String permissionExplanation = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Cancel does nothing, so the wallpaper is not set and
                                        // pendingPosition simply keeps its value.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions(Gallery41949.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(permissionExplanation)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            }
                            else
                            {
                                // The literal 2 matches the code handled in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else
                        {

                            // Permission has already been granted
                            setAsWallpaper(position);

                        }
                    }

                    break;

                case 2:
                    break;

                // Group 3 is the share action.
                case 3:

                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            // Shares the asset through the app's FileAssetProvider by appending
                            // the asset path to its content: authority. The MIME type is always
                            // image/jpeg, whatever the file's extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "")
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.dorvetro.WinterGardenHome.provider.FileAssetProvider/" + photoPath));
                                // Wrapping in a chooser makes the system list every app that can
                                // receive the image.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }

                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // Unknown groups are passed on so the superclass can handle its own menu items.
                default:
                    return super.onContextItemSelected(item);
            }

            // Returning true marks the item as consumed.
            return true;
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // listen for wallpaper changes so we can do a Toast confirmation
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here so that wallpaper writes started from this screen can be confirmed by a
        // toast.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The theme id is looked up only once per instance, while it still holds the -1 default.
        if (themeId == -1)
        {
            themeId = AppConfig.getThemeId(this);
        }


        // set the toolbar title
        setToolbarTitle(R.string.Gallery41949_activity_title);

        // If the layout has no recycler view, the grid setup is skipped but the ad still loads.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int rows = 3;

            // Targets about three cells along the shorter side, then rounds the column count up so
            // cells fill the width. On 1080x1920 this gives min(360, 640) = 360 and 3 columns of
            // 360. On 1920x1080 it gives 360, and 1920/360 = 5.33 rounds up to 6 columns.
            itemSize = Math.min(display.getWidth() / rows, display.getHeight() / rows);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double) display.getWidth()) / itemSize)
            {
                spanCount++;
            }

            // Recomputed from the final column count so the columns span the width, e.g. 1920 / 6
            // = 320 pixels per cell.
            itemSize = display.getWidth() / spanCount;

            // Safe to declare because items are fixed-size squares whose size does not depend on
            // content.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);

            // Spacing is only added in grid mode.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad goes into contentAdLayout; onDelayedAdLoad repeats the same call later.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Reloads the ad into the same container after the superclass's delayed-load handling.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {

        switch (requestCode)
        {
            case 2:
                // grantResults is empty when the request was interrupted; on denial nothing
                // happens and no wallpaper is set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)

                {
                    // Continues the wallpaper flow for the position saved when the context menu
                    // item was chosen.
                    setAsWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);

    }

    /**
     * An inner, non-static class so that it can read and clear the activity's wallpaperPending
     * flag. Clearing it makes each direct write produce at most one toast, and changes from
     * elsewhere produce none.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per entry of the photo_index_files array, so the item
     * count equals that array's length. Thumbnails are loaded through the shared ImageCache, and
     * each holder forwards taps to the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        /**
         * Obtained through getInstance, so it is shared rather than owned by this adapter.
         */
        private ImageCache thumbnailCache = null;
        int photoArrayRes = R.array.Gallery41949_photo_index_files;
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        String[] photoFiles;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener itemClickListener)
        {
            super();
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbnailSize = itemSize;
            clickListener = itemClickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {

            // The cast holds because onCreateViewHolder only creates PhotoViewHolder instances.
            PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;

            if (photoHolder != null &&
                    photoHolder.thumbnail != null)
            {
                String thumbnailPath = "Gallery41949/gallery_3/" + photoFiles[position];
                ImageLoadCallback callback =
                        new ImageLoadCallback(photoHolder.thumbnail, thumbnailPath);

                // associate the path with the ImageView so it can be checked later
                photoHolder.thumbnail.setTag(thumbnailPath);

                // replace the default image or recycled image with the photo thumbnail from cache
                BitmapDrawable cachedImage = thumbnailCache.loadDrawable(thumbnailPath, callback);
                // On a cache hit the drawable is shown at once and the tag is cleared; on a miss
                // the tag keeps the path set above and the callback holds the view and the path.
                if (cachedImage != null)
                {
                    photoHolder.thumbnail.setImageDrawable(cachedImage);
                    photoHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType)
        {
            // Inflated without attaching to the parent, because RecyclerView attaches the view
            // itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        /**
         * Holds one grid cell. It forwards plain taps to the listener and builds the context menu
         * whose item ids carry the adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int size, ItemClickListener itemClickListener)
            {
                super(itemView);

                clickListener = itemClickListener;
                itemView.setOnClickListener(this);

                // The context menu listener is only set when at least one action is enabled;
                // otherwise long-press shows no menu.
                if ((wallpaperEnabled)
                        ||
                        shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if(this.thumbnail!=null){
                    // Forces the thumbnail into a size by size square, e.g. 360 by 360 pixels for
                    // three columns on a 1080-wide screen.
                    this.thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(size, size));
                }

            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition returns RecyclerView.NO_POSITION while a layout update is
                    // pending, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The group id selects the action (1 wallpaper, 3 share) and the item id carries
                // this position; onContextItemSelected decodes both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }
}
