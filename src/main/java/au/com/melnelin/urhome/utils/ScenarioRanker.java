package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.CompareFragment;
import au.com.melnelin.urhome.fragments.MyPropertiesPageFragment;

import java.util.ArrayList;
import java.util.Collections;

public class ScenarioRanker {

	ArrayList<Scenario> scenarios;

	public ScenarioRanker(ArrayList<Scenario> scenarios){
		this.scenarios = scenarios;

	}

	public void setRankingStrings(){
		int type = MyPropertiesPageFragment.sortingType;
		// Scenario sorting reads this static field. Value 5 orders by ranking so numbers can be
		// assigned, then the user's order is restored and the list re-sorted.
		MyPropertiesPageFragment.sortingType = 5;

		//default for sorting is ranking
		//we wish to use this to assign initial rankings under the text field
		try{
			Collections.sort(scenarios);
		}catch(IllegalArgumentException e){
			e.printStackTrace();
			MyPropertiesPageFragment.sortingType = type;
			return;
		}

		assignRankings();

		MyPropertiesPageFragment.sortingType = type;
		Collections.sort(scenarios);
	}

    /**
     * The PropertyOverview uses the scenarios to display rankings.
     * Here, we change the name of the properties according to their order.
     * Most ranked gets "1st", second most ranked "2nd" any properties ranked 0 (i.e. non-favourites) get no name.
     */
	private void assignRankings(){

		int ranking = 1;
		for(int i = 0; i < scenarios.size(); i++){
			// Zero-ranked scenarios get an empty name and use no number; rankings 3, 0, 2 sorted
			// give "1st", "", "2nd".
			if(Double.compare(scenarios.get(i).mRankingValue, 0) != 0){
				scenarios.get(i).name = ranking + ordinalSuffix(ranking);
				ranking++;
			}
			else{
				scenarios.get(i).name = "";
			}
		}

	}

    /**
     * we handle the CompareFragment slightly differently, sorting with the ScenarioComparator.
     */
	public void setRankingStringsInCompare() {
        int compareRanking = CompareFragment.sortingType;
        // Same swap as setRankingStrings, using CompareFragment's static sort type and
        // ScenarioComparator.
        CompareFragment.sortingType = 5;

        Collections.sort(scenarios, new ScenarioComparator());

        assignRankings();

        CompareFragment.sortingType = compareRanking;

        Collections.sort(scenarios, new ScenarioComparator());


    }


	private String ordinalSuffix(int n){

		String suffix = "th";

		//first deal with exceptions
		if(n%100 == 11 || n%100 == 12 || n%100 == 13){
			return suffix;
		}

		switch(n%10){
		case 1:	suffix = "st";
		break;

		case 2: suffix = "nd";

		break;

		case 3:suffix = "rd";

		break;
		}

		return suffix;	

	}

}
