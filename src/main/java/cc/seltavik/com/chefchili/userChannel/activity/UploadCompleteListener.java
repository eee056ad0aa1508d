/*
 * Upload callback that, on success, has the channel show its verification dialog with the text
 * given at construction; onFailure does nothing, so a failed upload shows no dialog.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import uploads.OperationCallback;

class UploadCompleteListener implements OperationCallback {
    final UserChannel channel;
    final String dialogText;

    UploadCompleteListener(UserChannel channel, String str) {
        this.channel = channel;
        dialogText = str;
    }

    @Override
    public void onSuccess() {
        channel.showVerificationDialog(dialogText);
    }

    @Override
    public void onFailure(Exception e) {
    }
}
