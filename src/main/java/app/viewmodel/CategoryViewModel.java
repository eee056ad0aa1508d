/*
 * Loads home sections for the category screen off the main thread and publishes them through one
 * LiveData. Each getCategories call starts a fresh CategoriesTask, which reads the sections
 * through DatabaseHelper and posts them into the outer view model's field.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.tasks.BackgroundTask;
import database.DatabaseHelper;
import model.HomeSection;

import java.util.ArrayList;

public class CategoryViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<HomeSection>> categories;
    private final Application application;

    public CategoryViewModel(Application application) {
        super(application);
        categories = new MutableLiveData<>();
        this.application = application;
    }

    /**
     * Returns the same LiveData instance every time, so an observer attached once also receives
     * the results of later calls.
     */
    public MutableLiveData<ArrayList<HomeSection>> getCategories() {
        new CategoriesTask(application).start();
        return categories;
    }

    public class CategoriesTask extends BackgroundTask {
        private final Application application;
        private ArrayList<HomeSection> categories = null;

        public CategoriesTask(Application application) {
            this.application = application;
        }

        @Override
        protected void runInBackground() {
            try {
                categories = DatabaseHelper.getInstance(application.getApplicationContext()).getHomeSections();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted even when the read threw, in which case the value is null and observers must
            // handle a null list.
            CategoryViewModel.this.categories.postValue(categories);
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }
}
