/*
 * Holds final, typed references to 54 views of one layout so that code using the binding reaches
 * each view without a lookup. ContributeRecipeBindingImpl finds the views by id and passes them
 * through the protected constructor, which only stores them. Fields and parameters are both sorted
 * by name, so a view's position in the argument list follows from its field name, not from its
 * place in the layout. The declared types also matter at runtime, because the subclass casts each
 * found view to the type declared here.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import cc.seltavik.com.chefchili.utils.dragndroplist.DragNDropListView;
import cc.seltavik.com.chefchili.utils.widget.ExtendedAutoCompleteTextView;

public abstract class ContributeRecipeBinding extends ViewDataBinding {
    /**
     * One of seven fields typed with the app's ExtendedAutoCompleteTextView. The subclass casts
     * the view with id action_time (slot 37) to this type, so the layout must use that class or
     * construction throws ClassCastException.
     */
    @NonNull
    public final ExtendedAutoCompleteTextView actionTime;
    /**
     * Filled from slot 53 as a LinearLayout. Changing its widget class in the layout requires a
     * matching change to this field and to the subclass cast.
     */
    @NonNull
    public final LinearLayout adView;
    /**
     * Each of the three add buttons pairs with a RelativeLayout field whose name ends in Ll. In
     * the id table the pair sits in neighbouring slots with the layout first: 23 then 24 for this
     * pair, 43/44 and 38/39 for the next two.
     */
    @NonNull
    public final Button addIngredientButton;
    @NonNull
    public final RelativeLayout addIngredientButtonLl;
    @NonNull
    public final Button addOwnPreparationStepButton;
    @NonNull
    public final RelativeLayout addOwnPreparationStepButtonLl;
    @NonNull
    public final Button addPreparationStepButton;
    @NonNull
    public final RelativeLayout addPreparationStepButtonLl;
    @NonNull
    public final RelativeLayout bottomRl;
    @NonNull
    public final Button buttonIngredient;
    @NonNull
    public final Button buttonPreparation;
    /**
     * A CardView from slot 2, while container2 is a RelativeLayout from slot 6, so the two cannot
     * be swapped in the argument list without a compile error.
     */
    @NonNull
    public final CardView container;
    @NonNull
    public final RelativeLayout container2;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button contributeButton;
    @NonNull
    public final ImageView contributeImage;
    @NonNull
    public final ExtendedAutoCompleteTextView contributedIngredients;
    /**
     * cookingTime and recipeName are the only plain EditText fields besides editOwnPreparation,
     * fed from slots 9, 7 and 42. servings, between them in the layout, is instead an
     * ExtendedAutoCompleteTextView.
     */
    @NonNull
    public final EditText cookingTime;
    @NonNull
    public final RelativeLayout divider;
    @NonNull
    public final EditText editOwnPreparation;
    @NonNull
    public final ImageView editPreparationView;
    @NonNull
    public final ExtendedAutoCompleteTextView ingredientActions;
    @NonNull
    public final ExtendedAutoCompleteTextView ingredientName;
    @NonNull
    public final ExtendedAutoCompleteTextView ingredientQuantity;
    @NonNull
    public final ExtendedAutoCompleteTextView ingredientUnit;
    @NonNull
    public final LinearLayout ingredientsLayout;
    /**
     * A plain ListView from slot 25, whereas listMethod and listOwnMethod use DragNDropListView
     * from slots 40 and 45. Changing either kind in the layout must be mirrored in the field type
     * and in the subclass cast.
     */
    @NonNull
    public final ListView listIngredients;
    @NonNull
    public final DragNDropListView listMethod;
    @NonNull
    public final DragNDropListView listOwnMethod;
    @NonNull
    public final LinearLayout ll1;
    @NonNull
    public final LinearLayout ll2;
    @NonNull
    public final LinearLayout llIngredient;
    @NonNull
    public final LinearLayout llPreparation;
    @NonNull
    public final CardView llSelectVideo;
    @NonNull
    public final RelativeLayout methodLayout;
    /**
     * The Own and Smart groups are laid out the same way: a LinearLayout, a CardView selector and
     * Txt and Msg TextViews. The selector groups take slots 31–33 and 28–30, and the layouts take
     * slots 41 and 34.
     */
    @NonNull
    public final LinearLayout preparationOwnEditLayout;
    @NonNull
    public final TextView preparationOwnEditMsg;
    @NonNull
    public final CardView preparationOwnEditSelector;
    @NonNull
    public final TextView preparationOwnEditTxt;
    @NonNull
    public final LinearLayout preparationSmartEditLayout;
    @NonNull
    public final TextView preparationSmartEditMsg;
    @NonNull
    public final CardView preparationSmartEditSelector;
    @NonNull
    public final TextView preparationSmartEditTxt;
    @NonNull
    public final ImageView preparationVideoPlay;
    @NonNull
    public final LinearLayout preparationViewType;
    /**
     * Slot 54, the highest in the subclass table and the last view mapped.
     */
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final EditText recipeName;
    @NonNull
    public final RelativeLayout rlSwipe;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageView selectPreparationVideo;
    @NonNull
    public final ExtendedAutoCompleteTextView servings;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final RelativeLayout underlineIngredient;
    @NonNull
    public final RelativeLayout underlinePreparation;
    
    /**
     * Takes the three base arguments followed by 54 views in field name order and stores each one.
     * There is no null check, so a view missing from the layout arrives here as null despite the
     * annotation. Adding a view means inserting a parameter at its sorted position and updating
     * the subclass call to match.
     */
    protected ContributeRecipeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ExtendedAutoCompleteTextView actionTime, LinearLayout adView, Button addIngredientButton,
            RelativeLayout addIngredientButtonLl, Button addOwnPreparationStepButton,
            RelativeLayout addOwnPreparationStepButtonLl, Button addPreparationStepButton,
            RelativeLayout addPreparationStepButtonLl, RelativeLayout bottomRl, Button buttonIngredient,
            Button buttonPreparation, CardView container, RelativeLayout container2, Button continueButton,
            Button contributeButton, ImageView contributeImage,
            ExtendedAutoCompleteTextView contributedIngredients, EditText cookingTime, RelativeLayout divider,
            EditText editOwnPreparation, ImageView editPreparationView,
            ExtendedAutoCompleteTextView ingredientActions, ExtendedAutoCompleteTextView ingredientName,
            ExtendedAutoCompleteTextView ingredientQuantity, ExtendedAutoCompleteTextView ingredientUnit,
            LinearLayout ingredientsLayout, ListView listIngredients, DragNDropListView listMethod,
            DragNDropListView listOwnMethod, LinearLayout ll1, LinearLayout ll2, LinearLayout llIngredient,
            LinearLayout llPreparation, CardView llSelectVideo, RelativeLayout methodLayout,
            LinearLayout preparationOwnEditLayout, TextView preparationOwnEditMsg,
            CardView preparationOwnEditSelector, TextView preparationOwnEditTxt,
            LinearLayout preparationSmartEditLayout, TextView preparationSmartEditMsg,
            CardView preparationSmartEditSelector, TextView preparationSmartEditTxt,
            ImageView preparationVideoPlay, LinearLayout preparationViewType, ProgressBar progress,
            EditText recipeName, RelativeLayout rlSwipe, ScrollView scrollView,
            ImageView selectPreparationVideo, ExtendedAutoCompleteTextView servings,
            RelativeLayout topLayout, RelativeLayout underlineIngredient,
            RelativeLayout underlinePreparation) {
        // The base class receives the binding component, the root and the observed-field count;
        // the subclass passes 0 for that count.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionTime = actionTime;
        this.adView = adView;
        this.addIngredientButton = addIngredientButton;
        this.addIngredientButtonLl = addIngredientButtonLl;
        this.addOwnPreparationStepButton = addOwnPreparationStepButton;
        this.addOwnPreparationStepButtonLl = addOwnPreparationStepButtonLl;
        this.addPreparationStepButton = addPreparationStepButton;
        this.addPreparationStepButtonLl = addPreparationStepButtonLl;
        this.bottomRl = bottomRl;
        this.buttonIngredient = buttonIngredient;
        this.buttonPreparation = buttonPreparation;
        this.container = container;
        this.container2 = container2;
        this.continueButton = continueButton;
        this.contributeButton = contributeButton;
        this.contributeImage = contributeImage;
        this.contributedIngredients = contributedIngredients;
        this.cookingTime = cookingTime;
        this.divider = divider;
        this.editOwnPreparation = editOwnPreparation;
        this.editPreparationView = editPreparationView;
        this.ingredientActions = ingredientActions;
        this.ingredientName = ingredientName;
        this.ingredientQuantity = ingredientQuantity;
        this.ingredientUnit = ingredientUnit;
        this.ingredientsLayout = ingredientsLayout;
        this.listIngredients = listIngredients;
        this.listMethod = listMethod;
        this.listOwnMethod = listOwnMethod;
        this.ll1 = ll1;
        this.ll2 = ll2;
        this.llIngredient = llIngredient;
        this.llPreparation = llPreparation;
        this.llSelectVideo = llSelectVideo;
        this.methodLayout = methodLayout;
        this.preparationOwnEditLayout = preparationOwnEditLayout;
        this.preparationOwnEditMsg = preparationOwnEditMsg;
        this.preparationOwnEditSelector = preparationOwnEditSelector;
        this.preparationOwnEditTxt = preparationOwnEditTxt;
        this.preparationSmartEditLayout = preparationSmartEditLayout;
        this.preparationSmartEditMsg = preparationSmartEditMsg;
        this.preparationSmartEditSelector = preparationSmartEditSelector;
        this.preparationSmartEditTxt = preparationSmartEditTxt;
        this.preparationVideoPlay = preparationVideoPlay;
        this.preparationViewType = preparationViewType;
        this.progress = progress;
        this.recipeName = recipeName;
        this.rlSwipe = rlSwipe;
        this.scrollView = scrollView;
        this.selectPreparationVideo = selectPreparationVideo;
        this.servings = servings;
        this.topLayout = topLayout;
        this.underlineIngredient = underlineIngredient;
        this.underlinePreparation = underlinePreparation;
    }
    
}
