/*
 * Shows bundled photo assets as a grid of square thumbnails, opens a detail screen for a tapped
 * photo, and offers "set as wallpaper" and "share" in a long-press context menu. The wallpaper
 * path checks for the external-storage write permission, then copies the asset into a public
 * Pictures subfolder under a unique name. It then finds or creates a MediaStore row for that copy
 * and sends it through an ACTION_ATTACH_DATA chooser, falling back to WallpaperManager.setStream.
 * The wallpaperPending flag is shared with a receiver that is registered in onCreate and
 * unregistered in onDestroy. Share sends a content URI built from the asset path.
 */
package com.dorvetro.WinterGardenHome;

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
 * Each context-menu item's id is the adapter position, so onContextItemSelected and getShareIntent
 * recover the photo index from the item rather than from view state.
 */
public class Gallery41953 extends AndromoActivity implements ItemClickListener {

    /**
     * Static, and read once when the class loads, so the nested PhotoViewHolder can check it
     * without an activity reference; it gates the wallpaper menu entry and every wallpaper method.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    int themeId = -1;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * A single instance shared by all instances of this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    //region UI and Menu

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery41953_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    //endregion

    //region WALLPAPER:

    int pendingRequestCode;
    /**
     * wallpaperPending is set to true just before setStream and cleared either by the receiver or
     * by the IOException handlers, so the success toast appears only for a change this activity
     * started.
     */
    private int pendingIndex = -1;
    private boolean wallpaperPending = false;

    /**
     * Receives ACTION_WALLPAPER_CHANGED (see onCreate); any such change clears the flag after one
     * toast, and changes while the flag is false show nothing.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Reads R.array.Gallery41953_photo_files, while the adapter reads
     * R.array.Gallery41953_photo_index_files, so the two arrays are tied together only by
     * position. An empty entry yields "", and every caller stops on that value.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery41953_photo_files);
        if (photoFiles[position].equals("")) return "";
        return "Gallery41953/gallery_7/" + photoFiles[position];
    }

    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String path = getAssetPath(position);
        if (path == "") return null;

        Uri uri = Uri.parse(path);
        if (uri == null) return null;

        String fileName = uri.getLastPathSegment();
        String suffix = fileName.substring(fileName.lastIndexOf("."));
        String prefix;

        // With forWallpaper the base name is "wallpaper" plus the asset's extension, for example
        // "wallpaper.jpg". Otherwise the whole file name is the prefix, so "rose.jpg" gives
        // "rose.jpg" + ".jpg" = "rose.jpg.jpg".
        if (forWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                prefix = "wallpaper";
                suffix = ".jpg";
            } else {
                prefix = "wallpaper";
                suffix = fileName.substring(fileName.lastIndexOf("."));
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                prefix = "image";
                suffix = ".jpg";
            } else {
                prefix = fileName;
                suffix = fileName.substring(fileName.lastIndexOf("."));
            }
        }

        // FROYO and later use the platform's public Pictures directory; older releases build the
        // same path by hand under external storage.
        File root = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            root = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Winter Garden Home Decor"
            );
        } else {
            root = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Winter Garden Home Decor");
        }

        // Make sure the Pictures directory exists.
        if (!root.exists()) {
            root.mkdirs();
        }

        fileName = root.getAbsolutePath();
        if(fileName != null)
            fileName = uniqueFileName(fileName, prefix, suffix);

        uri = null;
        File file = null;
        if(fileName != null) {
            uri = Uri.parse(fileName);
            if (uri != null) {
                file = new File(uri.getPath());
            }
        }

        // If opening or copying the asset throws, the partly written file is deleted and the
        // method returns null, which attachWallpaperIntent reports as a failure toast.
        if (file != null) {
            try {
                copyStream(getResources().getAssets().openFd(path), file);
                // The scan request lets MediaStore index the new file, which findOrInsertMediaUri
                // then looks up by path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                uri = null;
            }
        }

        return uri;
    }

    /**
     * Maps a file on disk to a MediaStore content URI. It reuses the row whose DATA column equals
     * the absolute path, inserts a new row when none exists but the file does, and returns null
     * otherwise.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {

        String filePath = file.getAbsolutePath();
        String [] cols = new String[] {MediaStore.Images.Media._ID };
        Uri mediaDirContent = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selector = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] { filePath };
        Cursor cursor = context.getContentResolver().query(mediaDirContent, cols, selector, selectionArgs, null);

        // The cursor is closed on both branches; only the first matching row's _ID is used,
        // appended to EXTERNAL_CONTENT_URI.
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idIndex);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) cursor.close();
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String dir, String prefix, String suffix) {
        String filename = prefix + suffix;
        File file = new File(dir, filename);
        int i = 0;

        while (file.exists()) {
            i++;
            filename = prefix + i + suffix;
            file = new File(dir, filename);
        }

        return "file://" + dir + File.separator + filename;
    }

    /**
     * Copies the asset in 8192-byte chunks. Any IOException is printed and rethrown so that
     * copyAssetToPictures can delete the file.
     */
    private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int read = 0;
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];

            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last partial chunk to the file.
            try {
                if(is != null) is.close();
                if(os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Requires a non-empty asset path and a MediaStore URI for the copied file; without the URI it
     * shows the failure toast and starts nothing.
     */
    private void attachWallpaperIntent(int position) {
        if (!wallpaperEnabled) return;

        String assetPath = getAssetPath(position);
        if (assetPath == "") return;
        // wallpaperEnabled is always true past the guard above, so the copy is named with the
        // "wallpaper" prefix.
        Uri wallpaperUri = copyAssetToPictures(position, wallpaperEnabled);

        Uri mediaUri = wallpaperUri == null ? null : findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));

        if (mediaUri != null) {
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(mediaUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // The read and write grants let whichever app the user picks in the chooser open the
            // MediaStore URI.
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooseIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

            // NEW_TASK starts the chooser in its own task.
            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooseIntent);
            } catch (ActivityNotFoundException e) {
                // With no app to receive the chooser, WallpaperHelper's fallback is tried first,
                // then setting the wallpaper directly.
                if (WallpaperHelper.isFallbackAvailable()) {
                    WallpaperHelper.runFallback(this);
                } else try {
                    if (assetPath == "") return;

                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast this triggers finds it set.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException npe) {}
            }
        } else {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Entry point after the permission is granted. GINGERBREAD and later, or a helper preference
     * for the chooser, go through attachWallpaperIntent; otherwise the asset stream is written
     * straight to WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            attachWallpaperIntent(position);
        } else {
            String assetPath = getAssetPath(position);
            if (assetPath == "") return;

            try (InputStream is = getResources().getAssets().open(assetPath)) {
                wallpaperPending = true;
                WallpaperManager.getInstance(this).setStream(is);
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion

    //region RECYCLER VIEW:

    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Grid mode is the only mode that gets the SpacingItemDecoration in onCreate.
     */
    private int layoutMode = 1; // 0->list, 1->grid

    /**
     * Opens the detail activity by class name with the position as "index_position". If that class
     * cannot be loaded, the ClassNotFoundException is swallowed and the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class intentClass = Class.forName("com.dorvetro.WinterGardenHome.Gallery41953_Content");
            Intent intent = new Intent(this, intentClass);
            // CLEAR_TOP reuses an existing instance of the detail screen in the back stack instead
            // of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {}
    }

    /**
     * Static, so it reaches the activity only through the ItemClickListener passed in. Its item
     * count is the length of the index-file array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache thumbnailCache = null;
        private final LayoutInflater inflater;
        Resources resources;
        String [] photoFiles;
        int photoArrayRes = R.array.Gallery41953_photo_index_files;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two entries would
                // be shown.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to a size-by-size square, using the width that
                    // onCreate computes per column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of each entry. Group 1 is wallpaper and
                // SHARE_GROUP (3) is share; onContextItemSelected dispatches on these groups.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(SHARE_GROUP, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ItemClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.thumbnailCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, thumbnailSize, clickListener);
        }

        /**
         * The tag is set to the asset path before the cache lookup. When the cache returns a
         * drawable at once, the tag is cleared and the image set here; a null result leaves the
         * tag and passes the path to ImageLoadCallback.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String asset = "Gallery41953/gallery_7/" + photoFiles[position];

                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, asset);
                holder.thumbnail.setTag(asset);

                BitmapDrawable cached = thumbnailCache.loadDrawable(asset, callback);
                if (cached != null) {
                    holder.thumbnail.setImageDrawable(cached);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    }
    //endregion

    //region ACTIVITY METHODS:

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The theme id is looked up only if it has not been set already.
        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery41953_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) this.getSystemService(
                    Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            // The thumbnail starts as a third of the shorter screen side. The column count is the
            // width divided by that size, rounded up, and the final size spreads the width evenly
            // over the columns. For 1000x1800: min(333, 600) = 333; 1000/333 = 3; 3 < 3.003, so 4
            // columns; size = 1000/4 = 250.
            thumbnailSize = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);
            columnCount = disp.getWidth() / thumbnailSize;
            if(columnCount < (double) disp.getWidth()/thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = disp.getWidth()/columnCount;

            // Fixed size tells RecyclerView that item changes never resize the list itself.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        View adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, (LinearLayout) adLayout);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one used for the storage-permission request in
        // onContextItemSelected. On a grant, the wallpaper is set for the position saved then; a
        // denial does nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position;

        switch (item.getItemId()) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION for a holder that is not
            // bound, so a menu item built then carries no usable position.
            case RecyclerView.NO_POSITION:
                return super.onContextItemSelected(item);
            default:
                // The item id is the adapter position stored by onCreateContextMenu.
                position = item.getItemId();
                break;
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The position is kept in a field because the permission result arrives later
                    // in a separate callback that carries no position.
                    pendingRequestCode = 2;
                    selectedPosition = position;

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Only the OK button requests the permission; Cancel
                                        // shares the listener but does nothing.
                                        ActivityCompat.requestPermissions(Gallery41953.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        // Returns before setting the wallpaper; the work resumes in
                        // onRequestPermissionsResult once the permission is granted.
                        return true;
                    }

                    setWallpaper(selectedPosition);
                }
                return true;
            // Group 2 is consumed with no action.
            case 2:
                return true;
            // Nothing is started when sharing is off or the asset entry is empty.
            case SHARE_GROUP:
                final Intent intent = shareEnabled ? getShareIntent(position) : null;
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads an ad into the same layout as onCreate, handing it to AdLoader again.
     */
    @Override
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();
        View adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, (LinearLayout) adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //region SHARE:

    private static final int SHARE_GROUP = 3;
    /**
     * Written only by the wallpaper menu branch and read by both setWallpaper calls, including the
     * one after the permission result.
     */
    private int selectedPosition;

    private Intent getShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String assetPath = getAssetPath(position);
            if (assetPath == "") return null;
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dorvetro.WinterGardenHome.provider.FileAssetProvider/" + assetPath));
            return Intent.createChooser(intent, getString(R.string.share_using));
        } else {
            return null;
        }
    }
    //endregion
}
