/*
 * Holds typed references to five views of one layout: a LinearLayout, a RecyclerView, two
 * TextViews and a Toolbar. A subclass constructor sets each reference once.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout listContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final Toolbar toolbar;
    
    /**
     * The three leading arguments go to ViewDataBinding unchanged. titleText and emptyText are
     * adjacent TextView parameters, so swapped views would compile and bind to the wrong fields.
     */
    protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout listContainer, RecyclerView recyclerView, TextView titleText, TextView emptyText,
            Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.emptyText = emptyText;
        this.toolbar = toolbar;
    }

}
