/*
 * A single callback that takes the tapped photo's index within its gallery.
 */
package com.lorsarex.musclecar;

/**
 * Told by a gallery's view holders which photo was tapped.
 */
public interface ItemClickListener
{
	void openPhotoDetail(int index);
}
