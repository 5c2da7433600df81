/*
 * Holds one image's file path, date-taken text and byte size as read from MediaStore.
 */
package com.ellador.photolabmaker.picchooser;

class ImageInfo {
    final String path, dateTaken;
    final long size;

    public ImageInfo(String name, String path, String dateTaken, long size) {
        this.path = path;
        this.dateTaken = dateTaken;
        this.size = size;
    }
}
