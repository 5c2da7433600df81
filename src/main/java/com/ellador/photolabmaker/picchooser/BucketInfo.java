package com.ellador.photolabmaker.picchooser;

/**
 * Custom data type used by the bucket selection gridView
 * 
 */
public class BucketInfo {
    /**
     * -1 marks an ID not yet assigned.
     */
    private long bucketId = -1;
    private String bucketName = "";
    /**
     * Stays null until a cover path is set.
     */
    private String coverPath = null;

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }



}
