/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open a photo, set it as
 * the wallpaper, or share it. The adapter builds the grid from a string-array resource; a tap
 * calls back into the activity to open the detail screen, and a long press builds a context menu
 * whose item id is the adapter position. The wallpaper action first checks the storage-write
 * permission, keeping the chosen position in a field that survives recreation so the permission
 * callback can finish the job. Setting the wallpaper either streams the asset straight into
 * WallpaperManager or copies it to public storage, registers it with MediaStore and offers a "set
 * as" chooser. A receiver registered for the activity's lifetime shows a success toast when a
 * direct wallpaper set raises the system change broadcast.
 */
package com.lorsarex.musclecar;

import android.Manifest.permission;
import android.app.WallpaperManager;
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

/**
 * Serves as its own ItemClickListener, so PhotoAdapter routes taps back to openPhotoDetail here.
 */
public class Gallery217730 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read both flags when deciding whether to
     * attach and fill a context menu.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = true;
    /**
     * One checker is shared by every instance of this activity and is only used by
     * isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Read by the permission dialog's OK handler when it calls requestPermissions; set to 2 to
     * match the case in onRequestPermissionsResult.
     */
    int requestCode;
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager call and cleared by the receiver or on failure, so
     * the success toast only follows a wallpaper change this screen started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls use this same instance.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Both values are computed from the display size in onCreate, so they stay 0 if the layout has
     * no recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Fixed at 1, which selects the grid manager and spacing decoration in onCreate; 0 or any
     * other value gives a single-column list.
     */
    private int layoutType = 1;
    /**
     * Adapter position of the photo chosen for the wallpaper, kept so it can be used after the
     * asynchronous permission result and saved across recreation.
     */
    private int selectedItemId;

    static {
        // Evaluated once when the class loads, so the flag is shared by all instances and by the
        // adapter's view holders.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    }

    /**
     * Copies an asset to the public pictures directory
     *
     * @param pos Position in asset array
     * @param forWallpaper True if this will be copied to wallpaper, false for photos gallery
     * @return A file Uri of the copy, or null
     */
    private Uri copyPhotoToStorage(int pos, boolean forWallpaper){
        String assetPath = getPhotoPath(pos);

        if (assetPath == ""){
            return null;
        }

        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null){
            return null;
        }

        // The asset name supplies the extension; for "a/b/car.png" this gives name "car.png" and
        // extension ".png".
        String fileName = sourceUri.getLastPathSegment();
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // Wallpaper copies are renamed "wallpaper" and keep only the extension, so repeated
        // wallpaper sets produce wallpaper.png, wallpaper1.png and so on rather than reusing the
        // photo's name.
        if (forWallpaper){
            if (fileName != null && !"".equals(fileName)) {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileExtension = ".jpg";
                fileName = "wallpaper";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileExtension = ".jpg";
            fileName = "image";
        }

        File destDirectory = null;
        // Both branches resolve to a "Muscle Car Wallpapers" folder inside the shared Pictures
        // directory; FROYO and later use the public-directory API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Muscle Car Wallpapers");
        } else {
            destDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Muscle Car Wallpapers");
        }


        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!destDirectory.exists()) {
            destDirectory.mkdirs();
        }

        String folderUri = destDirectory.getAbsolutePath();
        if (folderUri != null){
            folderUri = uniqueFileUri(folderUri, fileName, fileExtension );
        }

        File destFile = null;
        Uri destUri = null;
        if (folderUri != null){
            destUri = Uri.parse(folderUri);
            if (destUri != null){
                destFile = new File(destUri.getPath());
            }
        }

        if (destFile != null) {

            try {
                // openFd opens the asset through a file descriptor, and the IOException it or the
                // copy throws makes the whole method return null.
                copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);

                // Asks the media scanner to index the new file so it appears in gallery apps and
                // can be found in MediaStore by setAsWallpaper.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return destUri;
    }

    private static String uniqueFileUri(String parentDirectory, String fileName, String extension){
        String fileUri = "";

        String tempName = fileName+extension;
        File tempFile = new File(parentDirectory, tempName);
        int index = 0;
        while (tempFile.exists()) {
            index++;
            tempName = fileName + index + extension;
            tempFile = new File(parentDirectory, tempName);
        }

        fileName = tempName;
        fileUri = "file://"+parentDirectory+File.separator+fileName;
        return fileUri;
    }

    /**
     * copy an asset to a file
     * @param assetFileDescriptor The asset
     * @param destFile The file to copy to
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile (AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {

        BufferedInputStream is = null;
        BufferedOutputStream os = null;

        try {
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            // Copies in 8 KB chunks; read returns -1 at end of stream, and only the count actually
            // read is written each time.
            byte[] b = new byte[8192];
            int read;
            while ((read = is.read(b)) != -1) {
                os.write(b, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output stream also flushes its buffer, so a failure here is rethrown
            // rather than leaving a silently short file.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Where is the image asset stored, and what is it named?
     *
     * @param pos Index position
     * @return String path
     */
    private String getPhotoPath(int pos){
        String retVal = "";

        // Entries are file names relative to the gallery asset folder; pos must be within this
        // array's bounds.
        String [] photoFiles = getResources().getStringArray(R.array.Gallery217730_photo_files);

        // An empty entry leaves the result empty, which every caller treats as "no photo" and
        // skips the action.
        if (photoFiles[pos] != ""){
            retVal = "Gallery217730/gallery_1034383_893159_217730/"+photoFiles[pos];
        }

        return retVal;
    }

    /**
     * Set the image as the device wallpaper
     *
     * @param pos Index position
     */
    private void setAsWallpaper(int pos){

        // When wallpaper support is off, the whole method does nothing.
        if (wallpaperEnabled) {
            // Old devices set the wallpaper directly instead of offering a chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.prefersSetAsChooser()) {

                // Direct path for devices below GINGERBREAD that do not prefer a chooser: the
                // asset stream goes straight to WallpaperManager with no copy to storage.
                String imagePath = getPhotoPath(pos);

                if (imagePath != "") {
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast the
                        // set triggers finds it true; the catch lowers it again because no change
                        // will follow.
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(imagePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery217730.this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery217730.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Ends here on the direct path whether or not the set succeeded, so the chooser
                // path below is not also tried.
                return;
            }

            if (wallpaperEnabled) {

                String imagePath = getPhotoPath(pos);

                if (imagePath != "") {
                    // wallpaperEnabled is true at this point, so the copy is named "wallpaper"
                    // with the asset's extension.
                    Uri imageUri = copyPhotoToStorage(pos, wallpaperEnabled);
                    if (imageUri == null) {
                        Toast.makeText(Gallery217730.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    final File photoFile = new File(imageUri.getPath());

                    String filePath = photoFile.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{filePath}, null);

                    Uri mediaUri = null;
                    int id = -1;

                    if (cursor != null && cursor.moveToFirst()) {
                        id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // A row with _ID 42 gives the Uri EXTERNAL_CONTENT_URI/42.
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // If the scanner has not indexed the copy yet, a row is inserted directly
                        // with just its path so a content Uri is still available.
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);

                            mediaUri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // With neither a found nor an inserted row, nothing is launched and no message
                    // is shown.
                    if (mediaUri != null) {
                        // ATTACH_DATA with an image type is the "set as" action that lets
                        // wallpaper and contact apps take the image; the grant flags let the
                        // chosen app read the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start its own task instead of joining this
                        // activity's stack.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            // No app handles the "set as" intent: a device-specific fallback is
                            // used if available, otherwise the asset is streamed directly into
                            // WallpaperManager as on older devices.
                            if (DeviceUtils.hasWallpaperFallback()) {
                                DeviceUtils.showWallpaperFallback(Gallery217730.this);
                            } else {
                                try {

                                    if (imagePath != "") {
                                        try {
                                            // Raised before the direct set so the receiver can
                                            // show its toast; the catch lowers it when the asset
                                            // cannot be read.
                                            wallpaperSetPending = true;
                                            InputStream inputStream = getResources().getAssets().open(imagePath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery217730.this);
                                            try {
                                                wallpaperManager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();

                                        } catch (IOException e) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(Gallery217730.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } catch (NullPointerException npe) {
                                    return;
                                }

                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Starts the detail activity found by class name and passes the tapped position as
     * "index_position"; CLEAR_TOP reuses an existing instance in the stack. If the class cannot be
     * loaded, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int index){
        try {
            Class theClass = Class.forName("com.lorsarex.musclecar.Gallery217730_Content");
            final Intent intent = new Intent(this, theClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics(){
        return getString(R.string.Gallery217730_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics(){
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
        // The "material" argument is passed as-is to the shared checker, which decides whether the
        // parent screen can be navigated to.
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
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu, and the group id tells
        // which action it is.
        int id = item.getItemId();

        // getAdapterPosition returns -1 when the holder was not bound to a position, so such menu
        // items are passed to the superclass.
        if (id != -1) {
            switch (item.getGroupId()) {
                // Group 1 is the wallpaper entry, group 3 is share; group 2 is never added by the
                // view holder and does nothing here.
                case 1:
                    if (wallpaperEnabled) {
                        requestCode = 2;
                        // Stored before the permission check because the grant arrives later in
                        // onRequestPermissionsResult, which reads this field instead of the menu
                        // item.
                        selectedItemId = id;
                        if (ContextCompat.checkSelfPermission(this,
                                permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    permission.WRITE_EXTERNAL_STORAGE)) {


                                // OK starts the system permission request with the stored request
                                // code; Cancel just closes the dialog, leaving the wallpaper
                                // unset.
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery217730.this,
                                                        new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                                        requestCode);

                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(Gallery217730.this)
                                        .setMessage(getString(R.string.file_save_permission_request))
                                        .setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .create()
                                        .show();

                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Already granted, so the wallpaper is set at once without going
                            // through the permission callback.
                            setAsWallpaper(id);
                        }
                        return true;
                    }
                    break;
                case 2:

                    break;
                case 3:
                    if (shareEnabled) {
                        String imagePath = "";
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            imagePath = getPhotoPath(id);
                            if (imagePath != "") {
                                // The provider Uri is the authority followed by the asset path
                                // from getPhotoPath; the MIME type is set to image/jpeg whatever
                                // the file extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lorsarex.musclecar.provider.FileAssetProvider/" + imagePath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }

                        // When the path is empty the intent is null and control falls through to
                        // break, which still returns true.
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }

                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }else{
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the position saved in onSaveInstanceState, so a permission result that arrives
        // after recreation still targets the right photo.
        if (savedInstanceState != null) {
            selectedItemId = savedInstanceState.getInt("selectedItemId");
        }

        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // activity lifetime, not only while it is visible.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Only reads the stored theme while the field still holds its -1 default.
        if (themeId == -1) {
            themeId = SettingsStore.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery217730_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter display side, then finds how many such tiles
            // cover the width, rounding up. Portrait 1080x1920: min(360,640)=360, 1080/360=3
            // columns exactly, size 360. Landscape 1920x1080: 360, 1920/360=5 but 5 < 5.33 so 6
            // columns, size 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            // Recomputed from the rounded-up column count so the tiles fill the width; integer
            // division can leave a few pixels over.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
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

            // Spacing decoration only for the grid layout; the list layouts get none.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Ads load into the content layout on create and again when the base class calls
        // onDelayedAdLoad.
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver in onCreate; an unregistered receiver would stay
        // attached to the destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 2 is the wallpaper storage-permission request, from both the dialog and the direct
        // request; any other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the saved position, since the permission callback carries no menu item;
                    // a denial leaves the wallpaper unchanged with no message.
                    setAsWallpaper(selectedItemId);

                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so selectedItemId survives rotation or process recreation while
        // the permission dialog is open.
        outState.putInt("selectedItemId", selectedItemId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies square thumbnail cells for every entry in the index file array, loading images
     * through the shared ImageCache by asset path.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String [] photoFiles;
        private int thumbnailSize;
        /**
         * Positions from this array also index the photo_files array in getPhotoPath and the
         * detail screen, so the two arrays are expected to match entry for entry.
         */
        int photoFilesResId = R.array.Gallery217730_photo_index_files;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The asset path doubles as the cache key, so each thumbnail is stored once under
                // its full path.
                final String key = "Gallery217730/gallery_1034383_893159_217730/"+ photoFiles[position];
                final ImageLoadCallback imageCallback = new ImageLoadCallback(photoViewHolder.thumbnail, key);
                // The tag marks which key this recycled view is waiting for while the image loads.
                photoViewHolder.thumbnail.setTag(key);
                final BitmapDrawable drawable = imageCache.loadDrawable(key, imageCallback);
                // A drawable returned at once is shown directly and the tag cleared; a null result
                // leaves the callback to supply the image later.
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each new cell gets the computed thumbnail size and the activity as click listener, so
         * all cells share one size.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(photoItem, thumbnailSize, clickListener);
        }

        /**
         * Routes a tap to openPhotoDetail and a long press to a context menu whose entries carry
         * the adapter position as item id.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
                super(v);

                this.listener = listener;

                v.setOnClickListener(this);
                // Without either action enabled no context menu is attached, so a long press shows
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both thumbnailSize, giving square cells that match the
                    // grid's column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View ignored) {
                if (listener != null) {
                    // getAdapterPosition can be -1 if the item is being removed; that value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3 are the cases handled in onContextItemSelected; both items
                    // share the same position id.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows a confirmation when the wallpaper changes after this activity set it.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        /**
         * Fires on every system wallpaper change, but only toasts when this activity set the flag;
         * the chooser path never sets it, so only direct WallpaperManager sets lead to this
         * message.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so a later change made elsewhere does not produce a second toast.
                wallpaperSetPending = false;
            }
        }
    }
}
