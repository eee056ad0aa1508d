/*
 * Moves an anonymous user's data onto a primary account. When no migration is requested, it only
 * updates the primary user's status and saves the profile. startMigration enqueues the job and
 * stores its arguments in static fields, which the MigrationTask started by onHandleWork reads in
 * the background. Most migration calls run once, and their exceptions are printed and ignored.
 * Four asynchronous steps are counted, and the caller's callback gets onSuccess when completed
 * steps equal started ones; a failed review step reports onFailure instead and leaves the count
 * short, so onSuccess does not follow.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import uploads.OperationCallback;

import app.tasks.BackgroundTask;

public class MigrateAnonymousUserDataToPrimary extends JobIntentService {
    /**
     * Static so that values set by startMigration reach the task run by the service instance the
     * system creates; each new startMigration call overwrites them.
     */
    private static String anonymousUserId;
    private static String primaryUserId;
    private static boolean shouldMigrateUser;
    private static String appIdentifier;
    private static SharedPreferences appPreferences;
    private static OperationCallback callback;
    /**
     * startedTaskCount counts steps begun and completedTaskCount steps finished; both belong to
     * the service instance and are only ever incremented, so success is reported the moment they
     * become equal.
     */
    private int startedTaskCount, completedTaskCount;

    /**
     * Runs the migration off the main thread; its onPreExecute and onPostExecute do nothing, so
     * all work and reporting happen in doInBackground and the API callbacks.
     */
    private class MigrationTask extends BackgroundTask {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Counts one step before calling ChefApi.setReviewFavouriteStatus with the given flag. On
         * success it completes the step and, if it was the last outstanding one, reports
         * onSuccess; on failure it passes the exception to the caller without completing the step.
         */
        private void migrateCollectionReviews(String anonymousUserId, String primaryUserId,
                                              String appIdentifier,boolean isFavourite) {
            startedTaskCount++;
            ChefApi.setReviewFavouriteStatus(anonymousUserId, primaryUserId,
                    appIdentifier, isFavourite, new OperationCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            System.out.println("Migration failed: " + e);
                            callback.onFailure(e);
                        }

                        @Override
                        public void onSuccess() {
                            System.out.println("migrateUserCollectionReviews success");
                            completedTaskCount++;
                            if (completedTaskCount == startedTaskCount) {
                                System.out.println("migrateUserCollectionReviews success matched with total");
                                callback.onSuccess();
                            }
                        }
                    });
        }

        @Override
        protected void doInBackground() {

            // The counted steps are the home filter sync, the login info call and the two review
            // calls; the other calls are not counted, and a failure in any of them is only
            // printed.
            if (shouldMigrateUser) {
                // Held open until every counted step has been started.
                startedTaskCount++;
                try {
                    ChefApi.migrateUserListEntry(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    startedTaskCount++;
                    ChefApi.syncHomeFilterSelection(appPreferences,new OperationCallback() {
                        // A failed home filter sync still completes its step, so it does not
                        // prevent overall success from being reported.
                        @Override
                        public void onFailure(Exception e) {
                            completedTaskCount++;
                            if (completedTaskCount == startedTaskCount) {
                                System.out.println("migrateHomeFilterToPrimary fail, but matched with total");
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            System.out.println("migrateHomeFilterToPrimary success");
                            completedTaskCount++;
                            if (completedTaskCount == startedTaskCount) {
                                System.out.println("migrateHomeFilterToPrimary success matched with total");
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    startedTaskCount++;
                    ChefApi.migrateLoginInfo(anonymousUserId, primaryUserId, new OperationCallback() {
                        // As with the home filter, a failed login info call counts as completed,
                        // and the final report can still be onSuccess.
                        @Override
                        public void onFailure(Exception e) {
                            completedTaskCount++;
                            if (completedTaskCount == startedTaskCount) {
                                System.out.println("migrateUserBasicInfo fail, but matched with total");
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            completedTaskCount++;
                            if (completedTaskCount == startedTaskCount) {
                                System.out.println("migrateUserBasicInfo success, matched with total");
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ChefApi.transferReportedUsers(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ChefApi.transferReviewHistory(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ChefApi.migrateMediaRelationHistory(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ChefApi.getUserDietType(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ChefApi.copyUserHistory(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ChefApi.saveMigratedUser(anonymousUserId, primaryUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The review call runs with isFavourite true and then false, adding two
                    // separately counted steps.
                    migrateCollectionReviews(anonymousUserId,primaryUserId, appIdentifier,true);
                    migrateCollectionReviews(anonymousUserId,primaryUserId,appIdentifier,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the step opened at the start of this branch. Example: started ends at 5,
                // this one plus four callbacks; if all four have already succeeded, completed
                // becomes 5 here and onSuccess fires now, otherwise the last callback fires it.
                completedTaskCount++;
                if (completedTaskCount == startedTaskCount) {
                    callback.onSuccess();
                }
            } else {
                // Without migration no counting is done: the anonymous status is updated for the
                // primary user and the caller's callback is handed straight to saveUserProfile.
                ChefApi.updateAnonymousStatus(primaryUserId);
                ChefApi.saveUserProfile(appIdentifier, primaryUserId,callback);
            }
        }

        @Override
        protected void onPostExecute() {
        }
    }

    @Override
    protected void onHandleWork(Intent parameters) {
        // Each job runs a new MigrationTask on this service instance, so the counters it updates
        // are those of this instance.
        new MigrationTask().execute();
    }

    /**
     * Enqueues under id 10089, which JobIntentService needs to stay the same for every enqueue of
     * this class, then stores the arguments, display name and preferences in the static fields.
     * parameters is passed through, but the task reads none of its extras.
     */
    public static void startMigration(Context context, Intent parameters, String anonymousUserId,
                                      String primaryUserId, boolean shouldMigrateUser, OperationCallback callback) {
        JobIntentService.enqueueWork(context, MigrateAnonymousUserDataToPrimary.class,
                10089, parameters);
        MigrateAnonymousUserDataToPrimary.callback = callback;
        MigrateAnonymousUserDataToPrimary.anonymousUserId = anonymousUserId;
        MigrateAnonymousUserDataToPrimary.primaryUserId = primaryUserId;
        MigrateAnonymousUserDataToPrimary.shouldMigrateUser = shouldMigrateUser;
        appIdentifier = ChefApi.getDisplayUserName(context);
        appPreferences = GlobalApplication.getPreferences(context);
    }
}
