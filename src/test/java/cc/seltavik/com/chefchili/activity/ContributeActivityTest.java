/*
 * Works the contribute screen through its own fields and buttons and checks what reaches the
 * user_contribution/food/recipe_contribution collection. addIngredient types one ingredient and
 * presses add, and stored counts the documents there. The test first submits with no recipe name,
 * expecting an error on the field and nothing stored. It then names the recipe and sets servings,
 * and expects exactly one document holding both ingredients, with the screen finishing.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.cc.desserts.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A recipe without a name is refused on the field; one with two ingredients is stored in Firestore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ContributeActivityTest {
    private static int stored(CollectionReference recipes) {
        // get returns a Task; idling the main looper lets it complete before getResult, which
        // throws on a task that is not done.
        Task<QuerySnapshot> task = recipes.get();
        shadowOf(Looper.getMainLooper()).idle();
        return task.getResult().size();
    }

    private static void addIngredient(ContributeActivity activity, String name, String quantity, String unit) {
        ((EditText) activity.findViewById(R.id.ingredient_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ingredient_quantity)).setText(quantity);
        ((EditText) activity.findViewById(R.id.ingredient_unit)).setText(unit);
        // Pressing add is what moves the three fields into list_ingredients; the count check in
        // the test relies on exactly two presses.
        activity.findViewById(R.id.add_ingredient_button).performClick();
    }

    @Test
    public void recipeWithTwoIngredientsIsStoredAndEmptyTitleRefused() {
        CollectionReference recipes = GlobalApplication.getFirestore().collection("user_contribution")
                .document("food").collection("recipe_contribution");
        ContributeActivity activity = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        addIngredient(activity, "flour", "200", "g");
        addIngredient(activity, "sugar", "2", "tbsp");
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_ingredients)).getAdapter().getCount());

        activity.findViewById(R.id.contribute_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) activity.findViewById(R.id.recipe_name)).getError());
        // Counted after the refused press, so a document written despite the error fails the test
        // here.
        assertEquals(0, stored(recipes));

        ((EditText) activity.findViewById(R.id.recipe_name)).setText("Sponge cake");
        ((EditText) activity.findViewById(R.id.servings)).setText("4");
        activity.findViewById(R.id.contribute_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Task<QuerySnapshot> task = recipes.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, task.getResult().size());
        QueryDocumentSnapshot doc = task.getResult().iterator().next();
        assertEquals("Sponge cake", doc.get("recipe_name"));
        // Servings are kept as the typed string, not as a number.
        assertEquals("4", doc.get("servings"));
        assertEquals(2, ((List<?>) doc.get("ingredients")).size());
        // Finishing is checked last, after the stored document has been read.
        assertTrue(activity.isFinishing());
    }
}
