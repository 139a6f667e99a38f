package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.db.scenario.Scenario;

import java.util.Comparator;

/**
 * Orders scenarios by compareToInCompareSection, which follows CompareFragment.sortingType.
 */
public class ScenarioComparator implements Comparator<Scenario> {
	/**
	 * This class ensures that we can use Collections.sort with Scenario
	 * ordered by compareToInCompareSection.
	 *
	 */
	@Override
	public int compare(Scenario scenario, Scenario other) {
		return scenario.compareToInCompareSection(other);
	}

}
