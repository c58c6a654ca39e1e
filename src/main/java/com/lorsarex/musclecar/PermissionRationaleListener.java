/*
 * Handles the storage permission rationale dialog: pressing OK requests WRITE_EXTERNAL_STORAGE
 * with the gallery's pending request code.
 */
package com.lorsarex.musclecar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
   final Gallery217728 activity;

   PermissionRationaleListener( Gallery217728 activity ) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (which) {
         // Any other button, such as Cancel, makes no request.
         case DialogInterface.BUTTON_POSITIVE:
            ActivityCompat.requestPermissions( this.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.permissionRequestCode );
            break;
      }
   }
}
