package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.w_2;

import app.data.RecipeStore;
import app.tasks.BackgroundTask;
import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.util.ArrayList;

import model.CookbookRecord;
import model.CrossAppItem;
import model.FeaturedNavItem;

public class MealListViewModel extends BaseViewModel {
    private w_2<ArrayList<CookbookRecord>> mealList;
    private w_2<ArrayList<CookbookRecord>> items;
    private w_2<ArrayList<CookbookRecord>> entries;
    private w_2<ArrayList<CookbookRecord>> records;
    private w_2<ArrayList<CrossAppItem>> summaries;
    private w_2<ArrayList<FeaturedNavItem>> productList;
    private RecipeStore database;

    /**
     * The fields start null, so each check here always creates its holder. The store is taken from
     * GlobalApplication.
     */
    public MealListViewModel(Application application) {
        super(application);

        if (database == null) {
            database = GlobalApplication.getRecipeStore();
        }

        if (mealList == null) {
            mealList = new w_2<>();
        }

        if (items == null) {
            items = new w_2<>();
        }

        if (entries == null) {
            entries = new w_2<>();
        }

        if (records == null) {
            records = new w_2<>();
        }

        if (summaries == null) {
            summaries = new w_2<>();
        }

        if (productList == null) {
            productList = new w_2<>();
        }
    }

    public w_2<ArrayList<CookbookRecord>> getMealList() {
        new MealListTask().start();
        return mealList;
    }

    public w_2<ArrayList<FeaturedNavItem>> getProductList() {
        new ProductListTask().start();
        return productList;
    }

    private class ProductListTask extends BackgroundTask {
        @Override
        protected void runInBackground() {
            // There is no try here, unlike MealListTask, so an exception from the store leaves
            // runInBackground before productList is touched.
            ArrayList<FeaturedNavItem> list = (ArrayList<FeaturedNavItem>) database.getFeaturedNavItems();
            productList.l(list);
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
                ArrayList<CookbookRecord> list = (ArrayList<CookbookRecord>) database.getMealRecords();

                // The remaining records keep their relative order. Only the pinned record changes
                // position.
                ArrayList<CookbookRecord> restOfMeals = new ArrayList<>();
                CookbookRecord pinnedMeal = null;
                // A null list is passed on to mealList as null.
                if (list != null) {
                    // The record with id 1131 is moved to the top of the list
                    for (CookbookRecord record : list) {
                        if (1131 == record.getAppId()) {
                            pinnedMeal = record;
                        } else {
                            restOfMeals.add(record);
                        }
                    }
                    // The fetched list is reordered in place and then handed on, so anyone holding
                    // that list object sees the new order.
                    list.clear();
                    if (pinnedMeal != null) {
                        list.add(pinnedMeal);
                    }
                    list.addAll(restOfMeals);
                }
                mealList.l(list);
            } catch (Exception e) {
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
