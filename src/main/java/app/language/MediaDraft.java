/*
 * Gathers what is known about a media item: title, description, location, photo and video paths,
 * Android Uri lists, tags, file lists, a thumbnail link and paging values. It has no behaviour
 * beyond field access. Lists are kept by reference, so a list passed to a setter and later changed
 * by the caller changes the draft too. The count fields are set on their own and never derived
 * from list sizes, so callers must keep photoCount, videoCount and fileCount in step with the
 * lists.
 */
package app.language;

import android.net.Uri;

import java.util.ArrayList;

public class MediaDraft {

    String location;
    String title;
    String description;

    ArrayList<String> photoPaths;
    ArrayList<String> videoPaths;

    int photoCount;
    int videoCount;
    /**
     * Has a setter but no getter, as does pageIndex, so outside this package neither can be read
     * back.
     */
    int fileCount;

    /**
     * Exposed as setTags and getTags rather than under the field's own name.
     */
    ArrayList<String> tagList;
    ArrayList<String> pendingFiles;
    ArrayList<String> storedFiles;
    ArrayList<Uri>    photoUris;
    ArrayList<Uri>    previewUris;
    String            thumbnailUrl;

    /**
     * Stored as given with no range check, so zero or negative values are kept.
     */
    int               pageSize;
    int               pageIndex;

    /**
     * A new draft starts unselected; editable has no initializer and also starts false.
     */
    boolean           selected = false;
    boolean           editable;

    public MediaDraft() {

    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public void setVideoPaths(ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTags(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPreviewUris(ArrayList<Uri> previewUris) {
        this.previewUris = previewUris;
    }

    public String getTitle() {
        return title;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public ArrayList<Uri> getPhotoUris() {
        return photoUris;
    }

    public ArrayList<String> getPendingFiles() {
        return pendingFiles;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public ArrayList<String> getStoredFiles() {
        return storedFiles;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    public ArrayList<String> getTags() {
        return tagList;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getLocation() {
        return location;
    }

    public ArrayList<Uri> getPreviewUris() {
        return previewUris;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setPhotoUris(ArrayList<Uri> photoUris) {
        this.photoUris = photoUris;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPendingFiles(ArrayList<String> pendingFiles) {
        this.pendingFiles = pendingFiles;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setStoredFiles(ArrayList<String> storedFiles) {
        this.storedFiles = storedFiles;
    }
}
