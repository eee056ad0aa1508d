/*
 * Declares the typed view references for a settings form binding as 93 public final fields. These
 * are one container LinearLayout plus 43 RelativeLayout rows, 24 TextViews, 17 ImageViews, 5
 * CheckBoxes, 2 RadioButtons and 1 RadioGroup. A subclass supplies every view through the
 * protected constructor, which forwards the component, root and local field count to
 * ViewDataBinding and stores each view once. The kinds are interleaved, but within each kind the
 * number in a field's name rises in declaration order, and the constructor's parameters follow
 * declaration order exactly.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SettingsFormBinding extends ViewDataBinding {
    /**
     * First view parameter after the three base ones, and the only LinearLayout.
     */
    public final LinearLayout container;

    /**
     * Second view parameter; the TextView fields run One to TwentyFour, each number being the next
     * text in declaration order.
     */
    public final TextView optionTextOne;

    /**
     * Row fields are numbered One to FortyThree in declaration order, but they are interleaved
     * with the other kinds, so optionRowOne is the third view parameter while optionRowSix is the
     * thirty-second.
     */
    public final RelativeLayout optionRowOne;

    /**
     * CheckBox fields run One to Five; the binding keeps only the widgets, so any checked state is
     * read from them, not from this class.
     */
    public final CheckBox optionCheckBoxOne;

    public final RelativeLayout optionRowTwo;

    /**
     * optionRowTwo and optionRowThree are adjacent RelativeLayout parameters, so exchanging them
     * in a subclass call compiles and swaps the two references.
     */
    public final RelativeLayout optionRowThree;

    public final TextView optionTextTwo;

    public final TextView optionTextThree;

    /**
     * optionIconTwo to optionIconSeventeen follow later as 16 consecutive ImageView parameters, so
     * swapping two of them in a subclass call still compiles but binds the wrong view.
     */
    public final ImageView optionIconOne;

    public final RelativeLayout optionRowFour;

    public final TextView optionTextFour;

    public final RelativeLayout optionRowFive;

    public final TextView optionTextFive;

    public final TextView optionTextSix;

    public final TextView optionTextSeven;

    public final ImageView optionIconTwo;

    public final ImageView optionIconThree;

    public final ImageView optionIconFour;

    public final ImageView optionIconFive;

    public final ImageView optionIconSix;

    public final ImageView optionIconSeven;

    public final ImageView optionIconEight;

    public final ImageView optionIconNine;

    public final ImageView optionIconTen;

    public final ImageView optionIconEleven;

    public final ImageView optionIconTwelve;

    public final ImageView optionIconThirteen;

    public final ImageView optionIconFourteen;

    public final ImageView optionIconFifteen;

    public final ImageView optionIconSixteen;

    public final ImageView optionIconSeventeen;

    /**
     * Thirty-second in parameter order, right after the icon run and before optionRadioGroup.
     */
    public final RelativeLayout optionRowSix;

    /**
     * The only RadioGroup; optionRadioOne and optionRadioTwo are separate fields, so callers reach
     * those buttons directly.
     */
    public final RadioGroup optionRadioGroup;

    public final TextView optionTextEight;

    public final RelativeLayout optionRowSeven;

    public final TextView optionTextNine;

    public final TextView optionTextTen;

    /**
     * optionCheckBoxTwo and optionCheckBoxThree are adjacent CheckBox parameters, another place
     * where a swap compiles unnoticed.
     */
    public final CheckBox optionCheckBoxTwo;

    public final CheckBox optionCheckBoxThree;

    public final RelativeLayout optionRowEight;

    public final TextView optionTextEleven;

    public final RelativeLayout optionRowNine;

    public final RelativeLayout optionRowTen;

    public final RelativeLayout optionRowEleven;

    public final TextView optionTextTwelve;

    public final RelativeLayout optionRowTwelve;

    /**
     * Adjacent RadioButton parameters; passing them in swapped order compiles and exchanges the
     * two references.
     */
    public final RadioButton optionRadioOne;

    public final RadioButton optionRadioTwo;

    /**
     * optionTextThirteen and optionTextFourteen are adjacent TextViews between the radio buttons
     * and the long row run.
     */
    public final TextView optionTextThirteen;

    public final TextView optionTextFourteen;

    /**
     * optionRowThirteen through optionRowFortyTwo are 30 consecutive RelativeLayout parameters, so
     * the compiler cannot catch a misordered argument anywhere in that run.
     */
    public final RelativeLayout optionRowThirteen;

    public final RelativeLayout optionRowFourteen;

    public final RelativeLayout optionRowFifteen;

    public final RelativeLayout optionRowSixteen;

    public final RelativeLayout optionRowSeventeen;

    public final RelativeLayout optionRowEighteen;

    public final RelativeLayout optionRowNineteen;

    public final RelativeLayout optionRowTwenty;

    public final RelativeLayout optionRowTwentyOne;

    public final RelativeLayout optionRowTwentyTwo;

    public final RelativeLayout optionRowTwentyThree;

    public final RelativeLayout optionRowTwentyFour;

    public final RelativeLayout optionRowTwentyFive;

    public final RelativeLayout optionRowTwentySix;

    public final RelativeLayout optionRowTwentySeven;

    public final RelativeLayout optionRowTwentyEight;

    public final RelativeLayout optionRowTwentyNine;

    public final RelativeLayout optionRowThirty;

    public final RelativeLayout optionRowThirtyOne;

    public final RelativeLayout optionRowThirtyTwo;

    public final RelativeLayout optionRowThirtyThree;

    public final RelativeLayout optionRowThirtyFour;

    public final RelativeLayout optionRowThirtyFive;

    public final RelativeLayout optionRowThirtySix;

    public final RelativeLayout optionRowThirtySeven;

    public final RelativeLayout optionRowThirtyEight;

    public final RelativeLayout optionRowThirtyNine;

    public final RelativeLayout optionRowForty;

    public final RelativeLayout optionRowFortyOne;

    public final RelativeLayout optionRowFortyTwo;

    /**
     * optionTextFifteen, optionCheckBoxFour and optionTextSixteen end the row run;
     * optionRowFortyThree follows them as the last row.
     */
    public final TextView optionTextFifteen;

    public final CheckBox optionCheckBoxFour;

    public final TextView optionTextSixteen;

    public final RelativeLayout optionRowFortyThree;

    /**
     * optionTextSeventeen through optionTextTwentyFour are eight consecutive TextView parameters.
     */
    public final TextView optionTextSeventeen;

    public final TextView optionTextEighteen;

    public final TextView optionTextNineteen;

    public final TextView optionTextTwenty;

    public final TextView optionTextTwentyOne;

    public final TextView optionTextTwentyTwo;

    public final TextView optionTextTwentyThree;

    public final TextView optionTextTwentyFour;

    /**
     * Last field and last constructor parameter.
     */
    public final CheckBox optionCheckBoxFive;

    /**
     * Takes the binding component, root view and local field count, then 93 views in declaration
     * order; a subclass must supply each one, and a null argument is stored as it is.
     */
    protected SettingsFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout container, TextView optionTextOne, RelativeLayout optionRowOne,
            CheckBox optionCheckBoxOne, RelativeLayout optionRowTwo, RelativeLayout optionRowThree,
            TextView optionTextTwo, TextView optionTextThree, ImageView optionIconOne,
            RelativeLayout optionRowFour, TextView optionTextFour, RelativeLayout optionRowFive,
            TextView optionTextFive, TextView optionTextSix, TextView optionTextSeven,
            ImageView optionIconTwo, ImageView optionIconThree, ImageView optionIconFour,
            ImageView optionIconFive, ImageView optionIconSix, ImageView optionIconSeven,
            ImageView optionIconEight, ImageView optionIconNine, ImageView optionIconTen,
            ImageView optionIconEleven, ImageView optionIconTwelve, ImageView optionIconThirteen,
            ImageView optionIconFourteen, ImageView optionIconFifteen, ImageView optionIconSixteen,
            ImageView optionIconSeventeen, RelativeLayout optionRowSix, RadioGroup optionRadioGroup,
            TextView optionTextEight, RelativeLayout optionRowSeven, TextView optionTextNine,
            TextView optionTextTen, CheckBox optionCheckBoxTwo, CheckBox optionCheckBoxThree,
            RelativeLayout optionRowEight, TextView optionTextEleven, RelativeLayout optionRowNine,
            RelativeLayout optionRowTen, RelativeLayout optionRowEleven, TextView optionTextTwelve,
            RelativeLayout optionRowTwelve, RadioButton optionRadioOne, RadioButton optionRadioTwo,
            TextView optionTextThirteen, TextView optionTextFourteen,
            RelativeLayout optionRowThirteen, RelativeLayout optionRowFourteen,
            RelativeLayout optionRowFifteen, RelativeLayout optionRowSixteen,
            RelativeLayout optionRowSeventeen, RelativeLayout optionRowEighteen,
            RelativeLayout optionRowNineteen, RelativeLayout optionRowTwenty,
            RelativeLayout optionRowTwentyOne, RelativeLayout optionRowTwentyTwo,
            RelativeLayout optionRowTwentyThree, RelativeLayout optionRowTwentyFour,
            RelativeLayout optionRowTwentyFive, RelativeLayout optionRowTwentySix,
            RelativeLayout optionRowTwentySeven, RelativeLayout optionRowTwentyEight,
            RelativeLayout optionRowTwentyNine, RelativeLayout optionRowThirty,
            RelativeLayout optionRowThirtyOne, RelativeLayout optionRowThirtyTwo,
            RelativeLayout optionRowThirtyThree, RelativeLayout optionRowThirtyFour,
            RelativeLayout optionRowThirtyFive, RelativeLayout optionRowThirtySix,
            RelativeLayout optionRowThirtySeven, RelativeLayout optionRowThirtyEight,
            RelativeLayout optionRowThirtyNine, RelativeLayout optionRowForty,
            RelativeLayout optionRowFortyOne, RelativeLayout optionRowFortyTwo,
            TextView optionTextFifteen, CheckBox optionCheckBoxFour, TextView optionTextSixteen,
            RelativeLayout optionRowFortyThree, TextView optionTextSeventeen,
            TextView optionTextEighteen, TextView optionTextNineteen, TextView optionTextTwenty,
            TextView optionTextTwentyOne, TextView optionTextTwentyTwo,
            TextView optionTextTwentyThree, TextView optionTextTwentyFour,
            CheckBox optionCheckBoxFive) {
        // Must be the first statement; ViewDataBinding gets the component, the root and the count
        // of observable local fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment sets one final field; every field must be set exactly once here or the
        // class fails to compile.
        this.container = container;
        this.optionTextOne = optionTextOne;
        this.optionRowOne = optionRowOne;
        this.optionCheckBoxOne = optionCheckBoxOne;
        this.optionRowTwo = optionRowTwo;
        this.optionRowThree = optionRowThree;
        this.optionTextTwo = optionTextTwo;
        this.optionTextThree = optionTextThree;
        this.optionIconOne = optionIconOne;
        this.optionRowFour = optionRowFour;
        this.optionTextFour = optionTextFour;
        this.optionRowFive = optionRowFive;
        this.optionTextFive = optionTextFive;
        this.optionTextSix = optionTextSix;
        this.optionTextSeven = optionTextSeven;
        this.optionIconTwo = optionIconTwo;
        this.optionIconThree = optionIconThree;
        this.optionIconFour = optionIconFour;
        this.optionIconFive = optionIconFive;
        this.optionIconSix = optionIconSix;
        this.optionIconSeven = optionIconSeven;
        this.optionIconEight = optionIconEight;
        this.optionIconNine = optionIconNine;
        this.optionIconTen = optionIconTen;
        this.optionIconEleven = optionIconEleven;
        this.optionIconTwelve = optionIconTwelve;
        this.optionIconThirteen = optionIconThirteen;
        this.optionIconFourteen = optionIconFourteen;
        this.optionIconFifteen = optionIconFifteen;
        this.optionIconSixteen = optionIconSixteen;
        this.optionIconSeventeen = optionIconSeventeen;
        this.optionRowSix = optionRowSix;
        this.optionRadioGroup = optionRadioGroup;
        this.optionTextEight = optionTextEight;
        this.optionRowSeven = optionRowSeven;
        this.optionTextNine = optionTextNine;
        this.optionTextTen = optionTextTen;
        this.optionCheckBoxTwo = optionCheckBoxTwo;
        this.optionCheckBoxThree = optionCheckBoxThree;
        this.optionRowEight = optionRowEight;
        this.optionTextEleven = optionTextEleven;
        this.optionRowNine = optionRowNine;
        this.optionRowTen = optionRowTen;
        this.optionRowEleven = optionRowEleven;
        this.optionTextTwelve = optionTextTwelve;
        this.optionRowTwelve = optionRowTwelve;
        this.optionRadioOne = optionRadioOne;
        this.optionRadioTwo = optionRadioTwo;
        this.optionTextThirteen = optionTextThirteen;
        this.optionTextFourteen = optionTextFourteen;
        this.optionRowThirteen = optionRowThirteen;
        this.optionRowFourteen = optionRowFourteen;
        this.optionRowFifteen = optionRowFifteen;
        this.optionRowSixteen = optionRowSixteen;
        this.optionRowSeventeen = optionRowSeventeen;
        this.optionRowEighteen = optionRowEighteen;
        this.optionRowNineteen = optionRowNineteen;
        this.optionRowTwenty = optionRowTwenty;
        this.optionRowTwentyOne = optionRowTwentyOne;
        this.optionRowTwentyTwo = optionRowTwentyTwo;
        this.optionRowTwentyThree = optionRowTwentyThree;
        this.optionRowTwentyFour = optionRowTwentyFour;
        this.optionRowTwentyFive = optionRowTwentyFive;
        this.optionRowTwentySix = optionRowTwentySix;
        this.optionRowTwentySeven = optionRowTwentySeven;
        this.optionRowTwentyEight = optionRowTwentyEight;
        this.optionRowTwentyNine = optionRowTwentyNine;
        this.optionRowThirty = optionRowThirty;
        this.optionRowThirtyOne = optionRowThirtyOne;
        this.optionRowThirtyTwo = optionRowThirtyTwo;
        this.optionRowThirtyThree = optionRowThirtyThree;
        this.optionRowThirtyFour = optionRowThirtyFour;
        this.optionRowThirtyFive = optionRowThirtyFive;
        this.optionRowThirtySix = optionRowThirtySix;
        this.optionRowThirtySeven = optionRowThirtySeven;
        this.optionRowThirtyEight = optionRowThirtyEight;
        this.optionRowThirtyNine = optionRowThirtyNine;
        this.optionRowForty = optionRowForty;
        this.optionRowFortyOne = optionRowFortyOne;
        this.optionRowFortyTwo = optionRowFortyTwo;
        this.optionTextFifteen = optionTextFifteen;
        this.optionCheckBoxFour = optionCheckBoxFour;
        this.optionTextSixteen = optionTextSixteen;
        this.optionRowFortyThree = optionRowFortyThree;
        this.optionTextSeventeen = optionTextSeventeen;
        this.optionTextEighteen = optionTextEighteen;
        this.optionTextNineteen = optionTextNineteen;
        this.optionTextTwenty = optionTextTwenty;
        this.optionTextTwentyOne = optionTextTwentyOne;
        this.optionTextTwentyTwo = optionTextTwentyTwo;
        this.optionTextTwentyThree = optionTextTwentyThree;
        this.optionTextTwentyFour = optionTextTwentyFour;
        // Final assignment; after it every view field is set.
        this.optionCheckBoxFive = optionCheckBoxFive;
    }
}
