/*
 * Finds the link text and the web view of an html opener layout and exposes them as typed fields,
 * tracking a pending rebind in one dirty word. Mapping by id fills a three-slot array. The private
 * constructor casts slots 1 and 2, tags the root and schedules a rebind, and executeBindings only
 * clears the word.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds the html opener layout: the text with links and the web view.
 */
public class HtmlOpenerLayoutBinding extends ViewDataBinding {
    public final TextView htmlText;
    public final WebView webView;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.html_text, 1);
        viewIds.put(R.id.web_view, 2);
    }
    private long dirtyFlags = -1L;

    public HtmlOpenerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: slot 0 plus the two mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private HtmlOpenerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.htmlText = (TextView) bindings[1];
        // Throws ClassCastException if the view with this id is not a WebView; a missing id leaves
        // the field null.
        this.webView = (WebView) bindings[2];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
