/*
 * Serializable holder for one image: its name, id, key, local File and an int status. The status
 * is meant to take one of the five constants declared here, but setters change state without
 * checks, so callers decide the order of status changes.
 */
package com.rallera.app.deepfishing.bean;

import java.io.File;
import java.io.Serializable;

public class ImageUpload implements Serializable {

    /**
     * Fixed version id. Changing it makes previously serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public static final int IMAGE_INIT = 0;
    public static final int IMAGE_DISPLAY = 1;
    public static final int IMAGE_UPLOAD_SUCCESS = 2;
    public static final int IMAGE_UPLOAD_FAILD = 3;
    public static final int IMAGE_FILE_FAILD = 4;

    private String imageName;
    private String imageId;
    private String imageKey;
    private File imagePath;
    /**
     * Starts at 0, which equals IMAGE_INIT, so a new instance is in the initial state until
     * setImageStatus runs.
     */
    private int imageStatus;

    public String getImageId() {
        return imageId;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getImageName() {
        return imageName;
    }

    public File getImagePath() {
        return imagePath;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(File imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }
}
