/*
 * Background service that refreshes the property details of every stored scenario, one at a time,
 * and then broadcasts that it has finished. Scenarios are loaded when the service is constructed.
 * onHandleIntent checks connectivity, starts the first refresh and then blocks on a latch. Each
 * completion callback starts the next scenario through the shared fields currentIndex and
 * notifiedPropertyIds. After the last scenario, the callback records the update time and releases
 * the latch.
 */
package au.com.melnelin.urhome.webservice;

import android.app.IntentService;
import android.content.Intent;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailRefresh;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailRequest;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ScenarioUpdateService extends IntentService implements PropertySearchTask.Listener {

    /**
     * Loaded once in the no-argument constructor; stays null if the database read fails, and
     * startUpdates then does nothing.
     */
    private List<Scenario> scenarios;
    /**
     * Index of the scenario whose refresh is in progress; each completion callback advances it.
     */
    private int currentIndex;
    /**
     * Property ids already notified in this run, so a property shared by several scenarios is
     * notified only once.
     */
    private List<Integer> notifiedPropertyIds;
    /**
     * Counted down once when the chain finishes or fails, which releases the wait in
     * onHandleIntent; it stays null when there is nothing to update.
     */
    private CountDownLatch updatesDone;

    public ScenarioUpdateService(String name) {
        super(name);
    }

    public ScenarioUpdateService() {
        super("ScenarioUpdateService");
        try {
            scenarios = App.getInstance().getDocumentService().getScenarios();
        } catch (SQLException e) {
            e.printStackTrace();
            sendFailureBroadcast();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a connection no refresh is attempted and only a failure broadcast is sent.
        if (!NetworkUtils.netIsConnected(App.getContext())) {
            sendFailureBroadcast();
        } else {
            startUpdates();
            // Each update starts the next one from its completion callback, so wait here until
            // the chain ends.
            if (updatesDone != null) {
                try {
                    updatesDone.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            stopSelf();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startUpdates() {
        if (scenarios != null && scenarios.size() > 0) {
            currentIndex = 0;
            notifiedPropertyIds = new ArrayList<>();
            updatesDone = new CountDownLatch(1);
            // The first scenario always shows a notification, and its property id starts the
            // notified list.
            updateScenario(scenarios.get(0), true);
            notifiedPropertyIds.add(scenarios.get(0).property.mPropertyId);
        }


    }

    private void updateScenario(Scenario scenario, boolean showNotification) {
        new PropertyDetailRefresh(scenario, this, showNotification).getResult(new PropertyDetailRequest(scenario.property.mPropertyId));
    }

    /**
     * The status key and value match what JsonServiceBroadcastReceiver reads.
     */
    private void sendFailureBroadcast() {
        Intent uIntent = new Intent("broadcast_update_scenario")
                .putExtra(
                        "status",
                        "failure");
        App.getContext().sendBroadcast(uIntent);
    }

    @Override
    public void onPropertySearchTaskCompleted(ArrayList<Property> resultList, String searchCriteria) {

    }

    @Override
    public void onPropertySearchTaskForNotificationCompleted(Property p, String searchCriteria) {
        // For property ids [5, 5, 7]: the first refresh notifies for 5, the second finds 5 already
        // listed and stays silent, and the third notifies for 7. The next callback sees
        // currentIndex 3 equal to the size and finishes.
        currentIndex++;
        if (currentIndex < scenarios.size()) {
            // notify only once per property
            boolean displayNotfication = true;
            if (containsPropertyId(scenarios.get(currentIndex).property.mPropertyId))
                displayNotfication = false;
            else
                notifiedPropertyIds.add(scenarios.get(currentIndex).property.mPropertyId);
            updateScenario(scenarios.get(currentIndex), displayNotfication);
        } else {
            App.getInstance().getSettings().setLastUpdateTimeForNotification(AppUtils.getDateForUpdate());
            // This completion broadcast carries no status extra.
            Intent uIntent = new Intent("broadcast_update_scenario");
            App.getContext().sendBroadcast(uIntent);
            if (updatesDone != null)
                updatesDone.countDown();
        }
    }

    private boolean containsPropertyId(int currentPropertyId) {
        for (Integer propertyID : notifiedPropertyIds)
            if (currentPropertyId == propertyID)
                return true;

        return false;
    }

    @Override
    public void onPropertySearchTaskByCategoryCompleted(ArrayList<Property> resultList, SearchType searchType) {

    }

    @Override
    public void onFailure(int statusCode) {
        // A failure ends the whole chain, so the remaining scenarios are not refreshed; the latch
        // is released so that onHandleIntent can return.
        sendFailureBroadcast();
        if (updatesDone != null)
            updatesDone.countDown();
    }
}
