package au.com.melnelin.urhome.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ApplyForLoanActivity;
import au.com.melnelin.urhome.activities.ApplySelectLoanActivity;
import au.com.melnelin.urhome.activities.DisclaimerActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    @Test
    public void explore() throws Exception {
        AppHost host = mainScreen();
        host.tap(R.id.apply_button);
        System.out.println(host.texts());
        saveProperty(host, "40 Lennox");
        host.tap(R.id.apply_button);
        System.out.println(host.texts());
        host.tap(R.id.select_property_btn);
        host.front(ApplySelectLoanActivity.class);
        RecyclerView list = host.view(R.id.select_property_rv);
        System.out.println(list.getChildCount());
        System.out.println(host.texts());
        list.getChildAt(0).performClick();
        host.run();
        System.out.println(host.texts());
        host.tap(R.id.next_btn);
        System.out.println(host.texts());
        host.tap(R.id.important_info_next_btn);
        System.out.println(host.texts());
        host.front(ApplyForLoanActivity.class);
        WebView web = host.view(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println(url);
        String b64 = URLDecoder.decode(url.substring(url.indexOf("loanDetails=") + 12), "UTF-8");
        System.out.println(new String(Base64.decode(b64, Base64.DEFAULT)));
    }

    /** Runs the app until cond holds: the host's quiet spell is shorter than a busy machine's server replies. */
    private static void waitFor(AppHost host, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) {
            Thread.sleep(200);
            host.run();
        }
        assertTrue(host.texts(), cond.getAsBoolean());
    }

    private static AppHost mainScreen() throws InterruptedException {
        AppHost host = new AppHost().start();
        waitFor(host, () -> host.front() instanceof DisclaimerActivity);
        host.tap(R.id.btn_accept);
        host.tap(R.id.btn_start);
        host.front(MainActivity.class);
        return host;
    }

    private static void saveProperty(AppHost host, String typed) throws InterruptedException {
        host.tap(R.id.add_property_btn);
        host.tap(R.id.btn_search_type_buy);
        host.type(R.id.et_property_search, typed);
        waitFor(host, () -> ((AutoCompleteTextView) host.view(R.id.et_property_search)).getAdapter() != null
                && ((AutoCompleteTextView) host.view(R.id.et_property_search)).getAdapter().getCount() > 0);
        host.pickSuggestion(R.id.et_property_search, 0);
        waitFor(host, () -> host.view(R.id.property_buy_search_map).findViewWithTag("info window") != null);
        host.tapTag(R.id.property_buy_search_map, "info window");
        waitFor(host, () -> host.front() instanceof PropertyActivity);
        host.menu(R.id.action_property_done);
        waitFor(host, () -> host.front() instanceof MainActivity);
    }
}
