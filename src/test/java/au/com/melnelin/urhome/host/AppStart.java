package au.com.melnelin.urhome.host;

import static org.junit.Assert.assertTrue;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.DisclaimerActivity;
import au.com.melnelin.urhome.activities.IntroActivity;
import au.com.melnelin.urhome.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: README's start command runs this. The app starts from its launcher as on a new
 * device, the user accepts the disclaimer and walks through the intro to the main screen; each
 * screen is printed and drawn to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void startsAndReachesTheMainScreen() throws Exception {
        AppHost host = new AppHost().start();
        show(host, "1-disclaimer");
        host.front(DisclaimerActivity.class);
        host.tap(R.id.btn_accept);
        show(host, "2-intro");
        host.front(IntroActivity.class);
        host.tap(R.id.btn_start);
        show(host, "3-main");
        host.front(MainActivity.class);
        assertTrue(host.texts().length() > 0);
    }

    private static void show(AppHost host, String name) throws Exception {
        System.out.println(host.texts());
        System.out.println("screen: " + host.screenshot(name));
    }
}
