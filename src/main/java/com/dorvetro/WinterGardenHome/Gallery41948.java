/*
 * Shows the gallery's photos, which are stored as app assets, in a scrolling grid, and lets the
 * user open one, set it as wallpaper or share it. onCreate sizes square thumbnails from the
 * display, builds the RecyclerView with PhotoAdapter and registers WallpaperReceiver. A tap goes
 * from PhotoViewHolder.onClick to onItemClick, which starts the content activity. A long press
 * builds a context menu that onContextItemSelected decodes, with a storage permission check before
 * the wallpaper action. Wallpaper setting either copies the asset into the public pictures folder
 * and offers a "set as" chooser, or streams the asset into WallpaperManager, sharing the
 * wallpaperPending flag with the receiver.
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
import android.widget.AdapterView;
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
 * Implements ItemClickListener so that each PhotoViewHolder can report taps back to this activity
 * through onItemClick.
 */
public class Gallery41948 extends AndromoActivity implements ItemClickListener {

    /**
     * Both flags are static so the nested PhotoViewHolder can read them; they decide which context
     * menu entries exist and whether the handlers act at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * Set to 2 before the permission flow starts; the rationale dialog's listener reads it later,
     * and onRequestPermissionsResult handles only code 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper action is waiting on the storage permission
     * result.
     */
    private int pendingPosition;

    private int savedIndex;

    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	@Override
	public String[] getParentClassNamesArray() {
        // Reads the candidate parent class names from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
	}

	
	/**
	 * -1 marks that no theme has been read yet; onCreate fills it from AppConfig once.
	 */
	int themeId = -1;

	/**
	 * True only between a direct WallpaperManager write started here and the next
	 * wallpaper-changed broadcast, so the success toast is shown only for changes this activity
	 * made.
	 */
	private boolean wallpaperPending;
	/**
	 * Final and created in the constructor, so the instance registered in onCreate is the same one
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver;

    // RecyclerView
    private int itemWidth;
    private int spanCount;
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;
    /**
     * Fixed at LAYOUT_GRID; onCreate switches on it to pick the layout manager and to decide
     * whether to add grid spacing.
     */
    private int layoutType = LAYOUT_GRID;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

	public Gallery41948() {
        savedIndex = -1;
		wallpaperPending = false;
        itemWidth = 0;
        spanCount = 0;
		wallpaperReceiver = new WallpaperReceiver();
	}

    /**
     * Copies the asset at idx into an app folder under the public pictures directory and returns a
     * file Uri to the copy, or null when the index has no asset or the copy fails. With
     * useWallpaperName the base name becomes "wallpaper" but the asset's extension is kept, so an
     * asset named snow.png is written as wallpaper.png, or as wallpaper1.png if that already
     * exists.
     */
    private Uri copyAssetToPictures(int idx,boolean useWallpaperName) {
        String assetPath = getAssetPath(idx);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                String ext = assetName.substring(assetName.lastIndexOf("."));
                String fileName = assetName;
                if (useWallpaperName) {
                    if (assetName != null && !"".equals(assetName)) {
                        ext = assetName.substring(assetName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (assetName == null || "".equals(assetName)) {
                    fileName = "image";
                    ext = ".jpg";
                }
                // get pictures directory and add the app folder to it
                File picDir = null;
                // From Froyo on the platform API gives the public pictures directory; older
                // releases get the same Pictures path built by hand under the external storage
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picDir = new File(Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_PICTURES), File.separator + "Winter Garden Home Decor");
                } else {
                    picDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Winter Garden Home Decor");
                }
                if (!picDir.exists()) {
                    // If the folder cannot be created, opening the target in copyStream throws an
                    // IOException, which the catch below handles.
                    picDir.mkdirs();
                }
                // get the target file
                File targetFile = null;
                // get file directory path
                String fileUri = picDir.getAbsolutePath();
                // get unique name in file directory
                if (fileUri != null) {
                    fileUri = uniqueFileUri(fileUri, fileName, ext);
                }
                // create the target file
                Uri targetUri = null;
                if (fileUri != null) {
                    targetUri = Uri.parse(fileUri);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file so MediaStore and gallery
                        // apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial file and returns null so callers treat the copy as
                        // failed.
                        targetFile.delete();
                        targetUri = null;
                    }
                }
                return targetUri;
            }
        }
        return null;
    }

    /**
     * Returns a MediaStore content Uri for the image at the file's absolute path, looking up the
     * existing row by its DATA column and appending its _ID. When no row exists and the file is
     * present, a row holding just the path is inserted and its Uri returned; otherwise the result
     * is null. The chooser in attachPhotoAsWallpaper receives this content Uri instead of a file
     * path.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Uri outUri = null;
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path },
                null);
        // The scan requested in copyAssetToPictures runs asynchronously, so the row may not exist
        // yet when this runs right after the copy; the insert branch covers that case.
        if (cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
            outUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                outUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both the found and the insert path.
        if (cur != null) {
            cur.close();
        }
        return outUri;
    }

    private static String uniqueFileUri(String dirPath, String fileName, String ext) {
        int i = 0;
        String fullName = fileName + ext;
        File file = new File(dirPath, fullName);
        while (file.exists()) {
            i++;
            fullName = fileName + i + ext;
            file = new File(dirPath, fullName);
        }
        return "file://" + dirPath + File.separator + fullName;
    }

    /**
     * Copies the asset's bytes into target in 8 KB chunks, printing and rethrowing any
     * IOException, and closes both streams in finally.
     */
    private static void copyStream(AssetFileDescriptor srcAfd, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // The descriptor's input stream covers only this asset's region, not the whole package
            // file.
            input = new BufferedInputStream(srcAfd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));
            // Copy input to output.
            int read;
            byte[] data = new byte[8192];

            // read returns -1 at end of stream; writing only read bytes keeps leftover bytes from
            // an earlier, fuller chunk out of the file.
            while ((read = input.read(data)) != -1) {
                output.write(data, 0, read);
            }
        } catch (IOException se) {
            se.printStackTrace();
            throw se;
        } finally {
            // Closing the buffered output flushes its last bytes to the file.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException se2) {
                se2.printStackTrace();
                throw se2;
            }
        }
    }

    /**
     * Builds an asset path from the fixed folder and the entry at photoIndex of the photo_files
     * array; an empty entry yields an empty string, which every caller treats as no photo.
     * Thumbnails come from a separate index array read by the same position, so the two arrays
     * must line up entry by entry.
     */
    private String getAssetPath(int photoIndex) {
        String assetFolder = "Gallery41948/gallery_2/";
        String photoFiles[] = getResources().getStringArray(R.array.Gallery41948_photo_files);
        String assetPath = "";
        if (photoFiles[photoIndex] != "") {
            assetPath = assetFolder + photoFiles[photoIndex];
        }
        return assetPath;
    }

    /**
     * Does nothing while wallpaper is disabled. On Gingerbread and later, or when WallpaperHelper
     * prefers a chooser, it hands off to attachPhotoAsWallpaper; otherwise it streams the asset
     * straight into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                attachPhotoAsWallpaper(index);
            } else {
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try (InputStream ims = getResources().getAssets().open(assetPath)) {
                        // Set before setStream so the wallpaper-changed broadcast that the write
                        // causes finds it true; cleared on failure so a later unrelated change
                        // shows no success toast.
                        wallpaperPending = true;
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(ims);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        String failMsg = getString(R.string.failed_to_set_wallpaper);
                        Toast.makeText(this, failMsg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to the pictures folder, turns the copy into a MediaStore content Uri and
     * offers it through an ACTION_ATTACH_DATA chooser so the user picks the app that applies it.
     * When no activity can take the chooser it runs WallpaperHelper's fallback or streams the
     * asset into WallpaperManager directly; when copying or lookup gives no Uri it shows the
     * failure toast.
     */
    private void attachPhotoAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
                // wallpaperEnabled is always true inside this branch, so the copy is always given
                // the wallpaper base name.
                Uri uri = copyAssetToPictures(index,wallpaperEnabled);
                if (uri != null) {
                    File imageFile = new File(uri.getPath());
                    // Replaces the file Uri with a content Uri, or null when neither lookup nor
                    // insert succeeds.
                    uri = findOrInsertMediaUri(this, imageFile);
                }
                // Attach Intent
                Intent attachIntent = null;
                if (uri != null) {
                    attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(uri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the app chosen in the chooser open the content Uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anf) {
                        // Reached only when no activity can handle the chooser.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try (InputStream ims = getResources().getAssets().open(assetPath)) {
                                        // Same direct write as in setWallpaper, so
                                        // WallpaperReceiver can confirm success.
                                        wallpaperPending = true;
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(ims);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        String failMsg = getString(R.string.failed_to_set_wallpaper);
                                        Toast.makeText(this, failMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                } else {
                    String failMsg = getString(R.string.failed_to_set_wallpaper);
                    Toast.makeText(this, failMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Starts the content viewer for the tapped photo, looked up by class name; if that class
     * cannot be loaded, the tap does nothing. CLEAR_TOP reuses an existing viewer already in the
     * back stack, and the index travels in the index_position extra.
     */
    @Override
    public final void onItemClick(int index) {
     // Launch the content viewer activity at the given index
        try {
            Class contentActivityClass = Class.forName("com.dorvetro.WinterGardenHome.Gallery41948_Content");
            Intent intent = new Intent(this, contentActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position",index);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e1) {
        }
    }

	@Override
    protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery41948_activity_title);
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        // Type label this screen reports for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker whether a parent screen can be reached, passing the "material"
        // key.
        return parentChecker.isReachable(this,"material");
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Decodes the menu built in onCreateContextMenu: the item id carries the adapter position and
	 * the group id the action, 1 for wallpaper and 3 for share, while 2 does nothing. A position
	 * of -1 is passed to the superclass before any asset lookup can index an array with it.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem menuItem) {
    	int index = menuItem.getItemId();
    	if (index != AdapterView.INVALID_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    // Wallpaper
                    if (wallpaperEnabled) {
                        // Both values are stored before any permission prompt so the dialog
                        // listener and onRequestPermissionsResult can resume with the same request
                        // code and photo.
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission has not been granted and must be requested.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Provide an additional rationale to the user if the permission was not granted
                                // and the user would benefit from additional context for the use of the permission.
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests the permission; cancel closes
                                // the dialog and the stored position is never used.
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(Gallery41948.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Request the permission. The result will be received in onRequestPermissionResult
                                    ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once.
                            setWallpaper(index);
                        }
                        return true;
                    }
                }
                // Reached when wallpaper is disabled, and falls to the return true below, so
                // groups 1 to 3 always consume the event even when nothing happens.
                break;
                case 2:
                break;
                case 3: {
                    // Share
                    if (shareEnabled) {
                        if (launchShareChooser(index)) {
                            return true;
                        }
                    }
                }
                    break;
                default: {
                    // Unknown groups are left to the superclass.
                    return(super.onContextItemSelected(menuItem));
                }
            }
            return true;
    	}
        return(super.onContextItemSelected(menuItem));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	registerReceiver(wallpaperReceiver,intentFilter);

        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery41948_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display defaultDisplay = ( (WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // number of grid spans is screen width/item width (rounded upwards)

            itemWidth = Math.min(defaultDisplay.getWidth()/3, defaultDisplay.getHeight()/3);
            // Rounds the span count up. On a 1920x1080 display itemWidth is min(640, 360) = 360,
            // and 1920 / 360 gives 5 with a remainder, so spanCount becomes 6.
            spanCount = defaultDisplay.getWidth()/itemWidth;
            // The floating-point division detects the remainder that the integer division dropped.
            if (spanCount < (double) defaultDisplay.getWidth() / itemWidth) {
                spanCount += 1;
            }
            // Shrinks items so the spans fill the width; in the 1920 example each becomes 1920 / 6
            // = 320 pixels.
            itemWidth = defaultDisplay.getWidth()/spanCount;

            // Item sizes do not depend on the adapter's contents, so RecyclerView can skip
            // relayout when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_LIST: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
                case LAYOUT_GRID: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                }
                break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Create adapter
            adapter = new PhotoAdapter(this,itemWidth,this);

            // Apply item decoration for GridView case
            if (layoutType == LAYOUT_GRID)
            {
                // Spacing is added only between grid cells; the list layout gets none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            // Apply adapter to recyclerView
            recyclerView.setAdapter(adapter);
        }

        // Ad - onload
        AdLoader.loadAd(this,((LinearLayout)findViewById(R.id.contentAdLayout)));
    }


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

    	return super.onCreateOptionsMenu(menu);
    }

	@Override
    public void onDelayedAdLoad() {
        // Loads the ad into the same layout that onCreate used.
        super.onDelayedAdLoad();
        // Ad
        AdLoader.loadAd(this,((LinearLayout)findViewById(R.id.contentAdLayout)));
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate; without it the activity would leak the
        // receiver.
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

    /**
     * Code 2 is used by both request paths in onContextItemSelected. When granted, the wallpaper
     * action resumes with the stored position; a denied or cancelled request, which gives an empty
     * result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the wallpaper
                    setWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                return;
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

    
    /**
     * Shares the photo's asset through ACTION_SEND with a content Uri served under the app's file
     * asset provider authority. Returns true only when the chooser was started, and false when
     * sharing is disabled or the index has no asset path.
     */
    private boolean launchShareChooser(int itemIndex) {
    	if (!shareEnabled) {
    		return false;
    	}
    	// Create the send intent
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);

    	shareIntent.setType("image/jpeg");
    	String assetPath = getAssetPath(itemIndex);
    	if (assetPath != "") {
            // Get the share file content provider uri
            String authority = "com.dorvetro.WinterGardenHome.provider.FileAssetProvider";
            Uri uri = Uri.parse("content://" + authority + "/" + assetPath);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            
            if (chooser != null) {
                startActivity(chooser);
                return true;
            }
        }
    	return false;
	}
    
    /**
     * Non-static inner class so it can read and clear the activity's wallpaperPending; each
     * pending write yields at most one success toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
		            String successMsg = getString(R.string.wallpaper_set_successfully);
				Toast.makeText(context, successMsg, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }

    // Adapter
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names from the photo_index_files array; the item count is this array's
         * length.
         */
        String[] photoFiles;
        // Parent resources
        Resources resources;

        /**
         * Resource id of the thumbnail name array read in the constructor.
         */
        int arrayResId = R.array.Gallery41948_photo_index_files;

        private final LayoutInflater inflater;
        private ItemClickListener selectionListener;
        private ImageCache imageCache;

        /**
         * Side length of each square thumbnail, passed in from the activity's computed itemWidth.
         */
        private int thumbnailSize;

        /**
         * Reads the thumbnail names once at construction, so later resource changes are not picked
         * up by this adapter.
         */
        public PhotoAdapter(Context context, int tSize, ItemClickListener caller)
        {
            imageCache = null;
            photoFiles = null;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            // Get parent resources
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            thumbnailSize = tSize;
            selectionListener = caller;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        /**
         * Tags the thumbnail with its asset path before loading. If the cache returns a drawable
         * at once it is shown and the tag cleared; otherwise the callback built with the same view
         * and path handles the later result.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (holder != null && photoHolder.thumbnail != null) {
                String assetFolder = "Gallery41948/gallery_2/";
                String fileName =  assetFolder + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, fileName);
                photoHolder.thumbnail.setTag(fileName);
                BitmapDrawable bitmapDrawable = imageCache.loadDrawable(fileName, callback);
                if (bitmapDrawable != null) {
                    photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }


        /**
         * Each holder gets the adapter's thumbnail size and click listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView,thumbnailSize,selectionListener);
        }

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener caller)
            {
                super(itemView);
                this.listener = caller;
                itemView.setOnClickListener(this);
                // No context menu is registered when both wallpaper and share are disabled, so
                // long presses then show nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                // Set thumbnail size
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of the computed item width.
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(imageLayoutParams);
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (listener != null)
                {
                    // Returns -1 when the holder is no longer bound, and that value is passed on
                    // to onItemClick unchanged.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View view,
                                                  ContextMenu.ContextMenuInfo menuInfo){
                // The group id picks the action and the item id carries the position; both must
                // match the switch in onContextItemSelected, which never sees group 2 from this
                // menu.
                final int position = getAdapterPosition();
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
