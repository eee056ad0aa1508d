/*
 * Holds typed references to every view of the meal plan form, so screen code can reach them
 * without looking them up. A subclass finds the views and passes them to the protected
 * constructor, which only stores them. Each of the three meal choices pairs a container with an
 * icon and a label, and the date and the time each have a prompt view and a value view. The fields
 * are final and set once, so the references stay fixed for the binding's life.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the menu planner layout: the plan name, the breakfast, lunch and dinner
 * choices, the date and time fields and the add button.
 */
public abstract class AbstractAddMealPlanBinding extends ViewDataBinding {
    /**
     * Every field is filled from the matching constructor argument and never reassigned, so a null
     * argument stays null for the binding's whole life.
     */
    public final LinearLayout adView;
    public final Button addButton;
    public final RelativeLayout breakfast;
    public final TextView dateEditText;
    public final RelativeLayout dinner;
    public final ImageView ivBreakfast;
    public final ImageView ivDinner;
    public final ImageView ivLunch;
    public final LinearLayout llType;
    public final RelativeLayout lunch;
    public final RelativeLayout rootLayout;
    public final EditText nameEditText;
    public final TextView pickDateText;
    public final TextView pickTimeText;
    public final ProgressBar progress;
    public final RelativeLayout rl;
    public final RelativeLayout seperator2;
    public final TextView subTitleName;
    public final TextView textBreakfast;
    public final TextView textDinner;
    public final TextView textLunch;
    public final TextView timeEditText;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields to track. The view
     * arguments must come in the order of the field declarations, and arguments of the same type
     * are interchangeable to the compiler: swapping lunch and dinner would still compile but wire
     * each container to the other meal.
     */
    protected AbstractAddMealPlanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout adView , Button addButton , RelativeLayout breakfast , TextView dateEditText
        , RelativeLayout dinner , ImageView ivBreakfast , ImageView ivDinner , ImageView ivLunch
        , LinearLayout llType , RelativeLayout lunch , RelativeLayout rootLayout
        , EditText nameEditText , TextView pickDateText , TextView pickTimeText
        , ProgressBar progress , RelativeLayout rl , RelativeLayout seperator2
        , TextView subTitleName , TextView textBreakfast , TextView textDinner , TextView textLunch
        , TextView timeEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.addButton = addButton;
        this.breakfast = breakfast;
        this.dateEditText = dateEditText;
        this.dinner = dinner;
        this.ivBreakfast = ivBreakfast;
        this.ivDinner = ivDinner;
        this.ivLunch = ivLunch;
        this.llType = llType;
        this.lunch = lunch;
        this.rootLayout = rootLayout;
        this.nameEditText = nameEditText;
        this.pickDateText = pickDateText;
        this.pickTimeText = pickTimeText;
        this.progress = progress;
        this.rl = rl;
        this.seperator2 = seperator2;
        this.subTitleName = subTitleName;
        this.textBreakfast = textBreakfast;
        this.textDinner = textDinner;
        this.textLunch = textLunch;
        this.timeEditText = timeEditText;
    }
}
