/*
 * Binds one ingredient row, keeping as typed fields the rich source marker, image, name, quantity
 * and gram texts, and the nutrition, benefits and shopping buttons. inflate creates a row from its
 * layout. Construction maps the tree into a nine-slot array by id, casts slots 1 to 8 into the
 * fields, tags the root and schedules a rebind. executeBindings writes no view and only clears the
 * dirty word, so hasPendingBindings turns false once a rebind has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

/**
 * Binds one ingredient row: the rich source marker, image, name, quantities and the nutrition,
 * benefits and shopping buttons.
 */
public class OneItemIngredientRecipeDetailBinding extends ViewDataBinding {
    public final View richSourceIndicator;
    public final ImageView ingredientImage;
    public final TextView ingredientName;
    public final TextView quantityText;
    public final TextView gramAmountText;
    public final ImageView nutritionButton;
    public final ImageView benefitsButton;
    public final ImageView shoppingButton;

    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.rich_source_indicator, 1);
        viewIds.put(R.id.ingredient_image, 2);
        viewIds.put(R.id.ingredient_name, 3);
        viewIds.put(R.id.quantity_text, 4);
        viewIds.put(R.id.gram_amount_text, 5);
        viewIds.put(R.id.nutrition_button, 6);
        viewIds.put(R.id.benefits_button, 7);
        // Slots 1 to 8 follow the field order; the array size 9 in the public constructor is the
        // highest slot plus one.
        viewIds.put(R.id.shopping_button, 8);
    }
    private long dirtyFlags = -1L;

    public OneItemIngredientRecipeDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIds));
    }
    private OneItemIngredientRecipeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Kept as a plain View, so any widget type under this id passes the cast.
        this.richSourceIndicator = (View) bindings[1];
        this.ingredientImage = (ImageView) bindings[2];
        this.ingredientName = (TextView) bindings[3];
        this.quantityText = (TextView) bindings[4];
        this.gramAmountText = (TextView) bindings[5];
        // The three buttons are ImageViews; a different widget under these ids throws
        // ClassCastException when the row is built.
        this.nutritionButton = (ImageView) bindings[6];
        this.benefitsButton = (ImageView) bindings[7];
        this.shoppingButton = (ImageView) bindings[8];
        root.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * Inflates the ingredient row layout and returns its binding; with attachToParent false the
     * row is not added to parent.
     */
    public static OneItemIngredientRecipeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.one_item_ingredient_recipe_detail, parent, attachToParent);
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
