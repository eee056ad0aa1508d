/*
 * Closes the AddChannelPost screen it was given when run, and holds a reference to that activity
 * until then.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

/**
 * Posted once the upload notice is confirmed: the upload goes on in its service, so the screen
 * closes.
 */
class AfterUploadDialogTask implements Runnable {
    final AddChannelPost activity;

    AfterUploadDialogTask(AddChannelPost activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
