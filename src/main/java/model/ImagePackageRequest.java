/*
 * Mutable bean of seven fields, filled either in one call through the all-arguments constructor or
 * one at a time after the empty constructor.
 */
package model;

/**
 * A zip of recipe images to download.
 */
public class ImagePackageRequest {

    private int id;
    private String url;
    private String fileName;
    private String title;
    private String description;
    /**
     * status and completed are stored separately, and nothing here keeps them consistent, so a
     * completed request can carry any status number.
     */
    private int status;
    private boolean completed;

    public ImagePackageRequest() {
    }

    /**
     * Arguments are assigned in declaration order. The four string parameters share a type, so
     * swapping url and fileName, for example, compiles without error.
     */
    public ImagePackageRequest(int id, String url, String fileName, String title, String description, int status, boolean completed) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.description = description;
        this.status = status;
        this.completed = completed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
