/*
 * Serves files from the app's assets folder to other apps through content URIs, treating the URI
 * path, minus its leading slash, as the asset path. openAssetFile and openTypedAssetFile hand back
 * AssetManager descriptors for that path, and query describes the same asset in a one-row cursor
 * with name, optional size, MIME type and data columns. Insert, update, delete and openFile change
 * or open nothing, and getType reports JPEG for every URI. onCreate must run before any other
 * call, since it sets the AssetManager the read methods share.
 */
package com.lorsarex.musclecar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider 
{
    /**
     * Set in onCreate and used by every open and query call, so it is null until the provider has
     * been created.
     */
    private AssetManager assets;

    /**
     * Builds the FileNotFoundException message from the application's string resource, with the
     * URI as its format argument.
     */
    private static String createErrorMessage(Uri uri) 
    {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) 
    {
    	// Nothing can be deleted; returning zero tells callers no rows were removed.
    	return 0;
    }

    @Override
    public String getType(Uri uri) 
    {
        // Every URI is reported as JPEG, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) 
    {
        // Inserts are ignored and yield no URI.
        return null;
    }

    @Override
    public boolean onCreate() 
    {
        assets = getContext().getAssets();

        return true;
    }

    /**
     * The mode is ignored, so callers always get read-only asset data; for a URI whose path is
     * /Gallery217726/a.jpg the asset opened is Gallery217726/a.jpg.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException 
    {
    	/* getPath is returning a forward slash at the beginning of the path */
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }

        // AssetManager.openFd works only for assets stored uncompressed in the package; any
        // IOException, including a missing asset, becomes FileNotFoundException, the only checked
        // exception this method may throw.
        try {
            return assets.openFd(path);
        } catch (IOException exception) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    /**
     * Yields no descriptor; reads go through the two overridden asset-descriptor methods, which do
     * not call this one.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) 
    {
        return null;        
    }

    /**
     * Same lookup as openAssetFile; the MIME type filter and the options bundle are not consulted.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException 
    {
    	/* getPath is returning a forward slash at the beginning of the path */
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }

        try {
            return assets.openFd(path);
        } catch (IOException exception) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
    {
    	String path = uri.getPath().substring(1);

        // The size is found by opening the asset descriptor, reading its length and closing it
        // again; any IOException along the way leaves the size at zero.
        AssetFileDescriptor afd = null;
        long fileSize = 0;
        if (path != null)
        {
	        try 
	        {
	        	afd = assets.openFd(path);
	        	if (afd != null)
	        	{	        	
	        		fileSize = afd.getLength();
	        		try 
	        		{
						afd.close();
					} catch (IOException e) {						
					}
	        	}
	        }
	        catch (IOException e) 
	        {			
			}
        }
        
        
        // A zero size, whether from a failed open or an empty asset, drops the SIZE column instead
        // of reporting 0; the caller's projection is replaced in both cases.
        if (fileSize == 0)
        	projection = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATA };
        else
        	projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATA };
        
        Object row[];
        MatrixCursor cursor = new MatrixCursor(projection);
        // Row values follow the column order chosen above; DISPLAY_NAME and DATA both hold the
        // URI's last segment, so /Gallery217726/a.jpg gives a.jpg for each.
        if (fileSize == 0)
        	row = new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        else
        	row = new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
        cursor.addRow(row);
        
        return cursor;
    }
    

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
    {
    	// Updates change nothing and report zero rows.
    	return 0;
    }
}
