/*
 * Runnable that reloads today's calories from the server; saveStepsAndCalories posts it one second
 * after a step upload.
 */
package app.network;

class DelayedCalorieRefresher implements Runnable {
    final HomeHealthActivitiesFragment fragment;

    DelayedCalorieRefresher(HomeHealthActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fetchCaloriesFromServer();
    }
}
