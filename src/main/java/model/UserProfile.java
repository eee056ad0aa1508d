/*
 * Mutable bean for a user's identity and contact fields plus an int login type. toMap and
 * getFieldNames expose the same six snake_case keys.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * Login details of a user.
 */
public class UserProfile {

    private String userId;
    private String userName;
    private String email;
    private String phoneNumber;
    private String photoUrl;
    /**
     * Stored as a plain int; this class gives no meaning to its values.
     */
    private int loginType;

    public UserProfile() {
    }

    public UserProfile(String userId, String userName, String email, String phoneNumber, String photoUrl, int loginType) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.photoUrl = photoUrl;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Returns a fresh HashMap on each call. Null strings are kept as null values, and loginType is
     * boxed as Integer.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("user_name", userName);
        map.put("email", email);
        map.put("phone_number", phoneNumber);
        map.put("photo_url", photoUrl);
        map.put("login_type", loginType);
        return map;
    }

    /**
     * Lists exactly the keys that toMap puts, in the order it puts them, so the two methods must
     * be changed together. A new array is returned on each call, so callers may modify it.
     */
    public String[] getFieldNames() {
        return new String[]{"user_id", "user_name", "email", "phone_number", "photo_url", "login_type"};
    }
}
