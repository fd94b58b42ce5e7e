package stubs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void runs() {
    assertEquals("com.belvazo", RuntimeEnvironment.getApplication().getPackageName());
    assertNotEquals(0, RuntimeEnvironment.getApplication().getResources().getIdentifier("app_name","string","com.belvazo"));
  }
}
