/*
 * Builds one ViewPager page per tip title, each page a RecyclerView of tips backed by a TipPage
 * from DatabaseHelper. Pages are read from the database lazily and in order as the pager asks for
 * them, starting with the first 100 tips. More tips are appended when the user scrolls to the end
 * of a page whose tip count is below its total. After each append the hosting TipsActivity reloads
 * the tips through loadTips, and the adapter also toggles that activity's loading indicator. A
 * page list passed to the constructor is used directly, so it is shared with the caller.
 */
package app.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cc.seltavik.com.chefchili.activity.TipsActivity;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;
import model.TipPage;

public class TipsPagerAdapter extends PagerAdapter {


    /**
     * Scroll metrics written by every page's listener; they are shared across pages, so they hold
     * the values of the latest scroll event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private static final Integer PAGE_SIZE = 100;
    private final String sourceType;
    /**
     * Index i holds the page for tipTitles.get(i); entries are only appended, so the list always
     * covers a prefix of the titles.
     */
    public List<TipPage> tipPages = new ArrayList<>();
    private final ArrayList<String> tipTitles;
    private final String sourceId;
    private final int initialPage;
    private final int selectedPosition;
    /**
     * Guards the load-more branch so a second scroll event during a load does not start another
     * query; set back to true after each append.
     */
    private boolean loadingMore = true;
    private Context context;

    public TipsPagerAdapter(String sourceType, String sourceId, ArrayList<String> tipTitles, List<TipPage> tipPages, int initialPage, int selectedPosition) {
        this.sourceType = sourceType;
        this.tipTitles = tipTitles;
        this.sourceId = sourceId;
        this.initialPage = initialPage;
        this.selectedPosition = selectedPosition;
        if (tipPages != null) {
            this.tipPages = tipPages;
        }
    }

    @Override
    public int getCount() {
        return tipTitles.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        context = container.getContext();


        // Fills every missing page up to this position, in order, because page index must match
        // title index: with 2 pages loaded and position 4, it loads titles 2, 3 and 4.
        while (tipPages.size() < position + 1) {
            tipPages.add(DatabaseHelper.getInstance(context).getTipPage(tipTitles.get(tipPages.size()), sourceType, sourceId, 0, PAGE_SIZE));
        }

        int pos = position;

        View itemView = inflater.inflate(R.layout.fragment_tips_layout, null);
        container.addView(itemView);

        RecyclerView tipsList = itemView.findViewById(R.id.list_gplaycard_cab);
        tipsList.setHasFixedSize(true);
        // Final because the scroll listener below reads it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        tipsList.setLayoutManager(linearLayoutManager);
        tipsList.setItemAnimator(new DefaultItemAnimator());

        tipsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                       @Override
                       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                           firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                           totalItemCount = linearLayoutManager.getItemCount();
                           visibleItemCount = linearLayoutManager.getChildCount();


                           // Load the next page once the end of the list is reached
                           if (loadingMore && tipPages.get(pos).getTips().size() < tipPages.get(pos).getTotalCount()) {
                               // The end is reached when first visible index plus visible count
                               // equals the item count, e.g. 90 + 10 = 100.
                               if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                                   loadingMore = false;
                                   if (context instanceof TipsActivity) {
                                       ((TipsActivity) context).setLoadingVisibility(View.VISIBLE);
                                   }
                                   try {
                                       Thread.sleep(50);
                                   } catch (InterruptedException e) {
                                       e.printStackTrace();
                                   }
                                   // The next query starts at totalItemCount, e.g. 100 items
                                   // gives offset 100. The result is appended to this page's
                                   // existing tips.
                                   tipPages.get(pos).append(DatabaseHelper.getInstance(context).getTipPage(tipTitles.get(pos), sourceType, sourceId, totalItemCount, PAGE_SIZE));
                                   // Cast without a type check, so this branch requires the pager
                                   // to live in a TipsActivity.
                                   TipsActivity tipsActivity = ((TipsActivity) context);
                                   // Passes the index just past the visible items so the activity
                                   // can restore the scroll position after the reload.
                                   tipsActivity.loadTips(tipTitles, tipPages, sourceType, pos, firstVisibleItem + visibleItemCount);
                                   loadingMore = true;
                               }

                           }
                       }
                   }
        );

        tipsList.setAdapter(new TipsAdapter(tipPages.get(pos)));

        // Only the page the screen opened on honours the initial scroll target, and a target of 0
        // skips scrolling; the -2 offset places that item 2 px above the top edge.
        if (selectedPosition == pos) {
            if (initialPage != 0) {
                linearLayoutManager.scrollToPositionWithOffset(initialPage, -2);
            }
        }

        // An empty page shows the placeholder text view instead of an empty list.
        if (tipPages.get(pos).getTips().size() == 0) {
            View textviewV = itemView.findViewById(R.id.textview);
            textviewV.setVisibility(View.VISIBLE);
        } else {
            View textviewV = itemView.findViewById(R.id.textview);
            textviewV.setVisibility(View.GONE);
        }

        // With more than five titles the loading indicator is hidden once a page at index 5 or
        // later is built. Otherwise it is hidden only when the last page is built and a source
        // type or id is set.
        if (tipTitles.size() > 5) {
            if (pos >= 5 && context instanceof TipsActivity) {
                ((TipsActivity) context).setLoadingVisibility(View.GONE);
            }
        } else if ((sourceType != null && !sourceType.equalsIgnoreCase("") && pos == tipTitles.size() - 1) || (sourceId != null && !sourceId.equalsIgnoreCase("") && pos == tipTitles.size() - 1)) {
            if (context instanceof TipsActivity) {
                ((TipsActivity) context).setLoadingVisibility(View.GONE);
            }
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so pages are rebuilt from the adapter after a restore.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gives a null title instead of an exception.
        try {
            return tipTitles.get(position);
        } catch (Exception e) {
            return null;
        }
    }


}
