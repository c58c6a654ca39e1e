/*
 * Subclasses the support library FileProvider without changing any of its behaviour.
 */
package com.lorsarex.musclecar;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider 
{

}
