/*
 * Finds the add post screen's views by id once and exposes them as final fields; no data is bound,
 * so a rebind only clears a flag. The public constructor maps the view tree with mapBindings and
 * the viewIds table. The private one casts each slot to its field, tags the root and schedules the
 * first pass. dirtyFlags links the three binding methods: markDirtyAndRebind sets it,
 * hasPendingBindings reads it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.cc.desserts.R;

/**
 * Binds the add channel post layout: the channel heading, the post text, the media pager and the
 * add media and save actions. No expressions are bound.
 */
public class ActivityAddChannelPostBinding2 extends ViewDataBinding {
    public final Toolbar toolbar;
    public final ImageView channelProfileImage;
    public final TextView channelNameText;
    public final TextView authorNameText;
    public final EditText postDescription;
    public final ViewPager mediaList;
    public final ImageView addMediaButton;
    public final Button saveButton;

    /**
     * Maps each layout id to its slot in the bindings array. Slots start at 1, and they are the
     * same numbers the private constructor reads.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.channel_profile_image, 2);
        viewIds.put(R.id.channel_name_text, 3);
        viewIds.put(R.id.author_name_text, 4);
        viewIds.put(R.id.post_description, 5);
        viewIds.put(R.id.media_list, 6);
        viewIds.put(R.id.add_media_button, 7);
        viewIds.put(R.id.save_button, 8);
    }
    /**
     * Every bit is set at the start, so hasPendingBindings reports true until the first
     * executeBindings run.
     */
    private long dirtyFlags = -1L;

    public ActivityAddChannelPostBinding2(DataBindingComponent bindingComponent, View root) {
        // The array length 9 is the highest slot, 8, plus one. An id absent from the layout leaves
        // its slot, and so its field, null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIds));
    }
    private ActivityAddChannelPostBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.channelProfileImage = (ImageView) bindings[2];
        this.channelNameText = (TextView) bindings[3];
        this.authorNameText = (TextView) bindings[4];
        this.postDescription = (EditText) bindings[5];
        this.mediaList = (ViewPager) bindings[6];
        this.addMediaButton = (ImageView) bindings[7];
        this.saveButton = (Button) bindings[8];
        // mapBindings has already read the root's layout tag, so that tag is cleared and the root
        // is tagged with this binding instead, where the binding can be found from the view.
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
