/*
 * Opens "40 Lennox" from the main screen's search and checks the property page's values. It then
 * edits bedrooms and type through the spinners that tapping a cell opens, presses Done and reads
 * the first stored Scenario from the document service. That confirms the edits were saved along
 * with the property id, the 5 photos, a loan, ratings and no improvements.
 */
package au.com.melnelin.urhome.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The property page of a searched property, and Done saving its scenario. */
@RunWith(RobolectricTestRunner.class)
public class PropertyPageTest {

    @Test
    public void showsTheSearchedPropertyAndDoneSavesItsScenario() throws Exception {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        // 40 Lennox St in stubs/server/data: house, 220 m2, 4/3/0, AVM 1,619,000 at FSD 7, 5 photos, sold 2011
        assertEquals("House", host.text(R.id.tv_the_property_prop_type_val));
        // The size is shown with the m² unit and no space.
        assertEquals("220m²", host.text(R.id.tv_the_property_prop_size_val));
        assertEquals("4", host.text(R.id.tv_the_property_bedrooms_val));
        assertEquals("3", host.text(R.id.tv_the_property_bathrooms_val));
        assertEquals("$1,505,999 - $1,732,000", host.text(R.id.tv_the_property_es_val));
        assertEquals("5", host.text(R.id.tv_the_property_prop_photos_val));
        assertTrue(host.text(R.id.tv_the_property_sales_history_val).endsWith("July 2011"));

        // pick takes spinner positions, not values: position 5 shows "5" bedrooms and position 1
        // shows "Unit".
        host.tap(R.id.fragment_property_row3_col1).pick(R.id.spinner_the_property_bedrooms_val, 5);
        host.tap(R.id.fragment_property_row2_col1).pick(R.id.spinner_the_property_prop_type_val, 1);
        assertEquals("5", host.text(R.id.tv_the_property_bedrooms_val));
        assertEquals("Unit", host.text(R.id.tv_the_property_prop_type_val));

        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);
        assertTrue(host.shows("40 Lennox St"));
        // get(0) is the scenario Done just saved.
        Scenario scenario = App.getInstance().getDocumentService().getScenarios().get(0);
        assertEquals(4100052, scenario.property.mPropertyId);
        assertEquals("5", scenario.property.getBedRooms());
        assertEquals("Unit", scenario.property.getPropertyType());
        assertEquals(5, scenario.property.getPhotos().size());
        assertNotNull(scenario.loan);
        // The saved loan's purchase price is 1,670,000.
        assertEquals(1670000, scenario.loan.mPurchasePrice.intValue());
        // Ratings are stored even though none were given on this page; improvements stay empty.
        assertTrue(scenario.getRatings().size() > 0);
        assertEquals(0, scenario.getImprovements().size());
    }
}
