/*
 * Shows the gallery's bundled photos as a grid of square thumbnails and lets the user open, share
 * or set each one as the wallpaper. PhotoAdapter reads the asset names from a string array and
 * binds each cell through ImageCache, and each cell reports taps and context-menu requests back to
 * this activity by adapter position. Choosing "Set as Wallpaper" goes through a
 * WRITE_EXTERNAL_STORAGE permission check, with the chosen position kept in pendingPosition across
 * the request and any recreation. setAsWallpaper then writes the asset directly or copies it to
 * Pictures and offers a system "attach" chooser. WallpaperReceiver shows a success toast after a
 * direct write.
 */
package com.lorsarex.musclecar;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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
import java.io.OutputStream;

public class Gallery217728 extends AndromoActivity implements ItemClickListener {
   
   /**
    * Sharing is switched on unconditionally; the viewholder and the context-menu handler both read
    * these two flags.
    */
   private static boolean shareEnabled = true;
   /**
    * Evaluated once when the class loads, so a change to the feature flag takes effect only in a
    * new process.
    */
   private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    
    
      /**
       * Supplies one thumbnail cell per entry of the photo index array, loading images through the
       * shared ImageCache.
       */
      public final static class PhotoAdapter extends RecyclerView.Adapter {
         
         /**
          * Holds one grid cell and forwards taps and long-press menus, identified by the cell's
          * current adapter position.
          */
         public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;
            
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
               super(itemView);
               this.clickListener = clickListener;
               
               itemView.setOnClickListener(this);
               // With both features off, no listener is set, so a long press shows no menu.
               if ((Gallery217728.wallpaperEnabled || Gallery217728.shareEnabled)) {
                  itemView.setOnCreateContextMenuListener(this);
               }
               this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
               
               // Every thumbnail is forced to a square of the size computed by the activity, so
               // cells line up with the grid columns.
               if (this.thumbnail != null) {
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        thumbnailSize, thumbnailSize);
                  this.thumbnail.setLayoutParams(layoutParams);
               }
            }

            @Override
            public void onClick(View v) {
               if (this.clickListener != null) {
                  // The adapter position becomes the photo index passed to the detail screen.
                  final int index = getAdapterPosition();
                  this.clickListener.openPhotoDetail(index);
               }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
               // The item id carries the adapter position and the group id selects the action (1
               // wallpaper, 3 share), which onContextItemSelected decodes.
               final int index = getAdapterPosition();
               menu.setHeaderTitle(R.string.photo_context_menu_title);
               if (Gallery217728.wallpaperEnabled) {
                  menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
               }
               if (Gallery217728.shareEnabled) {
                  menu.add(3, index, 0, R.string.photo_context_menu_share);
               }
            }
         }         
         
         private ImageCache imageCache = null;
         private final LayoutInflater inflater;
         private ItemClickListener clickListener;
         /**
          * Thumbnails come from this index array, while copies and shares use the photo_files
          * array at the same position, so the two arrays must stay in the same order.
          */
         int photoFilesArrayId = R.array.Gallery217728_photo_index_files;
         private int thumbnailSize;
         String[] photoFiles;
         Resources resources;

         public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // Read once here, so the item count is fixed for the adapter's lifetime.
            this.photoFiles = this.resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
         }
         
         @Override
         public int getItemCount() {
            return this.photoFiles.length;
         }
         
         @Override
         public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            
            if (photoViewHolder != null) {
               if (photoViewHolder.thumbnail != null) {
                  // Asset path of the thumbnail, for example PHOTOS_LOCATION followed by the array
                  // entry.
                  String url = Gallery217728.PHOTOS_LOCATION + this.photoFiles[position];
                  ImageLoadCallback imageCallback = new ImageLoadCallback(photoViewHolder.thumbnail, url);
                  // The view is tagged with the url before the cache lookup; a cache hit is drawn
                  // at once and the tag is cleared, otherwise the callback is left to fill the
                  // view.
                  photoViewHolder.thumbnail.setTag(url);
                  final BitmapDrawable cachedImage = this.imageCache.loadDrawable(url, imageCallback);
                  if (cachedImage != null) {
                     photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                     photoViewHolder.thumbnail.setTag(null);
                  }
               }
            }
         }

         @Override
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, as RecyclerView attaches the view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);      
            
            return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
         }
      }

      /**
       * Asset folder prefix shared by the thumbnail urls, the copied files and the share URIs.
       */
      private static final String PHOTOS_LOCATION = "Gallery217728/gallery_1034383_893159_217728/";
      private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
      

      protected RecyclerView recyclerView;
      protected RecyclerView.LayoutManager layoutManager;
      PhotoAdapter photoAdapter;

      /**
       * -1 means the theme color has not been read yet; onCreate fills it from SettingsStore.
       */
      int themeColor = -1;

      private int lastIndex = -1;

      /**
       * Set just before a direct WallpaperManager write and cleared by WallpaperReceiver or by a
       * failed write, so the success toast appears only for writes started here.
       */
      private boolean wallpaperPending = false;
      private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
      private int thumbnailSize = 0;
      /**
       * Number of grid columns, derived from the display width in onCreate.
       */
      private int columnCount = 0;
      
      /**
       * Starts in grid mode and nothing here changes it, so onCreate builds a GridLayoutManager.
       */
      private int layoutMode = GRID_VIEW_MODE;
      private static final int LIST_VIEW_MODE = 0;
      private static final int GRID_VIEW_MODE = 1;
      
      /**
       * Request code shared with PermissionRationaleListener and matched in
       * onRequestPermissionsResult.
       */
      int permissionRequestCode;
      /**
       * Photo position waiting for the storage permission; saved in the instance state so it
       * survives the activity being recreated during the request.
       */
      private int pendingPosition;
      
      /**
       * Copy the specified photo to the public Pictures folder and ask the media scanner to index it.
       * Return the uri path of the copied photo.
       *
       * @param position index of the photo
       * @param wallpaper if true, copy photo as "wallpaper" with its extension.  If false, keep the asset name.
       */
      private Uri copyPhotoToStorage( int position, boolean wallpaper) {
         // An empty path means the array entry was empty and nothing is copied.
         final String photoPath = getPhotoPath( position);

         if ( photoPath != "") {
            final Uri uriPath = Uri.parse( photoPath );
            String filePrefix = "";
            String fileExt = "";
            File f = null;

            if ( uriPath != null ) {
               final String resourceName = uriPath.getLastPathSegment();
               // Extension including its dot, e.g. "car.jpg" gives ".jpg".
               fileExt = resourceName.substring( resourceName.lastIndexOf( "." ) );

               // Wallpaper copies are named "wallpaper" plus the asset's extension; other copies
               // start from the asset name itself.
               if ( wallpaper == true ) {
                  if ( resourceName != null && "".equals( resourceName ) == false ) {
                     fileExt = resourceName.substring( resourceName.lastIndexOf( "." ) );
                     filePrefix = "wallpaper";
                  } else {
                     fileExt = ".jpg";
                     filePrefix = "wallpaper";
                  }
               } else {
                  if ( resourceName != null && "".equals( resourceName ) == false ) {
                     filePrefix = resourceName;
                  } else {
                     fileExt = ".jpg";
                     filePrefix = "image";
                  }
               }

               File targetFile = null;
               // Copies go into a "Muscle Car Wallpapers" folder under the public Pictures
               // directory.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                  targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Muscle Car Wallpapers");
               } else {
                  targetFile = new File( Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Muscle Car Wallpapers");
               }

               // The folder is created on first use; mkdirs also creates missing parents.
               if ( targetFile.exists() == false ) {
                  targetFile.mkdirs();
               }

               String targetFilePath = targetFile.getAbsolutePath();

               String uniqueUri = null;
               if ( targetFilePath != null ) {
                  // Picks a name not yet taken in the folder so earlier copies are never
                  // overwritten.
                  uniqueUri = buildUniqueFileUri( targetFilePath, filePrefix, fileExt );
               }

               Uri returnedUri = null;
               if ( uniqueUri != null ) {
                  returnedUri = Uri.parse( uniqueUri );
                  if ( returnedUri != null ) {
                     f = new File( returnedUri.getPath() );
                  }
               }

               if ( f != null ) {
                  try {
                     // The asset is opened through a file descriptor and streamed into the target
                     // file.
                     final AssetFileDescriptor afd = getResources().getAssets().openFd( photoPath );
                     copyAssetToFile( afd, f );
                     // Asks the media scanner to index the new file, so it can be found in
                     // MediaStore afterwards.
                     final Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnedUri );
                     sendBroadcast( intent );
                  } catch ( final IOException e ) {
                     e.printStackTrace();
                     return null;
                  }
               }

               // Null when the copy threw, so that the caller can report the failure.
               return returnedUri;
            }
         }

         return null;
      }
      
      private static String buildUniqueFileUri( String folderUri, String filename, String fileExt ) {
         String uniqueName = filename + fileExt;
         File file = new File( folderUri, uniqueName );

         // For prefix "wallpaper" and ".jpg": wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg
         // and so on until one does not exist.
         int i = 0;
         while ( file.exists() ) { // if the file already exists, generate a new filename with a numeric suffix for finding an available filename
            uniqueName = filename + ++i + fileExt;
            file = new File( folderUri, uniqueName );
         }

         return "file://" + folderUri + File.separator + uniqueName;
      }
      
      /**
       * Copies the whole asset stream into the file, closing both streams whether or not the copy
       * succeeds.
       */
      private static void copyAssetToFile(AssetFileDescriptor afd, File f) throws IOException {
         InputStream inputStream = null;
         OutputStream outputStream = null;

         try {
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(f));

            // 8 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[8192];
            while (true) {
               int length = inputStream.read(buffer);

               if (length == -1)
                  break;

               outputStream.write(buffer, 0, length);
            }

         } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and passed on so copyPhotoToStorage can return null.
            throw e;
         } finally {
            // Both streams are closed in the finally block; closing the output stream also flushes
            // the buffered bytes to the file.
            try {
               if (inputStream != null) {
                  inputStream.close();
               }
               if (outputStream != null) {
                  outputStream.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
               throw e;
            }
         }
      }
      
      /**
       * Maps a grid position to its full asset path, or "" when the array entry is empty.
       */
      private String getPhotoPath( int position) {
         // This is the full-size photo array, separate from the thumbnail array the adapter reads.
         String[] photoList = getResources().getStringArray( R.array.Gallery217728_photo_files );
         String photoPath = "";

         if ( photoList[position] != "" ) {
            photoPath = PHOTOS_LOCATION + photoList[position];
         }

         return photoPath;
      }
      
      /**
       * Sets the photo at the given position as wallpaper, either by writing it directly or by
       * offering a system chooser.
       */
      private void setAsWallpaper(int position) {
         if ( wallpaperEnabled == false ) {
            return;
         }

         // Before Gingerbread, unless the device prefers the chooser, the asset is written
         // straight to the wallpaper.
         if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && DeviceUtils.prefersSetAsChooser()==false) {
            final String photoPath = this.getPhotoPath( position );

            if ( photoPath != "" ) {
               try {
                  // Set before the write so the WALLPAPER_CHANGED broadcast it triggers produces
                  // the success toast.
                  this.wallpaperPending = true;
                  final InputStream is = this.getResources().getAssets().open( photoPath );
                  try {
                     WallpaperManager.getInstance( this ).setStream( is );
                  } finally {
                     is.close();
                  }
                  getActivityTitleForAnalytics();
               } catch (final IOException ex) {
                  // Cleared so a later unrelated wallpaper change does not show a success toast.
                  this.wallpaperPending = false;
                  Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
               }
            }
         } else {
            if ( wallpaperEnabled == false ) {
               return;
            }

            String photoPath = getPhotoPath( position );

            if ( photoPath != "" ) {
               // wallpaperEnabled is true at this point, so the copy is made under the "wallpaper"
               // name.
               Uri fileUri = copyPhotoToStorage( position, wallpaperEnabled );
               if ( fileUri == null ) {
                  Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                  return;
               }
               // The absolute path is what MediaStore stores in its DATA column, so it is used to
               // look the image up.
               File f = new File( fileUri.getPath() );
               String filePath = f.getAbsolutePath();

               // Find the image entry in the media database.
               Cursor c = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
               Uri attachUri = null;
               
               // If the scanner has already indexed the file, its row id forms the content URI.
               if ( c != null && c.moveToFirst() ) {
                  int id = c.getInt( c.getColumnIndex( MediaStore.Images.ImageColumns._ID ) );
                  attachUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ));
               } else {
                  // Otherwise a row is inserted by hand so there is a content URI to hand to other
                  // apps.
                  if ( f.exists()) {
                     ContentValues values = new ContentValues();
                     values.put( MediaStore.Images.ImageColumns.DATA, filePath );
                     attachUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                  }
               }
               if ( c != null ) {
                  c.close();
               }

               if (attachUri != null) {
                  String mimeGeneric = "image/*";

                  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                  intent.setDataAndType(attachUri, mimeGeneric);
                  intent.putExtra("mimeType", mimeGeneric);
                  // Lets the receiving app read the image through the content URI.
                  intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                  Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                  // Needed because the chooser is started as a separate task.
                  chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  this.getActivityTitleForAnalytics();

                  try {
                     startActivity(chooser);
                  } catch (ActivityNotFoundException ex) {
                     if (DeviceUtils.hasWallpaperFallback()) {
                        DeviceUtils.showWallpaperFallback(this);
                     } else {
                        try {
                           if (photoPath != "") {
                              try {
                                 this.wallpaperPending = true;
                                 final InputStream is = this.getResources().getAssets().open(photoPath);
                                 try {
                                    WallpaperManager.getInstance(this).setStream(is);
                                 } finally {
                                    is.close();
                                 }
                                 getActivityTitleForAnalytics();
                              } catch (final IOException exception) {
                                 this.wallpaperPending = false;
                                 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                              }
                           }
                        } catch (NullPointerException npe) {
                        }
                     }
                  }
               }
            }
         }
      }
      
      @Override
      public void openPhotoDetail(int index) {
         
         try {
            // The detail activity is resolved by name at run time.
            Class<?> photoDetailClass = Class.forName("com.lorsarex.musclecar.Gallery217728_Content");
            
            Intent detailIntent = new Intent(this, photoDetailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads this extra to know which photo to show.
            detailIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, detailIntent);
         } catch (ClassNotFoundException e) {
            // If the detail class cannot be found, the tap does nothing.
            return;
         }
      }
      
      @Override
      protected String getActivityTitleForAnalytics() {
         return getString(R.string.Gallery217728_activity_title);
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
         // Checks whether a parent screen is reachable, using the shared static checker.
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
      public boolean onContextItemSelected( MenuItem item ) {
         int id = item.getItemId();
         // -1 means the cell had no adapter position when the menu opened, so the item is left to
         // the superclass.
         if ( id != -1 ) {
            switch ( item.getGroupId() ) {
               case 1: // Set as Wallpaper
                  if ( Gallery217728.wallpaperEnabled ) {

                     // The permission result for this code resumes the wallpaper flow in
                     // onRequestPermissionsResult.
                     permissionRequestCode = 2;
                     // The item id is the adapter position set in onCreateContextMenu.
                     pendingPosition = id;

                     // Writing the copy to public storage needs WRITE_EXTERNAL_STORAGE before
                     // setAsWallpaper can run.
                     if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                        if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                           final String message = getString( R.string.file_save_permission_request );

                           final PermissionRationaleListener listener = new PermissionRationaleListener( this );
                           new android.support.v7.app.AlertDialog.Builder( this ).setMessage( message )
                                 .setPositiveButton( android.R.string.ok, listener )
                                 .setNegativeButton( android.R.string.cancel, listener )
                                 .create()
                                 .show();

                           // The dialog's OK button requests the permission; Cancel drops the
                           // request.
                           return true;
                        } else {
                           ActivityCompat.requestPermissions( this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode );
                           return true;
                        }
                     }
                     // Reached when the permission is already granted.
                     setAsWallpaper( pendingPosition );
                     return true;
                  }
                  break;

               case 2:
                  break;

               case 3: // Share
                  if ( Gallery217728.shareEnabled ) {
                     Intent intent = null;
                     if ( shareEnabled ) {
                        Intent shareIntent = new Intent( Intent.ACTION_SEND );
                        shareIntent.setType( "image/jpeg" );
                        String photoPath = getPhotoPath( id );
                        if ( photoPath != "" ) {
                           // The asset path is appended to the app's FileAssetProvider authority,
                           // so the receiving app reads the image through that provider rather
                           // than a file.
                           shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.lorsarex.musclecar.provider.FileAssetProvider/" + photoPath ) );
                           intent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
                        }
                     }
                     if ( intent != null ) {
                        startActivity( intent );
                        return true;
                     }
                  }
                  break;

               default:
                  return super.onContextItemSelected( item );
            }
         } else {
            return super.onContextItemSelected( item );
         }

         return true;
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Restores a position whose permission request was still open when the activity was
         // destroyed.
         if ( savedInstanceState != null ) {
            pendingPosition = savedInstanceState.getInt( "pendingPosition" );
         }

         // Register wallpaper change listener
         final IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
         // Listens for wallpaper changes to confirm direct writes; unregistered in onDestroy.
         registerReceiver( this.wallpaperReceiver, filter );
         

         // Get theme color
         if ( this.themeColor == -1 ) {
            this.themeColor = SettingsStore.getThemeColor(this);
         }

         setToolbarTitle( R.string.Gallery217728_activity_title );

         
           this.recyclerView = (RecyclerView) findViewById( R.id.recycler );
            if (recyclerView != null) {
               WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
               Display display = wm.getDefaultDisplay();

               // The thumbnail starts at a third of the shorter side, e.g. 1000x1920 gives
               // min(333, 640) = 333.
               this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
               this.columnCount = display.getWidth() / thumbnailSize;
               double rationalScreenWidth = display.getWidth() / ((double)thumbnailSize);
               // A partial column rounds up: 1000 / 333 = 3 but 1000 / 333.0 ≈ 3.003, so 4
               // columns.
               if (columnCount < rationalScreenWidth) {
                  columnCount = columnCount + 1;
               }
               // Resize to fit screen columns
               this.thumbnailSize = display.getWidth() / this.columnCount;
               
               this.recyclerView.setHasFixedSize(true);

               switch (layoutMode) {
                  case LIST_VIEW_MODE: this.layoutManager = new LinearLayoutManager(this);
                  break;

                case GRID_VIEW_MODE: this.layoutManager = new GridLayoutManager(this, this.columnCount);
                  break;

                default: this.layoutManager = new LinearLayoutManager(this);
              }
             
               this.recyclerView.setLayoutManager( this.layoutManager );

               this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);

               // Spacing is added only between grid cells.
               if (this.layoutMode == GRID_VIEW_MODE) {
                  this.recyclerView.addItemDecoration( new GridSpacingDecoration( this, 4.0F ) );
               }

               this.recyclerView.setAdapter(photoAdapter);
               
            }      
            
        
         // Loads an ad into the content ad container; onDelayedAdLoad repeats this.
         AdLoader.loadAd( this, (LinearLayout)findViewById( R.id.contentAdLayout ));
      }

      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
         boolean result = super.onCreateOptionsMenu(menu);

         
        
         return result;
      }

      @Override
      public void onDelayedAdLoad() {
         super.onDelayedAdLoad();
         AdLoader.loadAd( this, (LinearLayout)findViewById( R.id.contentAdLayout ));
      }
      
      @Override
      public void onDestroy() {
         super.onDestroy();

         // Matches the registration in onCreate.
         this.unregisterReceiver( this.wallpaperReceiver );
      }
      
      @Override
      public boolean onOptionsItemSelected( MenuItem item ) {
         return super.onOptionsItemSelected( item );
      }
      
      @Override
      protected void onPause() {
         super.onPause();
      }
      
      @Override
      public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults ) {
         switch ( requestCode ) {
            // Matches permissionRequestCode set for the wallpaper action; only a grant continues
            // with the saved position.
            case 2: {
               // If request is cancelled, the result arrays are empty.
               if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                  setAsWallpaper( pendingPosition );
               }
               return;
            }
            default:
               super.onRequestPermissionsResult( requestCode, permissions, grantResults );
         }
      }
      
      @Override
      protected void onResume() {
         super.onResume();
      }
      
      @Override
      protected void onSaveInstanceState( Bundle outState ) {
         super.onSaveInstanceState( outState );
         // Paired with the restore in onCreate.
         outState.putInt( "pendingPosition", pendingPosition );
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
         setContentView( R.layout.photo_index_main );
      }
      
      /**
       * Shows one success toast for a wallpaper change that follows a direct write from this
       * activity.
       */
      private final class WallpaperReceiver extends BroadcastReceiver {
         @Override
         public void onReceive( Context context, Intent intent ) {
            if ( Gallery217728.this.wallpaperPending ) {
               Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
               Gallery217728.this.wallpaperPending = false;
            }
         }
      }

}
