package com.ellador.photolabmaker.picchooser;

/**
 * Stores the Selected Bucket-ID
 *
 */
public class BucketSelection {
	/**
	 * Shared by the bucket and image fragments; it is 0 until showBucket or an image grid sets it
	 * and returns to 0 whenever the process restarts.
	 */
	public static long selectedBucketId;
}
