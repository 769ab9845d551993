package unnamed;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameComesFromTheLinkedResources() {
        assertEquals("魔方计时器", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
