/*
 * Drives the app's web-service tasks with listeners that store their result in an AtomicReference,
 * and then blocks in await until that reference is set. The main test chains the tasks: a typed
 * address gives a suggestion, the suggestion's text gives a property id, and that id gives a
 * detail response and an estimate. The other tests run a suburb search through the category task,
 * call the calculation endpoint directly with a Retrofit callback, and check that an unknown id
 * reaches the failure callbacks.
 */
package au.com.melnelin.urhome.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.webservice.CordellClient;
import au.com.melnelin.urhome.webservice.PropertyType;
import au.com.melnelin.urhome.webservice.SearchType;
import au.com.melnelin.urhome.webservice.GetConfigAVM.AvmRequest;
import au.com.melnelin.urhome.webservice.GetConfigAVM.ConfigAvmTask;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailRequest;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailTask;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyParser;
import au.com.melnelin.urhome.webservice.propertyid.PropertyIdRequest;
import au.com.melnelin.urhome.webservice.propertyid.PropertyIdTask;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchByCategoryTask;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchRequest;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchTask;
import au.com.melnelin.urhome.webservice.suggestion.Suggestion;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionRequest;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The app's own server tasks against the replacement servers, each answering the listener it is given. */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

    /** Runs the main looper until the task's callback has set the value, or 20 s pass. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // The deadline is wall-clock time, so a server that never answers ends the loop after 20
        // s. The assertNotNull below then fails with its message instead of the test hanging.
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs any work posted to it, so a listener called through a
            // posted message gets the chance to set the reference. Without this idle, such a
            // callback would never run.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets background network threads make progress between idles instead
            // of busy-spinning.
            Thread.sleep(20);
        }
        assertNotNull("no callback in 20 s", result.get());
        return result.get();
    }

    /** Fails on any search callback but the one a test waits for. */
    private abstract static class SearchListener implements PropertySearchTask.Listener {
        /**
         * Each default throws AssertionError, so a task that answers through the wrong callback
         * fails the test once that callback runs. The test does not wait out the 20 s deadline.
         */
        public void onPropertySearchTaskCompleted(ArrayList<Property> list, String response) {
            throw new AssertionError("completion callback");
        }

        public void onPropertySearchTaskForNotificationCompleted(Property property, String response) {
            throw new AssertionError("notification callback");
        }

        public void onPropertySearchTaskByCategoryCompleted(ArrayList<Property> list, SearchType type) {
            throw new AssertionError("category callback");
        }

        /**
         * messageId is appended so that the failure shows which message resource the task chose.
         */
        public void onFailure(int messageId) {
            throw new AssertionError("failure " + messageId);
        }
    }

    @Test
    public void typedAddressToSuggestionIdDetailAndEstimate() throws Exception {
        AtomicReference<List<Suggestion>> suggestions = new AtomicReference<>();
        // The lambda ignores the category and keeps only the list. A null list would leave await
        // waiting until its deadline.
        new SuggestionTask((list, category) -> suggestions.set(list))
                .sendRequest(new SuggestionRequest("40 Lennox", "10", SearchType.EXACT_ADDRESS));
        // Only the first suggestion is used, and its full address text feeds the id lookup below.
        Suggestion first = await(suggestions).get(0);
        assertEquals("40 Lennox St, Richmond VIC 3121", first.suggestionText);
        assertEquals(SearchType.EXACT_ADDRESS, first.category);

        AtomicReference<List<String>> ids = new AtomicReference<>();
        new PropertyIdTask((list, category) -> ids.set(list))
                .sendRequest(new PropertyIdRequest(first.suggestionText, SearchType.EXACT_ADDRESS));
        // List.equals compares element by element, so any List implementation holding just this
        // one id matches.
        assertEquals(Arrays.asList("4100052"), await(ids));

        AtomicReference<String> detail = new AtomicReference<>();
        new PropertyDetailTask(new PropertyDetailTask.PropertyDetailListener() {
            public void onGetPropertyDetailTaskCompleted(String response) {
                detail.set(response);
            }

            public void onFailure() {
                // A failure stores a marker string so that await returns at once. The detail
                // assertions then fail instead of waiting 20 s.
                detail.set("failure");
            }
        }).getResult(new PropertyDetailRequest("4100052"));
        // The task hands back the raw response, and it is parsed here as a separate step.
        Property property = new PropertyParser().getPropertyDetails(await(detail));
        assertEquals(4100052, property.mPropertyId);
        assertEquals(4, property.mBedRooms);
        assertEquals(3, property.mBathRooms);
        assertEquals("VIC", property.mAddress.mState);

        // The type is Object because the reference holds either the Estimate or a string
        // describing a failure or an unexpected id.
        AtomicReference<Object> avm = new AtomicReference<>();
        new ConfigAvmTask(new ConfigAvmTask.ConfigAvmListener() {
            public void onAvmApiFailure() {
                avm.set("failure");
            }

            public void onGetConfigAvmTaskCompleted(Estimate estimate, String propertyId) {
                // A completion for any other id stores a string, so the cast to Estimate below
                // throws ClassCastException and fails the test.
                avm.set(propertyId.equals("4100052") ? estimate : "id " + propertyId);
            }
        }).getResult(new AvmRequest(4100052));
        Estimate estimate = (Estimate) await(avm);
        // compareTo is used because BigDecimal.equals also compares scale, so 1619000 and
        // 1619000.00 would count as unequal. A result of 0 means the same numeric value.
        assertEquals(0, estimate.mEstimateValue.compareTo(new BigDecimal("1619000")));
        assertEquals(0, estimate.mValueRangeLow.compareTo(new BigDecimal("1506000")));
        assertEquals(0, estimate.mValueRangeHigh.compareTo(new BigDecimal("1732000")));
        assertEquals(7, estimate.mFSD);
    }

    @Test
    public void suburbSearchWithTypeAndBedroomFilter() throws Exception {
        AtomicReference<List<Property>> found = new AtomicReference<>();
        ArrayList<PropertyType> houses = new ArrayList<>(Arrays.asList(PropertyType.HOUSE));
        PropertySearchRequest request = new PropertySearchRequest(houses, "Richmond, VIC 3121", SearchType.SUBURB, false, 50, -1);
        request.minBedrooms = 4;
        // The category task must answer through onPropertySearchTaskByCategoryCompleted. Every
        // other callback keeps the throwing default from SearchListener.
        new PropertySearchByCategoryTask(SearchType.SUBURB, new SearchListener() {
            @Override
            public void onPropertySearchTaskByCategoryCompleted(ArrayList<Property> list, SearchType type) {
                assertEquals(SearchType.SUBURB, type);
                found.set(list);
            }
        }).getResult(request);
        // A TreeSet ignores arrival order, so the final comparison does not depend on the order of
        // the results; a repeated id collapses into one entry.
        TreeSet<Integer> ids = new TreeSet<>();
        for (Property p : await(found)) {
            ids.add(p.mPropertyId);
            // Every result must match all three filters: the requested type, at least minBedrooms
            // bedrooms, and the searched locality.
            assertEquals(PropertyType.HOUSE, p.mPropertyType);
            assertTrue(p.mBedRooms >= 4);
            assertEquals("Richmond", p.mAddress.mLocality);
        }
        // Richmond's houses on the market with 4 or more bedrooms
        assertEquals(new TreeSet<>(Arrays.asList(4100052, 4100174, 4100212)), ids);
    }

    @Test
    public void renovationCostFromTheCalculator() throws Exception {
        // The reference holds either the BigDecimal result or the RetrofitError. The final
        // assertEquals uses BigDecimal.equals, which compares scale, so the result must be exactly
        // 23200.0 and not 23200.
        AtomicReference<Object> cost = new AtomicReference<>();
        // Builds the query by concatenating the base parameters for 3121 and RenovateKitchen with
        // one extra parameter for each answered question.
        String params = CordellClient.createBaseParam("3121", "RenovateKitchen")
                + CordellClient.getNewParam("90-a", "m") + CordellClient.getNewParam("90-c", "y");
        // This call goes straight to the API client with a Retrofit Callback, not through a task
        // and listener.
        CordellClient.getCordellApiClient().getCalculationResult(params, CordellClient.encryptedAPIKey(),
                new Callback<BigDecimal>() {
                    public void success(BigDecimal value, Response response) {
                        cost.set(value);
                    }

                    public void failure(RetrofitError error) {
                        // The error is stored rather than thrown, so await returns and
                        // assertEquals then reports the error object as the actual value.
                        cost.set(error);
                    }
                });
        // base 20000 x size m (1.0) + the ticked 90-c option 3200, region 3 (1.0)
        assertEquals(new BigDecimal("23200.0"), await(cost));
    }

    @Test
    public void unknownPropertyTakesTheFailurePaths() throws Exception {
        // Id 999 is one the servers do not know. Both tasks must call their failure method rather
        // than complete.
        AtomicReference<String> detail = new AtomicReference<>();
        new PropertyDetailTask(new PropertyDetailTask.PropertyDetailListener() {
            public void onGetPropertyDetailTaskCompleted(String response) {
                detail.set("completed");
            }

            public void onFailure() {
                detail.set("failure");
            }
        }).getResult(new PropertyDetailRequest(999));
        assertEquals("failure", await(detail));

        AtomicReference<String> avm = new AtomicReference<>();
        new ConfigAvmTask(new ConfigAvmTask.ConfigAvmListener() {
            public void onAvmApiFailure() {
                avm.set("failure");
            }

            public void onGetConfigAvmTaskCompleted(Estimate estimate, String propertyId) {
                avm.set("completed");
            }
        }).getResult(new AvmRequest(999));
        // A completion stores a different string, so a task that completes for the unknown id
        // fails this equality instead of timing out.
        assertEquals("failure", await(avm));
    }
}
