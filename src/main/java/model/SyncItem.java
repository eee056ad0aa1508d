package model;

/**
 * A document to copy from one user to another.
 */
public class SyncItem {

    public SyncItem() {
    }
}
