/*
 * Inflates the simple_search layout through DataBindingUtil, as the search screen does, and checks
 * that the generated binding's fields are the very views found in the inflated tree, and that the
 * search mode group holds the recipe option among exactly two children.
 */
package app.binding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.seltavik.cc.desserts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleSearchBindingTest {

    @Test
    public void searchLayoutInflatesToItsBindingWithItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // The container only supplies layout parameters; attachToRoot is false, so the inflated
        // root is not added to it.
        FrameLayout container = new FrameLayout(context);

        // As SearchFragment.onCreateView does: the app's DataBinderMapperImpl picks the class.
        SimpleSearchBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.simple_search, container, false);

        assertSame(binding.searchView, binding.getRoot().findViewById(R.id.search_view));
        assertSame(binding.resultsList, binding.getRoot().findViewById(R.id.results_list));
        // assertSame checks identity, so the binding's group must be the recipe option's actual
        // parent, not just an equal view.
        assertSame(binding.searchModeGroup, binding.recipeOption.getParent());
        assertTrue(binding.searchModeGroup.getChildCount() == 2);
    }
}
