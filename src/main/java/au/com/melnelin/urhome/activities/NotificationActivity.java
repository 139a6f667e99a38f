/*
 * Lists stored scenario notifications, newest first, in a RecyclerView under a header line
 * reporting a count. onCreate loads the list through the document service before building the
 * adapter, since the adapter receives the loaded field. onResume recomputes the header with
 * UiUtils.getNotificationQuantityViewed. The public onDelete reloads the list and shows its total
 * size instead. Back and the toolbar home button both finish with the bottom transition.
 */
package au.com.melnelin.urhome.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.ScenarioNotificationAdapter;
import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.DividerItemDecoration;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.List;

public class NotificationActivity extends UrhomeActivity {

    protected List<ScenarioNotification> notifications;
    private ScenarioNotificationAdapter notificationsAdapter;
    private RecyclerView notificationList;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain notification_toolbar, notification_list and
        // you_have_n_notifications_tv, because the lookups below use them whichever layout was
        // chosen.
        if (UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_notification);
        } else {
            setContentView(R.layout.activity_notification_mobile);
        }

        UiUtils.lockScreenOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.notification_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // add the back button to the toolbar

        UiUtils.changeStatusBarColor(this);

        notificationList = (RecyclerView) findViewById(R.id.notification_list);
        countText = (TextView) findViewById(R.id.you_have_n_notifications_tv);

        // This must run before setupRecyclerView, which hands the notifications field to the
        // adapter. If loading fails on first open, the field stays null.
        loadNotifications();

        countText.setTypeface(FontUtils.getFontCondencedReg());

        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is recomputed on every resume, not only when the screen is created.
        int notificationQuantityViewed = UiUtils.getNotificationQuantityViewed(notifications);

        String countMsg = formatCountMessage(notificationQuantityViewed);

        countText.setText(countMsg);
    }

    /**
     * Fills the count into the string resource and then appends a suffix. For example, 3 gets "s."
     * appended, while 1 or 0 gets only ".".
     */
    private String formatCountMessage(int numNotificationsViewed) {
        String you_have_n_notifications_s = String.format(getString(R.string.you_have_n_new_notifications), numNotificationsViewed);
        if (numNotificationsViewed > 1) {
            you_have_n_notifications_s += "s.";
        } else {
            you_have_n_notifications_s += ".";
        }

        return you_have_n_notifications_s;
    }

    // loads the stored notifications, newest first
    private void loadNotifications() {
        try {
            notifications = Lists.reverse(App.getInstance().getDocumentService().getNotifications());
        } catch (SQLException e) {
            e.printStackTrace();
            handleLoadError();
        }
    }

    private void setupRecyclerView() {
        notificationList.setHasFixedSize(true); // all the rows will have the same size

        LinearLayoutManager llm = new LinearLayoutManager(this);
        notificationList.setLayoutManager(llm);
        notificationList.addItemDecoration(new DividerItemDecoration(this, 1));

        notificationsAdapter = new ScenarioNotificationAdapter(notifications, this);
        notificationList.setAdapter(notificationsAdapter);
    }

    private void handleLoadError() {
    }

    /**
     * Reloads from the document service and reports the total size of the reloaded list, not the
     * viewed-quantity count that onResume uses.
     */
    public void onDelete() {


        loadNotifications();
        String countString = formatCountMessage(notifications.size());
        countText.setText(countString);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {


            case android.R.id.home:
                UiUtils.finishActivityWithTransitionToBottom(this);
                break;
            default:;
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }


    @Override
    public void onBackPressed() {
        UiUtils.finishActivityWithTransitionToBottom(this);
        super.onBackPressed();
    }


}
