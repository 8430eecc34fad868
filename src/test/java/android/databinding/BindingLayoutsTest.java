/*
 * Walks every layout id in R and keeps the ones the data-binding mapper knows under the name
 * layout/<name>_0, then inflates each under the app theme. The binding class name is rebuilt from
 * the layout name and compared; item_tag, for example, gives ItemTagBinding. Every public View
 * field must be non-null, and bind() on the root must return the same binding object.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import lansanix.cgm.R;

/**
 * Every screen rests on this: each binding layout inflates through DataBindingUtil into its own
 * binding class, with every view the class exposes found in the layout.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingLayoutInflatesIntoItsBindingClass() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        DataBinderMapper mapper = new DataBinderMapper();
        int count = 0;
        for (Field layout : R.layout.class.getFields()) {
            String name = layout.getName();
            int layoutId = layout.getInt(null);
            // A layout the mapper does not know gets an id other than its own and is skipped.
            if (mapper.getLayoutId("layout/" + name + "_0") != layoutId) {
                continue;
            }
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false, null);
            StringBuilder className = new StringBuilder();
            for (String part : name.split("_")) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            assertEquals(className + "Binding", binding.getClass().getSimpleName());
            for (Field field : binding.getClass().getFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
            // bind() on a root that already has a binding returns that binding rather than making
            // a second one.
            assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
            count++;
        }
        // The fixed 39 must change whenever a binding layout is added or removed.
        assertEquals(39, count);
    }
}
