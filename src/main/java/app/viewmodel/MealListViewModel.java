/*
 * Exposes the cookbook list and the featured navigation items, both read from the application-wide
 * RecipeStore on background tasks. Each getter starts a new task and returns a LiveData created in
 * the constructor, which the task fills with postValue. The cookbook task reorders its list so
 * that one specific record comes first before posting.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.data.RecipeStore;
import app.tasks.BackgroundTask;
import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.util.ArrayList;

import model.CookbookRecord;
import model.CrossAppItem;
import model.FeaturedNavItem;

public class MealListViewModel extends BaseViewModel {
    private MutableLiveData<ArrayList<CookbookRecord>> mealList;
    private MutableLiveData<ArrayList<CookbookRecord>> items;
    private MutableLiveData<ArrayList<CookbookRecord>> entries;
    private MutableLiveData<ArrayList<CookbookRecord>> records;
    private MutableLiveData<ArrayList<CrossAppItem>> summaries;
    private MutableLiveData<ArrayList<FeaturedNavItem>> productList;
    private RecipeStore database;

    public MealListViewModel(Application application) {
        super(application);

        if (database == null) {
            // The store is fetched once from GlobalApplication and shared by both tasks.
            database = GlobalApplication.getRecipeStore();
        }

        if (mealList == null) {
            mealList = new MutableLiveData<>();
        }

        if (items == null) {
            items = new MutableLiveData<>();
        }

        if (entries == null) {
            entries = new MutableLiveData<>();
        }

        if (records == null) {
            records = new MutableLiveData<>();
        }

        if (summaries == null) {
            summaries = new MutableLiveData<>();
        }

        if (productList == null) {
            productList = new MutableLiveData<>();
        }
    }

    public MutableLiveData<ArrayList<CookbookRecord>> getMealList() {
        new MealListTask().start();
        return mealList;
    }

    public MutableLiveData<ArrayList<FeaturedNavItem>> getProductList() {
        new ProductListTask().start();
        return productList;
    }

    private class ProductListTask extends BackgroundTask {
        @Override
        protected void runInBackground() {
            // The cast requires getFeaturedNavItems to return an ArrayList; exceptions here are
            // not caught inside this task.
            ArrayList<FeaturedNavItem> list = (ArrayList<FeaturedNavItem>) database.getFeaturedNavItems();
            productList.postValue(list);
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    private class MealListTask extends BackgroundTask {
        @Override
        protected void runInBackground() {
            try {
                ArrayList<CookbookRecord> list = (ArrayList<CookbookRecord>) database.listCookbooks();

                ArrayList<CookbookRecord> restOfMeals = new ArrayList<>();
                CookbookRecord pinnedMeal = null;
                // A null list skips reordering and is posted as null.
                if (list != null) {
                    // The record with id 1131 is moved to the top of the list
                    for (CookbookRecord record : list) {
                        // Single pass: a matching record is held aside while the others keep their
                        // order, so [A, P, B] becomes [P, A, B]; with several matches only the
                        // last one seen is kept.
                        if (1131 == record.getAppId()) {
                            pinnedMeal = record;
                        } else {
                            restOfMeals.add(record);
                        }
                    }
                    list.clear();
                    if (pinnedMeal != null) {
                        list.add(pinnedMeal);
                    }
                    list.addAll(restOfMeals);
                }
                mealList.postValue(list);
            } catch (Exception e) {
                // Any exception, including a failed cast, leaves mealList without a new value.
                e.printStackTrace();
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }
}
