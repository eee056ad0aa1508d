/*
 * Mutable bean of six fields, all of which toMap copies under snake_case keys. Only a no-argument
 * constructor exists, so entityId is 0 and the strings are null until set.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A favourite recipe of the user in the cloud database.
 */
public class FavouriteRecord {

    private int entityId;
    private String entityName;
    private String entityImage;
    private String entityType;
    private String userId;
    /**
     * duration is a string, so it is carried as text with no unit or parsing applied.
     */
    private String duration;

    public FavouriteRecord() {
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityImage() {
        return entityImage;
    }

    public void setEntityImage(String entityImage) {
        this.entityImage = entityImage;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Builds a new HashMap on each call, with entityId autoboxed to Integer. Unset string fields
     * become null values, not absent keys.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("entity_name", entityName);
        map.put("entity_image", entityImage);
        map.put("entity_type", entityType);
        map.put("user_id", userId);
        map.put("duration", duration);
        return map;
    }
}
