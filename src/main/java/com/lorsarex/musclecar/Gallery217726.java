/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes the cells from the display and wires GalleryAdapter,
 * whose holders send taps to openPhotoDetail and build a context menu whose item ids are adapter
 * positions. onContextItemSelected turns those positions into asset paths through getPhotoPath;
 * the wallpaper route may first request storage permission and then resumes in
 * onRequestPermissionsResult through the saved selectedItemId. setWallpaper either streams the
 * asset to WallpaperManager or copies it into public Pictures and offers it to a "set as" chooser,
 * and WallpaperReceiver reports success through the shared wallpaperPending flag.
 */
package com.lorsarex.musclecar;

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

public class Gallery217726 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Static so the nested holder can read it when deciding which context menu entries to add;
	 * share stays on, while wallpaper follows FeatureFlags, read once when the class is loaded.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	/**
	 * One checker shared by every instance; only isParentReachable uses it.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    
	/* Grid Recycler View Members */
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	GalleryAdapter adapter;
	/**
	 * -1 means not yet resolved; onCreate fills it from SettingsStore the first time it runs on
	 * this instance.
	 */
	int themeId = -1;
	/**
	 * Set to 2 just before a storage permission request; onRequestPermissionsResult acts only on
	 * that code.
	 */
	int permissionRequestCode;
	
	private int pendingIndex = -1;
	/**
	 * Raised just before each WallpaperManager.setStream attempt, cleared on failure, and cleared
	 * by WallpaperReceiver once it has shown the success message.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both values are computed in onCreate from the display size; thumbnailSize ends up as the
	 * exact column width.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing between cells; 0 or any other value gives a single-column
	 * list.
	 */
	private int layoutType = 0x1;
	/**
	 * Adapter position of the photo the wallpaper action was chosen for; kept in the saved
	 * instance state so it survives a recreation while the permission dialog is showing.
	 */
	private int selectedItemId;
	
	//
	//	Using the passed in photo index value, copy the associated asset into
	//	the public pictures folder and return the file uri of the copy.
	//
	private Uri copyToStorage(int index, boolean overwriteExisting)
	{
		// Stays null unless a target URI could be built, in which case the copy is skipped and
		// null is returned.
		File file = null;
		String pathString = getPhotoPath(index);
		// An empty path means the photo array holds no file name at this index.
		if (pathString == "")
			return null;
		
		Uri uri = Uri.parse(pathString);
		if (uri == null)
			return null;
		
		String photoName = uri.getLastPathSegment();
		// The extension keeps its dot, so an asset ending in a.jpg gives .jpg.
		String extension = photoName.substring(photoName.lastIndexOf("."));

		String fileName = photoName;
		// With the flag the base name becomes wallpaper, but uniqueFileUri still moves to
		// wallpaper1, wallpaper2 and so on while earlier copies exist, so no existing file is
		// replaced.
		if (overwriteExisting == true)
		{
			fileName = "wallpaper";
			
		    /* Resolve an extension just to complete the file sequence */
		    if ((photoName != null) && !"".equals(photoName))
		    	extension = photoName.substring(photoName.lastIndexOf("."));
		    else
		    	extension = ".jpg";
		}
	    /* Fallback name and extension */
		else if ((photoName == null) || "".equals(photoName))
		{
			fileName = "image";
	    	extension = ".jpg";
		}
		
	    File dirObj;
		// Both branches name the same Muscle Car Wallpapers folder under the public Pictures
		// directory; the first uses the public-directory call that exists from Froyo on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			dirObj = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Muscle Car Wallpapers");
		else
			dirObj = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Muscle Car Wallpapers");
		    	
		// If the folder cannot be created, opening the output file below fails with an IOException
		// and the method returns null.
		if (!dirObj.exists())
			dirObj.mkdirs();
		
		String targetDir = dirObj.getAbsolutePath();
		
		String targetUri = null;
		if (targetDir != null) 
			targetUri = uniqueFileUri(targetDir, fileName, extension);

	    Uri mediaUri = null;
		if(targetUri != null)
		{	
			mediaUri = Uri.parse(targetUri);
			if(mediaUri != null)
				file = new File(mediaUri.getPath());
		}
		// The asset is copied byte for byte, then a media scanner broadcast for the new file URI
		// asks the system to index it so it shows up in the MediaStore.
		if (file != null)
		{
			try 
			{
				AssetFileDescriptor afd = getResources().getAssets().openFd(pathString);
				copyStream(afd, file);
			 	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				return null;
			}
		}	

        // Null when no asset path or target uri could be built, or when the copy failed.
        return mediaUri;
	}
	
	private static String uniqueFileUri(String dirPath, String fileNamePrefix, String fileExtension) 
	{
		String fileName = fileNamePrefix + fileExtension;
	    File file = new File(dirPath, fileName);

	    for (int iteration = 0; file.exists(); file = new File(dirPath, fileName)) 
	    {
	    	iteration++;
	        fileName = fileNamePrefix + iteration + fileExtension;
	    }

	    return "file://" + dirPath + File.separator + fileName;
	}
	
	/**
	 * Copies the asset in 8192-byte chunks until read returns -1, then closes the input before the
	 * output; an IOException from the copy or from a close is printed and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException 
	{
	    InputStream inputStream = null;
	    OutputStream outputStream = null;

	    try 
	    {
	        byte[] buffer = new byte[8192];

	        inputStream = new BufferedInputStream(afd.createInputStream());
	        outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

	        for (int n; (n = inputStream.read(buffer)) != -1; )
	            outputStream.write(buffer, 0, n);
	    }
	    catch (IOException e) 
	    {
	        e.printStackTrace();
	        throw e;
	    }
	    finally 
	    {
	        try 
	        {
	            if (inputStream != null)
	                inputStream.close();
	            
	            if (outputStream != null)
	                outputStream.close();
	        }
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	}	
	
	//
	//	Using the passed in photo index value, find the asset path of the
	//	associated photo, or an empty string if there is none.
	//
	private String getPhotoPath(int index)
	{	                
        // index must be a valid position in this array; it is the grid's adapter position, so this
        // array is read in step with the thumbnail array that GalleryAdapter shows.
        String photoFiles[] = this.getResources().getStringArray(R.array.Gallery217726_photo_files);
        String fileString = "";
        if (photoFiles[index] != "")
        {
    		// The same folder prefix is used by onBindViewHolder, so thumbnails and full photos
    		// are looked up in one asset folder under different names.
    		fileString = "Gallery217726/gallery_1034383_893159_217726/";
    		fileString += photoFiles[index];
        }
		return fileString;		
	}

	private void setWallpaper(int index)
	{		
		//	If wallpaper capability is disabled at the feature switch level,
		//	then just gracefully return.
		if (wallpaperEnabled == false)
			return;
		
		/* On early platforms, set the wallpaper directly through the wallpaper manager. */
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.prefersSetAsChooser())
		{
			String target = getPhotoPath(index);
			if (target != "")
			{
				try 
				{
					// Raised before the call so the WALLPAPER_CHANGED broadcast that follows a
					// successful setStream finds it set and shows the success message.
					wallpaperPending = true;
					InputStream inputStream = this.getResources().getAssets().open(target);

					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try
					{
						wallpaperManager.setStream(inputStream);
					}
					finally
					{
						inputStream.close();
					}
					
					getActivityTitleForAnalytics();
				} 
				catch (IOException e) 
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			
			return;
		}
		
        //	Otherwise extract the image asset to the pictures folder and offer
        //	it to the system's "set as" chooser.
		if (wallpaperEnabled == true)
		{
	        /* Copy to Pictures */
	        String target = getPhotoPath(index);
			if (target != "")
			{
				/* Copy image asset to storage */
		        Uri uri = copyToStorage(index, wallpaperEnabled);
		        // The flag passed to copyToStorage is wallpaperEnabled, which is true here, so the
		        // copy is named wallpaper, wallpaper1 and so on; null means no copy was written
		        // and no chooser can be offered.
		        if (uri == null)
		        {
		        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        	return;
		        }
		        
		        Uri mUri = null;
	
		        File uriFile = new File(uri.getPath());
		        String filePath = uriFile.getAbsolutePath();
		        // The chooser is given a MediaStore content URI rather than the file URI, so the
		        // copy's absolute path is looked up in the DATA column and the matching row id is
		        // appended to the external images URI.
		        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                new String[]{MediaStore.Images.Media._ID},
		                MediaStore.Images.Media.DATA + "=? ",
		                new String[]{ filePath }, null);
		        if (cur != null && cur.moveToFirst())
		        {
		            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
		            mUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		        } 
		        else 
		        {
		            // When the scanner has not indexed the copy yet, a row is inserted for it
		            // directly; if the file is missing, mUri stays null and nothing is launched.
		            if (uriFile.exists()) 
		            {
		                
		                ContentValues values = new ContentValues();
		                values.put(MediaStore.MediaColumns.DATA, filePath);
		                mUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		            }
		        }
		        if (cur != null)
		        	cur.close();
	
		        if(mUri != null)
		        {
			        try
			        {
			        	// ATTACH_DATA is the system's "set as" action; the read and write grants
			        	// let whichever app is chosen open the MediaStore item.
			        	Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
				        it.setDataAndType(mUri,"image/*");
				        it.putExtra("mimeType", "image/*");
				        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
					    Intent intentChoo = Intent.createChooser(it, getString(R.string.set_as_chooser_title));
				        intentChoo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	        
	                
					    getActivityTitleForAnalytics();
		            	
				        startActivity(intentChoo);
				        
						return;
					}
					catch (ActivityNotFoundException e) 
					{
						// With no activity to handle the chooser, a device-specific fallback is
						// tried first; without one, the asset is streamed straight to
						// WallpaperManager as on early platforms.
						if (DeviceUtils.hasWallpaperFallback() == true)
						{
							DeviceUtils.showWallpaperFallback(this);
							return;
						}

						/* No activity handled the chooser, so hand the image
						 * stream to the wallpaper manager instead.
						 */
						try
						{
							/* Guard against a null string value */
					        if (target != "")
							{
						        try 
						    	{
									wallpaperPending = true;
					        		InputStream inputStream = this.getResources().getAssets().open(target);
									
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									try
									{
										wallpaperManager.setStream(inputStream);
									}
									finally
									{
										inputStream.close();
									}
									
									getActivityTitleForAnalytics();
								} 
						        catch (IOException e2) 
								{
					        		wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}					
						}
						catch(NullPointerException e1)
						{		
						}
					}
		        }
			}
		}		
	}
	
	@Override
	public final void openPhotoDetail(int index)
	{
    	try 
    	{
    		// The detail activity is looked up by name at run time, and if that class is absent
    		// the tap does nothing; CLEAR_TOP closes activities above an existing instance of it,
    		// and index_position carries the tapped position.
    		Class<?> targetActivity = Class.forName("com.lorsarex.musclecar.Gallery217726_Content");

			Intent intent = new Intent(this, targetActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			
			ActivityLauncher.launch(this, intent);
		} 
    	catch (ClassNotFoundException e) 
    	{					
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery217726_activity_title);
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
		/* Read the contents of the resource as an array */
		String parentClassNamesArray[] = this.getResources().getStringArray(R.array.activity_000_classes);
		
		return parentClassNamesArray;
	}

	@Override
	protected boolean isDetailActivity() 
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		/* Determine whether the parent activity can be reached for the
		 * "material" navigation framework.
		 */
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
		int itemId = item.getItemId();
		// -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder has no
		// current position; such items go to the base class.
		if (itemId == -1)
			return super.onContextItemSelected(item);

        // Group ids come from ThumbnailHolder.onCreateContextMenu, where 1 is set as wallpaper and
        // 3 is share; the item id is the photo's adapter position.
        switch (item.getGroupId()) 
        {
            case 1:                    
            {
                if(wallpaperEnabled)
                {
	                // Both values are stored before any request because the answer arrives later
	                // in onRequestPermissionsResult, which checks code 2 and reads selectedItemId.
	                this.permissionRequestCode = 0x02;
                	this.selectedItemId = itemId;
    
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery217726.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
                    {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
                        {
                        	// The explanation dialog requests the permission only when OK is
                        	// pressed; Cancel leaves the wallpaper unset.
                        	String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                	        {
                        		// Captures the activity in an instance initializer so the listener
                        		// can hand it to requestPermissions.
                        		final AndromoActivity activity;
                	
                		        {
                        			activity = Gallery217726.this;
                        		}
                	
                        		@Override
                    		    public final void onClick(DialogInterface dialog, int which)
                    		    {
                    		        switch (which)
                    		        {
                    		            case DialogInterface.BUTTON_POSITIVE:
                    		            {
                    		                /* Authorize access to external storage ('Pictures') */
                    		            	ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);                        		            
                    		            }
                    		            break;
                    		
                    		            case DialogInterface.BUTTON_NEGATIVE:
                    		            default:
                    		            break;
                    		        }
                		        }                                  
                	        };

                			new android.support.v7.app.AlertDialog.Builder(this)
                		    	.setMessage(message)
                		        .setPositiveButton(android.R.string.ok, listener)
                		        .setNegativeButton(android.R.string.cancel, listener)
                		        .create()
                		        .show();   
                            
                			// True marks the item as handled; the wallpaper itself is set later,
                			// from the permission result.
                			return true;
                        }
                        else
                        {
                        	// No explanation needed, we can request the permission.
                        	ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.permissionRequestCode);                                    
                            return true;
                        }
                    }
                    else
                        setWallpaper(selectedItemId);
                }
            }
            break;

            // ThumbnailHolder adds no items in group 2, and such an item is consumed without any
            // action.
            case 2:
            {
            	break;
            }
            
            case 3: 
            {
                Intent intent = null;
                if(shareEnabled)
                {
                	Intent shareIntent = new Intent(); 
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The share stream is a content URI on the authority named for
                    // FileAssetProvider, whose path is the asset path that the provider opens
                    // after dropping the leading slash.
                    String target = getPhotoPath(itemId);
                    if(target != "")
                    {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lorsarex.musclecar.provider.FileAssetProvider/" + target));
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                
                // No chooser is started when sharing is off or the photo has no file.
                if (intent != null) 
                {
                    startActivity(intent);
                }
            }
            break;
            
            default:
                return super.onContextItemSelected(item);
        }
        return true;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Restores the photo chosen for the wallpaper action, in case the activity was recreated
	    // during a permission request.
	    if (savedInstanceState != null)
	    	selectedItemId = savedInstanceState.getInt("selectedItemId");
	    
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // Registered for the whole life of the activity and released in onDestroy; the receiver
	    // reacts only while wallpaperPending is set.
	    registerReceiver(wallpaperReceiver, filter);
	    
	    /* Resolve the theme only once for this activity instance */
	    if (themeId == -1)
	    {	    	
	    	themeId = SettingsStore.getThemeId(this);
	    }
	    
	    /* Set the toolbar title to the activity action title */
    	setToolbarTitle(R.string.Gallery217726_activity_title);       
	    
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells are at most a third of the shorter side, the column count is rounded up, and
            // the width is split evenly. For 1000 by 1200: min(333, 400) = 333, 1000 / 333 = 3,
            // but 3 < 3.003 so 4 columns, and 1000 / 4 = 250 pixels per cell; 1080 by 1920 stays
            // at 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / (double)thumbnailSize)
            	columnCount++;
            thumbnailSize = display.getWidth() / columnCount;        	
            
        	// Tells RecyclerView that changes to its content do not change its own size, so it can
        	// skip some layout passes.
        	recyclerView.setHasFixedSize(true);

        	/* The LayoutManager positions the list rows and manages recycling. */
			switch (layoutType)
        	{
	        	case 0:
	        	{
	        		layoutManager = new LinearLayoutManager(this);
	        	}
	        	break;

	        	case 1:
	        	{
	        		layoutManager = new GridLayoutManager(this, columnCount);
	        	}	        		        	
	        	break;

	        	default:
	        	{
	        		layoutManager = new LinearLayoutManager(this);
	        	}
	        	break;
        	}
        	
        	recyclerView.setLayoutManager(layoutManager);
        	adapter = new GalleryAdapter(this, thumbnailSize, this);
        	// Spacing is added only when the grid layout is in use.
        	if (layoutType == 0x01)
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
        	recyclerView.setAdapter(adapter);        	
        }
	    
	    /* Attach an ad to the content ad layout */
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));  		    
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
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));  		    
	}
	
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    // Pairs with registerReceiver in onCreate, so the receiver is released once per instance.
	    unregisterReceiver(wallpaperReceiver);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
        // A denial leaves the wallpaper unset with no message; any other request code goes to the
        // base class.
        switch (requestCode) 
        {
	        case 2:            
	        {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	                // Permission was granted, so set the wallpaper.
	            	setWallpaper(selectedItemId);
	            } 
	            return;
            }

            default:
            {
                // Continue with base class processing
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            
            break;
        }
    }	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the activity is recreated.
		outState.putInt("selectedItemId", selectedItemId);
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);		
	}

    /**
     * Binds the gallery thumbnails to the cells of the grid.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailHolder> 
    {
        private final LayoutInflater inflater;

        /* The cache that provides the thumbnail images */
        private ImageCache imageCache = null;
	    
	    /**
	     * One cell per entry of this thumbnail array; its positions are also the indexes that
	     * getPhotoPath looks up in the photo files array.
	     */
	    int photoIndexRes = R.array.Gallery217726_photo_index_files;
	    Resources resources;
        String indexOfPhotoFiles[];
        private ItemClickListener mListener;
        private int thumbnailSize;

        /**
         * The listener, normally the activity, is handed on to every holder created; the cell size
         * is fixed for the adapter's lifetime.
         */
        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) 
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            indexOfPhotoFiles = resources.getStringArray(photoIndexRes);
            this.thumbnailSize = thumbnailSize;
            mListener = itemClickListener;
        }

        @Override
        public final int getItemCount()
        {
            return indexOfPhotoFiles.length;
        }

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position) 
        {
            /* Check that the holder and its image view still exist */
            if(holder == null)
            	return;
            
            if (holder.thumbnail != null)
            {
                // Same asset folder as getPhotoPath, but with the name taken from the thumbnail
                // array.
                String path = "Gallery217726/gallery_1034383_893159_217726/" + indexOfPhotoFiles[position];
                
                /* Create a callback bound to this grid item's image view and path */
                ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnail, path);

                /* Tag the image view with the asset path so that it can be matched
                 * when the image is delivered later.
                 */
                holder.thumbnail.setTag(path);

                /* Ask the image cache for the drawable; a null result means the
                 * callback will deliver it later.
                 */
                BitmapDrawable drawable = imageCache.loadDrawable(path, loadCallback);

                /* Otherwise set the image view with the returned image drawable. */
                if (drawable != null)
                {
                	holder.thumbnail.setImageDrawable(drawable);
                	
                	/* Clear the tag from the image view */
                	holder.thumbnail.setTag(null);
                }
            }        	                        
        }
        
        @Override 
        public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) 
        {
            // Inflates from the parent's context rather than the stored inflater; each holder is
            // given the cell size and the listener when it is made.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            
            return new ThumbnailHolder(view, thumbnailSize, mListener);
        }
        
        /**
         * Holds the thumbnail view of a single grid cell and handles its clicks
         * and context menu.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener 
        {
        	ImageView thumbnail = null;
            private ItemClickListener mListener;
			
            public ThumbnailHolder(View row, int thumbnailSize, ItemClickListener clickedListener)
            {
                super(row);

                mListener = clickedListener;

                /* Clicks on the item view are forwarded to the listener */
                row.setOnClickListener(this);

                /* Add the listener for generating context menus if any of the photo context
                 * menu capabilities have been enabled on the device.
                 */
                if(wallpaperEnabled || shareEnabled)
                {
                	row.setOnCreateContextMenuListener(this);
                }

                /* Save the grid item view subcomponents as tagged fields */
                thumbnail = (ImageView)row.findViewById(R.id.thumbnail);
                // Square params of thumbnailSize on each side match the column width worked out in
                // onCreate.
                if (thumbnail != null)
                {
	                /* Size the thumbnail to the grid cell */
	                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
		        if (mListener != null)
		        {
		        	// The adapter position at click time becomes the photo index sent to the
		        	// detail activity.
		        	int position = getAdapterPosition();
		        	
		            mListener.openPhotoDetail(position);
		        }            
            }

            @Override
	        public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	        {
	            // Each item id is the adapter position and each group id names the action that
	            // onContextItemSelected dispatches on; a position of -1 is handed to the base
	            // class there.
	            int position = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	            if (wallpaperEnabled == true)
	            	menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            if (shareEnabled == true)
	                menu.add(3, position, 0, R.string.photo_context_menu_share);	            
	        }	        
        }        
    }
    
    /**
     * Reports a successful wallpaper change that was started by this activity.
     */    
    private final class WallpaperReceiver extends BroadcastReceiver 
    {
        @Override 
        public final void onReceive(Context context, final Intent intent)
        {
        	// WALLPAPER_CHANGED also arrives for changes made elsewhere; the message is shown only
        	// while the flag raised before a setStream call here is still set.
        	if (wallpaperPending == true)
        	{
	        	/* State that the wallpaper was successfully set */
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        	
	            /* Clear the wallpaper pending flag */
	            wallpaperPending = false;
        	}
        }
    }
}
