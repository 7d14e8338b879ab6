/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or share it. The wallpaper path runs from
 * onContextItemSelected through a storage-permission check, which may pass through a rationale
 * dialog and onRequestPermissionsResult, into setWallpaper. Depending on API level, setWallpaper
 * either streams the asset straight into WallpaperManager or calls setAsWallpaper. setAsWallpaper
 * copies the asset into the public Pictures folder, finds or creates its MediaStore record and
 * offers an ACTION_ATTACH_DATA chooser. pendingPosition carries the chosen item across the
 * asynchronous permission request, and wallpaperPending is shared with a WALLPAPER_CHANGED
 * receiver that is registered in onCreate and unregistered in onDestroy. Static flags set once at
 * class load decide which menu items exist and which handlers act.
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

public class Gallery41952 extends AndromoActivity implements ItemClickListener {
    static {
        // These flags are static so that the static nested ThumbnailHolder can read them when it
        // builds context menus; they are fixed once when the class loads.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
    }

    PhotoAdapter adapter;
    /**
     * Set to 2 before any permission request so that the case 2 branch of
     * onRequestPermissionsResult matches the reply.
     */
    int permissionRequestCode;
    /**
     * The value -1 means not yet resolved; onCreate then fills it from AppConfig.
     */
    int themeId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * pendingPosition holds the adapter position picked in the context menu until permission is
     * granted, which may happen later in onRequestPermissionsResult.
     */
    private int lastPosition = -1, pendingPosition;
    /**
     * True only between a direct WallpaperManager.setStream attempt and either its IOException or
     * the next WALLPAPER_CHANGED broadcast.
     */
    private boolean wallpaperPending = false;
    private static boolean wallpaperEnabled;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private static boolean shareEnabled;
    /**
     * columnWidth and spanCount stay 0 until onCreate computes them from the display size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * A value of 1 selects a grid of spanCount columns; 0 and any other value select a
     * single-column list.
     */
    private int layoutType = 1;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private Uri copyAssetToMedia(int position, boolean forWallpaper) {
        String strPhotoPath = getPhotoPath(position);

        if (strPhotoPath != "") {
            Uri assetUri = Uri.parse(strPhotoPath);

            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.png" yields ".png".
                String filetype = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        filetype = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        filetype = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        filetype = ".jpg";
                    }
                }

                File picturesFolder;

                // From API 8 the public Pictures directory comes from the platform. Older versions
                // build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Winter Garden Home Decor");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Winter Garden Home Decor");
                }

                // The folder and any missing parents are created the first time a photo is saved.
                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                String destFileUri = picturesFolder.getAbsolutePath();
                if (destFileUri != null) {
                    destFileUri = uniqueFileUri(destFileUri, filename, filetype);
                }

                File destFile = null;
                Uri destFileImageUri = null;

                if (destFileUri != null) {
                    destFileImageUri = Uri.parse(destFileUri);
                    if (destFileImageUri != null) {
                        destFile = new File(destFileImageUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // If openFd or the copy throws, the trace is printed, the partial file is
                        // removed and null is returned.
                        AssetFileDescriptor assetFD = getResources().getAssets().openFd(strPhotoPath);
                        copyStream(assetFD, destFile);

                        // Ask the media scanner to pick up the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileImageUri));

                    } catch(IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                        destFileImageUri = null;
                    }
                }

                return destFileImageUri;
            }
        }

        return null;
    }

    /**
     * Returns a content Uri for the image at file's absolute path. An existing MediaStore row
     * matched on the DATA column is reused, for example _ID 57 gives EXTERNAL_CONTENT_URI plus
     * "/57". Otherwise a new row holding only DATA is inserted if the file exists, and null is
     * returned if it does not. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context appContext, File file) {
        String filePath = file.getAbsolutePath();

        // First search to see if we have a URI for the file in the gallery.
        Cursor resultsCursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);

        // If result found, return it immediately.
        if (resultsCursor != null && resultsCursor.moveToFirst()) {
            // The projection requested ImageColumns._ID, which names the same column as
            // MediaColumns._ID used here.
            int imageId = resultsCursor.getInt(resultsCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            resultsCursor.close();
            // We can find the URI by appending the media id to the external context base URI.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            if (resultsCursor != null) {
                resultsCursor.close();
            }
            if (file.exists()) {
                // If not in gallery yet, create a new media record for it in the database.
                ContentValues newRec = new ContentValues();
                newRec.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newRec);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUri(String destDirectory, String srcFileName, String srcFileType) {
        String destFileName = srcFileName + srcFileType;
        File destFile = new File(destDirectory, destFileName);
        int uniqueSuffix = 0;

        while (destFile.exists()) {
            uniqueSuffix = uniqueSuffix + 1;
            destFileName = srcFileName + uniqueSuffix + srcFileType;
            destFile = new File(destDirectory, destFileName);
        }

        return "file://" + destDirectory + File.separator + destFileName;
    }

    /**
     * Writes the whole asset into destFile, replacing any earlier content. Read or write errors
     * are printed and rethrown so that copyAssetToMedia can delete the partial file and return
     * null.
     */
    private static void copyStream(AssetFileDescriptor srcAssetFD, File destFile)
            throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            // Each pass moves at most 8192 bytes.
            byte[] buffer = new byte[8192];
            // buffer size

            in = new BufferedInputStream(srcAssetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            while (true) {
                int count = in.read(buffer);
                // read returns -1 at end of stream. If every read fills the buffer, a 20,000-byte
                // asset is written as 8192, 8192 and 3616 bytes.
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here on success and on failure. A close error is printed and
            // rethrown in the same way as a copy error.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path for position from the Gallery41952_photo_files array by prefixing the
     * gallery asset folder. An empty entry gives an empty result. Positions come from the adapter,
     * which lists Gallery41952_photo_index_files, so both arrays are read by the same index and
     * position must lie inside this array.
     */
    private String getPhotoPath(int position) {
        String strPhotoPath = "";

        String photoFiles[] = getResources().getStringArray(R.array.Gallery41952_photo_files);
        if (photoFiles[position] != "") {
            strPhotoPath = "Gallery41952/gallery_6" + "/" + photoFiles[position];
        }

        return strPhotoPath;
    }

    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // From Gingerbread on, or whenever the helper prefers a chooser, the user picks the app
        // that sets the wallpaper. Only older versions write the image directly.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            setAsWallpaper(position);
        } else {
            String strPhotoPath = getPhotoPath(position);
            if (strPhotoPath != "") {
                // try-with-resources closes the asset stream whether setStream succeeds or fails.
                try (InputStream ims = getResources().getAssets().open(strPhotoPath)) {
                    // The flag is raised before setStream so that the receiver treats the
                    // WALLPAPER_CHANGED broadcast this call causes as success and shows a toast.
                    wallpaperPending = true;
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    wpm.setStream(ims);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Hands the photo to another app through an ACTION_ATTACH_DATA chooser. wallpaperEnabled is
     * always true past the guard, so the asset is copied under a "wallpaper" name. The copy is
     * then given a MediaStore content Uri, which other apps can open with the read and write
     * grants added below.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        String strPhotoPath = getPhotoPath(position);
        if (strPhotoPath != "") {
            Uri finalUri = copyAssetToMedia(position, wallpaperEnabled);
            Uri imgUri = finalUri == null ? null : findOrInsertMediaUri(this, new File(finalUri.getPath()));
            if (imgUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(imgUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as a task of its own.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.isFallbackAvailable()) {
                        WallpaperHelper.runFallback(this);
                    } else {
                        try {
                            if (strPhotoPath != "") {
                                try (InputStream ims = getResources().getAssets().open(strPhotoPath)) {
                                    wallpaperPending = true;
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    wpm.setStream(ims);
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            } else {
                // Reached when the copy failed or no MediaStore Uri could be found or created.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        final String className = "com.dorvetro.WinterGardenHome.Gallery41952_Content";

        try {
            Class<?> clazz = Class.forName(className);
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch(ClassNotFoundException e) {
            // Silently ignore missing class
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery41952_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the shared checker accepts this activity with the
        // "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery41952_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Columns are a third of the shorter screen side, rounded up to whole columns, then
            // widened to fill the width exactly. On 1080×1920: min(360, 640) is 360, 1080/360 is
            // 3, and 3 is not below 3.0, so 3 columns of 360 result. On 1920×1080: width 360 gives
            // 5, and 5 is below 5.33, so 6 columns of 1920/6 = 320 result.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;

            if (spanCount < ((double) display.getWidth()) / columnWidth) {
                spanCount += 1;
            }

            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            // Set the layout manager, with the number of columns for the GridLayout case.
            switch(layoutType) {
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

            // columnWidth becomes the side of each square thumbnail.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing between cells is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Get the view to hold the ad content.
        LinearLayout adContentView = (LinearLayout) findViewById(R.id.contentAdLayout);

        // Load ads into the ad view.
        AdLoader.loadAd(this, adContentView);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int menuPosition = item.getItemId();
        if (menuPosition != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (!wallpaperEnabled) {
                        break;
                    }

                    // Both values are stored before the permission check so that the immediate
                    // path and the asynchronous permission reply use the same request code and
                    // item.
                    permissionRequestCode = 2;
                    pendingPosition = menuPosition;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // The same listener serves both buttons, and only the positive button asks
                        // for the permission. Cancel leaves the wallpaper unset.
                        if (showRationale) {
                            // explain to the user why we need to write to storage
                            final String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery41952.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            // show the dialog
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, okListener)
                                    .setNegativeButton(android.R.string.cancel, okListener)
                                    .create()
                                    .show();
                            break;
                        }

                        // With no rationale needed, the system asks the user at once. The answer
                        // arrives in onRequestPermissionsResult under request code 2.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        break;
                    }

                    // The permission is already granted, so the wallpaper is set without waiting.
                    setWallpaper(pendingPosition);
                    break;

                case 2:
                    break;

                case 3:
                    Intent sendIntent = null;
                    if (shareEnabled) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        String strPhotoPath = getPhotoPath(menuPosition);

                        if (strPhotoPath != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.dorvetro.WinterGardenHome.provider.FileAssetProvider" + "/" + strPhotoPath));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Get the view to hold the ad content.
        LinearLayout adContentView = (LinearLayout) findViewById(R.id.contentAdLayout);

        // Load ads into the ad view.
        AdLoader.loadAd(this, adContentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Each instance registers its own receiver
        // exactly once.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout supplies the recycler and contentAdLayout views that onCreate looks up by id.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * While wallpaperPending is true, any WALLPAPER_CHANGED broadcast gives one success toast and
     * clears the flag. The chooser path never raises the flag, so it shows no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * A static adapter that holds no reference to the activity. It lists thumbnails from the
     * photo_index_files array and sends taps to the ItemClickListener it is given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ItemClickListener clickListener;

        /**
         * Field initializers run before the constructor body, so this id is already set when the
         * constructor reads the array.
         */
        int photoFilesArrayId = R.array.Gallery41952_photo_index_files;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // Every entry in the index array is one cell, including empty ones.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) vh;

            if (holder == null || holder.thumbnail == null) {
                return;
            }

            // This uses the same asset folder prefix as getPhotoPath, applied to the index-file
            // name at this position.
            String strPhotoPath = "Gallery41952/gallery_6" + "/" + photoFiles[position];
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, strPhotoPath);
            // The tag records the requested path while a load may still be pending. It is cleared
            // below when loadDrawable returns a drawable at once.
            holder.thumbnail.setTag(strPhotoPath);
            BitmapDrawable bitmapDrawable = imageCache.loadDrawable(strPhotoPath, imageLoadCallback);
            if (bitmapDrawable != null) {
                holder.thumbnail.setImageDrawable(bitmapDrawable);
                // Set tag to null in case previous image load failed.
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent without attaching gives the cell layout params suited to
            // the RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbSize, clickListener);
        }

        /**
         * Static holder that reads the outer class's static flags to decide which context-menu
         * entries to offer.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // The context-menu listener is attached only when at least one action is enabled,
                // so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is forced to a square of thumbSize by thumbSize pixels.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition() returns the current position of the item in the adapter.
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) when the holder is not bound,
                    // and that value is passed on unchanged.
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id. Groups 1 and 3 match the wallpaper and
                // share cases in onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
