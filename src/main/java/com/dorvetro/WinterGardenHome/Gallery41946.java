/*
 * Shows a grid of photo thumbnails from packaged assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to set a photo as wallpaper or share it. The adapter reads its
 * thumbnail list from a string array, and its view holders send taps back to the activity through
 * ItemClickListener. They also build context-menu items whose item id is the adapter position. The
 * wallpaper action checks the write-storage permission first, saving the position and request code
 * 2 so onRequestPermissionsResult can resume it. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast after a wallpaper change, but only while
 * wallpaperPending is set.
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

public class Gallery41946 extends AndromoActivity implements ItemClickListener {
    /**
     * Set once in the static block and read by both the activity and PhotoViewHolder, so it
     * decides which context-menu items exist and whether any wallpaper path runs.
     */
    private static boolean wallpaperEnabled;
    private static boolean shareEnabled;
    /**
     * One checker shared by every instance, used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    int themeId;
    /**
     * Request code handed to requestPermissions from the rationale dialog. It is set to 2 before
     * the dialog is shown, which matches the check in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Adapter position that is waiting on the permission result, so the wallpaper action can
     * resume on the same photo.
     */
    private int pendingPosition;
    private int lastPosition;
    /**
     * Raised just before WallpaperManager.setStream and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only for changes this screen started.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;
    // index view
    private int itemWidth;
    private int spanCount;
    /**
     * 0 selects a linear list, 1 a grid, and any other value falls back to linear. The constructor
     * picks 1.
     */
    private int layoutType;

    static {
        // Evaluated once per process when the class loads, so a later change to the flag does not
        // reach this screen.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        parentChecker = new AndromoActivity.ParentChecker();
    }

    public Gallery41946() {
        super();
        // -1 marks the theme as not yet resolved. onCreate then fills it from AppConfig, but only
        // once.
        themeId = -1;
        lastPosition = -1;
        wallpaperPending = false;
        wallpaperReceiver = new WallpaperReceiver();
        // index view
        itemWidth = 0;
        spanCount = 0;
        layoutType = 1;
    }

    private Uri savePhotoToStorage(final int position, final boolean forWallpaper) {
        final String photoPath = this.getPhotoPath(position);
        File file = null;
        Uri uri = null;
        if (photoPath != "") {
            final Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                final String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot, so garden.jpg gives ".jpg", which uniqueFileUri
                // appends directly to the base name.
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String fileName;
                if (forWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                    fileName = lastPathSegment;
                } else {
                    extension = ".jpg";
                    fileName = "image";
                }
                File picturesDir;
                // From API 8 on, the platform's public Pictures directory is used. Older devices
                // build the same path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Winter Garden Home Decor");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Winter Garden Home Decor");
                }
                if (!picturesDir.exists()) {
                    // Creates any missing parent folders so the FileOutputStream in
                    // copyAssetToFile has a directory to write into.
                    picturesDir.mkdirs();
                }
                String absolutePath = picturesDir.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, fileName, extension);
                }
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise the IOException is logged here and null is returned.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store can see it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A failed copy removes the partial file and returns null, and
                        // openSetAsChooser then shows the failure toast.
                        file.delete();
                        uri = null;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Looks for a MediaStore image row whose _data column equals the file's absolute path and
     * builds a content Uri from its _id. If no row matches and the file exists, it inserts a new
     * row and returns the insert's Uri. Otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        final String absolutePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (file.exists()) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    /**
     * Probes the directory for a free name by adding an increasing counter. With wallpaper and
     * .jpg, if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg. The name
     * is only free at the moment of the check.
     */
    private static String uniqueFileUri(final String directory, final String name, final String extension) {
        int number = 0;
        String fileName = name + extension;
        File file;
        for (file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            ++number;
            fileName = name + number + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8192-byte chunks until read returns -1. Any IOException
     * is printed and rethrown so savePhotoToStorage can delete the file and return null.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            final byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Both streams are closed in finally whether or not the copy succeeded. A close error
            // is also rethrown.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * Reads the full-size photo list, which is separate from the adapter's index list, and
     * prefixes the asset folder. An entry of snow.jpg gives Gallery41946/gallery_0/snow.jpg, and
     * an empty entry gives "", which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery41946_photo_files);
        if (photoFiles[position] != "") {
            photoFiles[position] = "Gallery41946/gallery_0/" + photoFiles[position];
        }
        else {
            photoFiles[position] = "";
        }
        return photoFiles[position];
    }

    /**
     * Below Gingerbread, unless WallpaperHelper prefers the chooser, the asset is streamed
     * straight into WallpaperManager. Every other case goes through openSetAsChooser.
     */
    private void setWallpaper(final int position) {
        if (Gallery41946.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try (final InputStream stream = this.getResources().getAssets().open(photoPath)) {
                        // Raised before setStream so that the WALLPAPER_CHANGED broadcast the
                        // change triggers finds the flag set and shows the success toast.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                        this.getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                this.openSetAsChooser(position);
            }
        }
    }

    /**
     * Copies the photo to storage, registers it with the media store, and offers an ATTACH_DATA
     * chooser so the user can pick an app to use it as wallpaper or similar. It shows a toast when
     * the copy or the media registration fails.
     */
    private void openSetAsChooser(final int position) {
        if (Gallery41946.wallpaperEnabled) {
            final String photoPath = this.getPhotoPath(position);
            if (photoPath != "") {
                // wallpaperEnabled is always true here, checked above, so the copy is always
                // named "wallpaper" plus the asset's extension.
                final Uri savedUri = this.savePhotoToStorage(position, Gallery41946.wallpaperEnabled);
                final Uri mediaUri = savedUri == null ? null : findOrInsertMediaUri(this, new File(savedUri.getPath()));
                if (mediaUri != null) {
                    final Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app use the media URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // When no app handles ATTACH_DATA, WallpaperHelper's fallback is tried
                        // first. Without one, the asset is written directly with WallpaperManager
                        // as in setWallpaper.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try (final InputStream stream = this.getResources().getAssets().open(photoPath)) {
                                        this.wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException ex2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex3) {
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onItemClick(final int position) {
        try {
            final Intent intent = new Intent(this, Class.forName("com.dorvetro.WinterGardenHome.Gallery41946_Content"));
            // The detail class is looked up by name, and if it is absent the tap does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position travels under the key index_position. CLEAR_TOP reuses
            // an existing detail activity in the back stack instead of stacking another.
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery41946_activity_title);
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker, with the "material" key, whether a parent screen can be reached
        // from here.
        return Gallery41946.parentChecker.isReachable(this, "material");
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
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 is wallpaper, 3 is share. An id of RecyclerView.NO_POSITION goes to
        // the superclass.
        final int position = menuItem.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (Gallery41946.wallpaperEnabled) {
                        // Code 2 is kept in a field because the rationale dialog's listener reads
                        // it later, after this method has returned.
                        this.pendingRequestCode = 2;
                        this.pendingPosition = position;
                        // When the permission is already granted, the wallpaper is set at once
                        // with no dialog.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                final String message = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onClickListener= new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                                        // The permission is requested only when the rationale is
                                        // accepted. Any other button does nothing.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery41946.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery41946.this.pendingRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                                // The method reports the item as handled while the dialog is still
                                // open. The actual request happens only if the user presses OK.
                                break;
                            }
                            // Without a rationale to show, the permission is requested directly
                            // with the same code 2, so onRequestPermissionsResult treats both
                            // routes alike.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            break;
                        } else {
                            this.setWallpaper(this.pendingPosition);
                        }
                    }
                    break;
                }
                case 3: {
                    if (Gallery41946.shareEnabled) {
                        Intent intent = null;
                        if (Gallery41946.shareEnabled) {
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/jpeg");
                            final String photoPath = this.getPhotoPath(position);
                            if (photoPath != "") {
                                intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.dorvetro.WinterGardenHome.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                            else {
                                // With no asset path there is no intent, so nothing is started.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                }
                // Group 2 is consumed without any action, and handled stays true.
                case 2: {
                    break;
                }
                default: {
                    // Groups this screen does not own go to the superclass, whose result becomes
                    // the return value.
                    handled = super.onContextItemSelected(menuItem);
                    break;
                }
            }
        } else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Registers the wallpaper receiver, sets the title, sizes the grid cells from the display, and
     * attaches the adapter. It then loads an ad into the content ad layout.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        if (this.themeId == -1) {
            this.themeId = AppConfig.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Gallery41946_activity_title);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // index view
            final Display defaultDisplay = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
            // A cell starts at a third of the shorter side. On a 1000x1920 screen that is min(333,
            // 640) = 333, and 1000 / 333 = 3 columns. Because 3 < 3.003 the count rises to 4, and
            // the final width is 1000 / 4 = 250 px.
            this.itemWidth = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.spanCount = defaultDisplay.getWidth() / this.itemWidth;
            if (this.spanCount < defaultDisplay.getWidth() / (double)this.itemWidth) {
                ++this.spanCount;
            }
            // The width is recomputed from the final column count so that the cells fill the
            // screen width. On a 1080-wide screen, 3 columns give 360 px each.
            this.itemWidth = defaultDisplay.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter uses itemWidth as the side of each square thumbnail and reports taps to
            // this activity.
            this.adapter = new PhotoAdapter(this, this.itemWidth, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode, where cells sit next to each other.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad request from onCreate whenever the superclass signals a delayed load.
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Skipping it would leak the receiver
        // after the activity is destroyed.
        this.unregisterReceiver(this.wallpaperReceiver);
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
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only code 2 belongs to the wallpaper flow. Any other code is left to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If the user denies, the wallpaper action is dropped without a message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Resumes the wallpaper action on the position saved before the permission was
            // requested.
            this.setWallpaper(this.pendingPosition);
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
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag. A
     * wallpaper change made by another app while the flag is down shows no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery41946.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery41946.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Binds the thumbnail list to square image cells. Its positions are the same indexes that the
     * activity later passes to getPhotoPath, which reads the full-size list.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        int photoFilesArrayId;
        private ImageCache imageCache;
        Resources resources;
        String[] photoFiles;
        private int itemSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(final Context context, final int itemSize, final ItemClickListener clickListener) {
            super();
            this.imageCache = null;
            // The adapter shows the index list, and its length alone sets getItemCount.
            this.photoFilesArrayId = R.array.Gallery41946_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The same folder prefix getPhotoPath uses is applied to the thumbnail entry.
                final String assetPath = "Gallery41946/gallery_0/" + this.photoFiles[position];
                final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, assetPath);
                // The view is tagged with the asset path before loading. If the cache returns a
                // drawable right away it is shown at once and the tag is cleared. Otherwise the
                // callback is given the view and the path.
                photoViewHolder.thumbnail.setTag(assetPath);
                final BitmapDrawable drawable = this.imageCache.loadDrawable(assetPath, imageLoadCallback);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Each new holder gets a cell inflated from index_grid_entry, together with the square
            // size and the click listener.
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.itemSize, this.clickListener);
        }

        /**
         * Wires each cell for taps and, when wallpaper or share is enabled, for a long-press
         * context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;
            private ItemClickListener listener;

            public PhotoViewHolder(final View view, final int size, final ItemClickListener listener) {
                super(view);
                this.thumbnail = null;
                this.listener = listener;
                view.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions is enabled,
                // so a cell with nothing to offer shows no menu.
                if (Gallery41946.wallpaperEnabled || Gallery41946.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Width and height both equal size, which makes every thumbnail square.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (this.listener != null) {
                    // Sends the holder's current adapter position to the listener, which is the
                    // activity's onItemClick.
                    this.listener.onItemClick(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The group id chooses the action (1 for wallpaper, 3 for share) and the item id
                // carries this position, which onContextItemSelected decodes.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery41946.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery41946.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
