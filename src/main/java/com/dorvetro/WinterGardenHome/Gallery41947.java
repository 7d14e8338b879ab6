/*
 * Shows the bundled photos of one gallery as a grid of square thumbnails and turns a tap or a
 * long-press into an action on the chosen photo. A tap starts the content screen with the adapter
 * position as an extra. A long-press opens a context menu whose group id names the action (1
 * wallpaper, 3 share) and whose item id carries the adapter position back into
 * onContextItemSelected. A wallpaper request may first go through the storage permission flow,
 * with the position parked in pendingItemId until onRequestPermissionsResult. It then either
 * streams the asset into WallpaperManager or copies it to the public Pictures folder, looks up its
 * MediaStore Uri and offers an ACTION_ATTACH_DATA chooser. The wallpaperPending flag is shared
 * with a receiver registered in onCreate, which shows one success toast after a wallpaper change.
 */
package com.dorvetro.WinterGardenHome;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
 * Activity for the photo index; it is its own ItemClickListener, so thumbnail taps arrive in
 * onItemClick.
 */
public class Gallery41947
    extends AndromoActivity
    implements ItemClickListener
{
    // various options and features configurable at build time
    private static boolean wallpaperEnabled = ! FeatureFlags.isWallpaperDisabled();
    /**
     * Static so the static nested view holder can read it as well, which keeps the context menu
     * entries and the handlers in onContextItemSelected in step.
     */
    private static boolean shareEnabled = true;
    /**
     * One checker shared by every instance of this activity; isParentReachable asks it with the
     * key "material".
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    // request code used by the permission rationale dialog
    int permissionRequestCode;

    /**
     * Adapter position of the photo picked for wallpaper, held across the asynchronous permission
     * request so onRequestPermissionsResult can act on the same photo.
     */
    private int pendingItemId;
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no theme id has been fetched yet; onCreate fills it from AppConfig.
     */
    int themeId = -1;

    private int lastPosition = -1;
    // indicates whether a new wallpaper has been set
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it reads and clears
     * wallpaperPending on this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Side of each square thumbnail in pixels, computed from the display in onCreate and handed to
     * the adapter.
     */
    private int columnWidth = 0; // pixels, use calculated value
    private int spanCount = 0;
    /**
     * 1 chooses a GridLayoutManager plus spacing decoration in onCreate; 0 or any other value
     * gives a vertical list.
     */
    private int layoutStyle = 1; // grid

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery41947_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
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
        // Names of the parent activity classes come from a string array resource rather than from
        // code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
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
        // The item id is the adapter position placed there by onCreateContextMenu, not a resource
        // id; the group id below picks the action.
        int pos = item.getItemId();

        // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is not bound, so
        // there is no photo to act on and the item goes to the superclass.
        if(pos == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }

        // Group ids 1 and 3 match the entries added in ThumbnailViewHolder.onCreateContextMenu;
        // group 2 has no menu entry there.
        switch(item.getGroupId())
        {
            case 1: // wallpaper
            {
                if(wallpaperEnabled)
                {
                    // Same code that onRequestPermissionsResult handles in its case 2, so a grant
                    // from either request path reaches setWallpaper.
                    permissionRequestCode = 2;
                    // Stored before any request, because the grant arrives later in a separate
                    // callback that receives no position.
                    pendingItemId = pos;

                    // check for required file permission
                    int check = ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );

                    // When permission is already granted the wallpaper is set at once, with no
                    // dialog.
                    if(check != PackageManager.PERMISSION_GRANTED)
                    {
                        // Android returns true here after an earlier denial that did not tick
                        // "don't ask again", so an explanation is shown before asking again.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // after user taps through rationale dialog, show app permission request
                            String messageString = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only the positive button leads to the system request; cancel
                                    // just closes the dialog and no wallpaper is set.
                                    switch(which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Uses the field, which is 2 at this point, so the
                                            // result is routed into the wallpaper case of
                                            // onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(
                                                Gallery41947.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode
                                            );
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);

                            builder
                                .setMessage(messageString)
                                .setPositiveButton(android.R.string.ok, dialogClickListener)
                                .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                .create()
                                .show();
                        }
                        else
                        {
                            // first app permission request
                            ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2
                            );
                        }
                    }
                    else
                    {
                        setWallpaper(pendingItemId);
                    }
                }
                // The item counts as handled even when wallpaper is disabled, because control
                // falls through to return true.
                break;
            }
            case 2: // save
            {
                // not enabled - do nothing
                break;
            }
            case 3: // share
            {
                if(shareEnabled)
                {
                    // Stays null when the asset path is empty, in which case no activity is
                    // started.
                    Intent chooser = null;

                    if(shareEnabled)
                    {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed to JPEG whatever the file extension of the asset
                        // is.
                        share.setType("image/jpeg");
                        // For a photo file named a.jpg this gives Gallery41947/gallery_1/a.jpg,
                        // and the stream Uri becomes the provider authority followed by that path.
                        String assetPath = getAssetPath(pos);

                        if(assetPath != "")
                        {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dorvetro.WinterGardenHome.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
                            // The chooser lets the user pick the receiving app each time rather
                            // than going to a default.
                            chooser = Intent.createChooser(share, getString(R.string.share_using));
                        }
                    }

                    if(chooser != null)
                    {
                        startActivity(chooser);
                    }
                }

                break;
            }
            default:
            {
                return super.onContextItemSelected(item);
            }
        }

        // Returning true tells the framework the menu selection was consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for every wallpaper change on the device; the receiver filters on
        // wallpaperPending so only changes started here produce a toast.
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks that no theme id has been fetched yet.
        if(themeId == -1)
        {
            // Fetched once per instance; the -1 check skips the lookup once a value is held.
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery41947_activity_title);

        // basic setup of index recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Without a recycler view in the layout the grid setup is skipped, and only the ad is
        // loaded.
        if(recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // target dimension to the smaller of 1/3 the screen width/height
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division floors the count; the check below rounds it up when the width is
            // not an exact multiple.
            spanCount = display.getWidth() / columnWidth;

            // On a 1000 by 1600 display: columnWidth = 333, 1000 / 333 = 3, but 3 < 3.003, so
            // spanCount becomes 4 and columnWidth below becomes 250.
            if(spanCount < (double) display.getWidth() / columnWidth)
            {
                spanCount += 1;
            }

            // Spreads the full width evenly over the columns, so they tile the screen; leftover
            // pixels from the integer division are dropped.
            columnWidth = display.getWidth() / spanCount;

            // Tells RecyclerView its own size does not depend on the adapter contents, so changes
            // to the items need no new layout pass of the view itself.
            recyclerView.setHasFixedSize(true);

            switch(layoutStyle)
            {
                case 0: // list
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: // grid
                {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the square thumbnail size and this activity receives the item
            // clicks.
            adapter = new GalleryAdapter(this, columnWidth, this);

            if(layoutStyle == 1) // grid
            {
                // Spacing is added only in grid mode, with the value 4.0F passed to
                // SpacingItemDecoration.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad container is looked up by id and handed to AdLoader whether or not the recycler
        // view was found.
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
        // Runs the same ad load as onCreate when the superclass calls for a delayed load.
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver stays registered for the whole
        // life of the activity.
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
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    )
    {
        // Code 2 is used by both the direct request and the one started from the rationale dialog.
        switch(requestCode)
        {
            case 2:
            {
                // if request is cancelled, the result arrays are empty
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the position stored in onContextItemSelected before the request was
                    // made.
                    setWallpaper(pendingItemId);
                }

                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
        // The layout supplies the ids recycler and contentAdLayout that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    // retrieve the asset path of an image
    // @param position the list position of the selected asset
    // @return the asset path, or an empty string
    private String getAssetPath(int position)
    {
        String path = "";
        // Full-size files come from photo_files while the adapter shows thumbnails from
        // photo_index_files, so both arrays must list the photos in the same order; position must
        // be a valid index into this array.
        String[] files = getResources().getStringArray(R.array.Gallery41947_photo_files);

        if(files[position] != "")
        {
            // The same folder prefix is used by the adapter for thumbnails, so a position maps to
            // files in one asset folder.
            path = "Gallery41947/gallery_1/" + files[position];
        }

        return path;
    }

    // copy an image asset into the public Pictures directory of the application
    // @param pos the list position of the selected asset
    // @param forWallpaper whether the copy is named as a wallpaper
    // @return Uri of the copied file, may be null
    private Uri saveImageToPictures(int pos, boolean forWallpaper)
    {
        // Flow: build the asset path, pick a base name and extension, make a unique file in the
        // Pictures subfolder, copy the asset into it and ask the media scanner to index it.
        String assetPath = getAssetPath(pos);

        if(assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);

            if(assetUri != null)
            {
                String lastSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot: a.jpg gives .jpg.
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                String fileName = lastSegment;

                // Wallpaper copies all share the base name wallpaper, so repeated saves become
                // wallpaper.jpg, wallpaper1.jpg and so on via buildUniqueFileUrl.
                if(forWallpaper)
                {
                    fileName = "wallpaper";

                    if((lastSegment == null) || "".equals(lastSegment))
                    {
                        extension = ".jpg";
                    }
                }
                else
                {
                    if((lastSegment == null) || "".equals(lastSegment))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File localFile = null;
                File pictureDir = null;

                // save image to external public Pictures directory for the application
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Winter Garden Home Decor");
                }
                else // deprecated method for older SDK
                {
                    pictureDir = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator +
                        "Winter Garden Home Decor");
                }

                // create the application directory if missing
                if(! pictureDir.exists())
                {
                    // mkdirs also creates any missing parent folders.
                    pictureDir.mkdirs();
                }

                String pictureDirName = pictureDir.getAbsolutePath();

                if(pictureDirName != null)
                {
                    pictureDirName = buildUniqueFileUrl(pictureDirName, fileName, extension);
                }

                Uri uri = null;

                if(pictureDirName != null)
                {
                    // Parsed back into a Uri so getPath gives a plain path for File, and the same
                    // Uri is reused for the media scan broadcast.
                    uri = Uri.parse(pictureDirName);

                    if(uri != null)
                    {
                        localFile = new File(uri.getPath());
                    }
                }

                // copy the asset locally
                if(localFile != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException, the copy and media scan are
                        // skipped, and null is returned below.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                        // Any IOException from opening or copying lands in the catch below.
                        copyAssetToFile(descriptor, localFile);

                        // ask the media scanner to pick up the new file
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        // Removes a partly written copy, so it does not linger under the name and
                        // shift the numbering for the next save.
                        localFile.delete();
                        uri = null;
                    }
                }

                // The Uri is null if no target name could be built or the copy failed.
                return uri;
            }
        }

        return null;
    }

    // Get the MediaStore Uri for a file, inserting the file if it is not yet known.
    // @param context the calling Context
    // @param imageFile the target image File
    // @return the MediaStore Uri or null
    private static Uri getMediaStoreUri(Context context, File imageFile)
    {
        // Looks the file up by its absolute path in the DATA column of the external images table.
        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath },
            null
        );

        // Only the first matching row is used if the path appears more than once.
        if(cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // The row id is appended to the table Uri to form a content Uri that other apps can be
            // granted access to.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            // A new row is inserted only for a file that exists on disk; it holds just the DATA
            // path, and insert returns its Uri.
            if(imageFile.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                return null;
            }
        }
    }

    // avoid file collisions in Pictures directory
    // @param directory the containing directory
    // @param filePrefix the start of the file name
    // @param fileSuffix the end of the (extension) of the file name
    // @return file URL string
    private static String buildUniqueFileUrl(String directory, String filePrefix, String fileSuffix)
    {
        // Starts with the plain name, then numbers before the extension: if wallpaper.jpg exists
        // it tries wallpaper1.jpg, then wallpaper2.jpg, until a name is free.
        String suffix = fileSuffix;
        File file = new File(directory, filePrefix + suffix);
        int fileNumber = 0;

        while(file.exists())
        {
            fileNumber++;
            suffix = Integer.toString(fileNumber) + fileSuffix;
            file = new File(directory, filePrefix + suffix);
        }

        return "file://" + directory + File.separator + filePrefix + suffix;
    }

    // utility to transfer image resource asset to external file
    // @param descriptor the asset file descriptor
    // @param outFile the file to copy the asset data into
    // @throws IOException
    private static void copyAssetToFile(
        AssetFileDescriptor descriptor,
        File outFile
    ) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;

        try
        {
            // The descriptor's input stream reads only this asset's own byte range within the
            // package.
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outFile));
            int read = 0;
            // Only the count returned by each read is written, so a short final chunk copies no
            // stale buffer bytes.
            byte[] bytes = new byte[8192];

            while((read = input.read(bytes)) != -1)
            {
                output.write(bytes, 0, read);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // Rethrown so saveImageToPictures can delete the partial file and return null.
            throw(e);
        }
        finally
        {
            // Closing the buffered output flushes its remaining bytes to the file, so a failure
            // here is rethrown as well.
            try
            {
                if(input != null)
                {
                    input.close();
                    input = null;
                }

                if(output != null)
                {
                    output.close();
                    output = null;
                }
            }
            catch(IOException e2)
            {
                e2.printStackTrace();
                throw(e2);
            }
        }
    }

    // set the wallpaper for the position of the selected asset
    // @param position the list position of the selected asset
    private void setWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            // The direct WallpaperManager path is taken only below Gingerbread when
            // WallpaperHelper does not prefer the chooser; every other case goes through
            // setWallpaperWithChooser.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperHelper.prefersChooser())
            {
                String assetPath = getAssetPath(position);

                if(assetPath != "")
                {
                    // AssetManager.open also reads compressed assets, unlike the openFd used for
                    // the file copy; try-with-resources closes the stream.
                    try(InputStream inputStream = getResources().getAssets().open(assetPath))
                    {
                        // Set before setStream so the flag is already true when the wallpaper
                        // change broadcast reaches the receiver.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        getActivityTitleForAnalytics();
                    }
                    catch(IOException e)
                    {
                        // Cleared on failure so a later change from elsewhere does not show the
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
            else
            {
                setWallpaperWithChooser(position);
            }
        }
    }

    // copy the image and let the user pick an app to set it with,
    // falling back to WallpaperManager when no app is found
    // @param position the list position of the selected asset
    private void setWallpaperWithChooser(int position)
    {
        if(wallpaperEnabled)
        {
            String assetPath = getAssetPath(position);

            if(assetPath != "")
            {
                // wallpaperEnabled is true inside this branch, so the copy is always named as a
                // wallpaper.
                Uri uri = saveImageToPictures(position, wallpaperEnabled);
                Uri imageUri = uri == null ? null : getMediaStoreUri(this, new File(uri.getPath()));

                if(imageUri != null)
                {
                    Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    imageIntent.setDataAndType(
                        imageUri,
                        "image/*"
                    );
                    // The MIME type is also put as a mimeType extra beside the intent's data type.
                    imageIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the content Uri for this intent.
                    imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(imageIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the picked app run in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(chooser);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // Reached when no activity can handle the chooser; WallpaperHelper's
                        // fallback is tried before WallpaperManager.
                        if(WallpaperHelper.isFallbackAvailable())
                        {
                            WallpaperHelper.runFallback(this);
                        }
                        else // use WallpaperManager
                        {
                            try
                            {
                                if(assetPath != "")
                                {
                                    // Same stream path and flag handling as the direct branch of
                                    // setWallpaper.
                                    try(InputStream inputStream = getResources().getAssets().open(assetPath))
                                    {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                            this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }
                            }
                            catch (NullPointerException e3)
                            {
                                // ignored
                            }
                        }
                    }
                }
                else
                {
                    // Shown when the copy could not be made or no MediaStore Uri was found.
                    Toast.makeText(
                        this,
                        R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG
                    ).show();
                }
            }
        }
    }

    // click listener method
    // opens the content activity at the position of the clicked thumbnail
    // @param position int - the position of the image in the photo list
    @Override
    public final void onItemClick(int position)
    {
        try
        {
            // The content activity is loaded by name; if the class is missing the click does
            // nothing.
            Class targetClass = Class.forName("com.dorvetro.WinterGardenHome.Gallery41947_Content");
            Intent intent = new Intent(this, targetClass);
            // CLEAR_TOP reuses an existing content screen in the task; index_position tells it
            // which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        }
        catch(ClassNotFoundException e)
        {
            // NOP
        }
    }

    // a thumbnail adapter for the photos of gallery 1
    public static final class GalleryAdapter
        extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        Resources resources;
        /**
         * Thumbnail names come from the index array; the wallpaper and share actions use the
         * full-size array via getAssetPath.
         */
        int photoFilesRes = R.array.Gallery41947_photo_index_files;
        String[] fileNames;
        private int thumbnailSize;
        /**
         * Shared cache instance obtained in the constructor and used for every bind.
         */
        private ImageCache bitmapCache = null;

        public GalleryAdapter(Context context, int thumbnailDimension, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            bitmapCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoFilesRes);
            thumbnailSize = thumbnailDimension;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            // The item count is the length of the thumbnail array.
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;

            if((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null))
            {
                // Same folder prefix as getAssetPath, joined to the thumbnail file name.
                String path = "Gallery41947/gallery_1/" + fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, path);
                // The tag records the path this view is bound to while a load may still be
                // pending; a direct cache hit clears it below.
                thumbnailHolder.thumbnail.setTag(path);
                // Only a non-null result is set directly here; otherwise the view is left to the
                // callback passed to the cache.
                BitmapDrawable bitmap = bitmapCache.loadDrawable(path, callback);

                if(bitmap != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailViewHolder
            extends RecyclerView.ViewHolder
            implements
            View.OnClickListener,
            View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View view, int size, ItemClickListener listener)
            {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);

                // With both actions off, no context menu listener is set, so a long-press shows
                // nothing.
                if(wallpaperEnabled || shareEnabled)
                {
                    // only offer a context menu when it has entries
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if(thumbnail != null)
                {
                    // Makes the thumbnail a size by size square; this assumes its parent in
                    // index_grid_entry is a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view)
            {
                if(clickListener != null)
                {
                    // Can be RecyclerView.NO_POSITION (-1) if the holder is not bound, and it is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id, and the group ids 1 and 3 pick the action
                // in onContextItemSelected, which sends NO_POSITION to the superclass.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(wallpaperEnabled)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // shows a message once a wallpaper set from this screen has been applied
    final class WallpaperChangeReceiver
        extends BroadcastReceiver
    {
        /**
         * Runs for every wallpaper change; it shows one toast only when this activity set the
         * flag, then clears it so later changes stay silent.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(
                    context, 
                    R.string.wallpaper_set_successfully, 
                    Toast.LENGTH_LONG
                ).show();

                wallpaperPending = false;
            }
        }
    }

}
