/*
 * Checks that each field of each nested R class except the layouts names, through Resources, a
 * resource whose type and entry names equal the class and field names. The ids in Resourcer and
 * the tests rely on this mapping.
 */
package cyroza.militarywatch1;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void everyIdResolvesToTheResourceOfItsTypeAndName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getClasses()) {
            // No code uses the two layouts, so none is packaged.
            if (type == R.layout.class)
                continue;
            for (Field field : type.getFields()) {
                // The fields are static, so getInt takes no instance.
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
    }
}
