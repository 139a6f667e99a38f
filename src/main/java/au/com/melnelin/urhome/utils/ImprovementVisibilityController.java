/*
 * Applies fixed rules that show or hide entries in an array of ImprovementSteps, based on the
 * user's selected condition codes and the current action name. activeSpecialConditionsIfPossible
 * tests the rules in order. A matching code shows its target; a non-matching one hides the target
 * only when the action is the one the rule belongs to, so other actions leave it as it was. Each
 * show or hide helper changes a step's shouldHide flag and calls the RefreshListener only when the
 * flag actually changes, so one pass may refresh several times or not at all.
 */
package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.db.improvement.ImprovementStep;
import au.com.melnelin.urhome.views.listeners.RefreshListener;

import java.util.ArrayList;

public class ImprovementVisibilityController {

    private String actionName;
    /**
     * Held by reference, so later edits to the caller's list affect the contains checks but not
     * conditionsText.
     */
    private ArrayList<String> conditions;
    /**
     * All conditions joined with no separator when the controller is built, so a substring test
     * can match a code that sits inside a longer element.
     */
    private String conditionsText = "";
    /**
     * Read by fixed position. The array must hold every index the firing rules touch: steps 3 and
     * 4, children 0 to 2 of step 1, children 1 to 3 of step 2, and step 10 when the action is
     * "Extend".
     */
    private ImprovementStep[] improvements;
    private RefreshListener view;

    public ImprovementVisibilityController(RefreshListener view, ArrayList<String> conditions, ImprovementStep[] improvements, String actionName) {
        this.view = view;
        this.conditions = conditions;
        this.improvements = improvements;
        this.actionName = actionName;

        // A null list throws here; an empty one leaves conditionsText empty and no rule can show
        // anything.
        for (String condition : conditions) {
            conditionsText += condition;
        }
    }

    /**
     * Shows or hides improvements depending on the selected conditions and the current action
     */
    public void activeSpecialConditionsIfPossible() {
        // List.contains compares whole elements, so this fires only for an element exactly equal
        // to one of these strings, including the combined ",90-c=y,90-d=y" entry.
        if ((conditions.contains(",90-c=y") || conditions.contains(",90-d=y") || conditions.contains(",90-c=y,90-d=y"))) {
            showSpecialItem();
        } else if (actionName.equals("RenovateKitchen")) {
            hideSpecialItem();
        }

        // This rule tests the joined text, so ",91-c=y" matches even inside a longer element. All
        // three special-item rules share one index, so a later hide overrides an earlier show:
        // with action "RenovateBathroom" and only ",90-c=y" selected, the first rule shows the
        // item and this one hides it again.
        if ((conditionsText.contains(",91-c=y") || conditionsText.contains(",91-d=y") || conditionsText.contains(",91-e=y") || conditionsText.contains(",91-f=y"))) {
            showSpecialItem();
        } else if (actionName.equals("RenovateBathroom")) {
            hideSpecialItem();
        }
        if ((conditions.contains(",93-c=y") || conditions.contains(",93-d=y") || conditions.contains(",93-c=y,93-d=y"))) {
            showSpecialItem();
        } else if (actionName.equals("RenovateToilet")) {
            hideSpecialItem();
        }


        // Groups 3 and 4 share codes a to e. Code f alone keeps group 4 shown, but under
        // "RedoTheFloor" it hides group 3.
        if ((conditions.contains(",80-b=a") || conditions.contains(",80-b=b") || conditions.contains(",80-b=c") || conditions.contains(",80-b=d") || conditions.contains(",80-b=e"))) {
            showGroup3();
        } else if (actionName.equals("RedoTheFloor")) {
            hideGroup3();
        }
        if ((conditions.contains(",80-b=a") || conditions.contains(",80-b=b") || conditions.contains(",80-b=c") || conditions.contains(",80-b=d") || conditions.contains(",80-b=e") || conditions.contains(",80-b=f"))) {
            showGroup4();
        } else if (actionName.equals("RedoTheFloor")) {
            hideGroup4();
        }
        // Codes c and t feed both roof rules and show children 1 and 2 of step 2 together. p or f
        // shows only child 1, and a or b only child 2.
        if ((conditions.contains(",81-b=p") || conditions.contains(",81-b=f") || conditions.contains(",81-b=c") || conditions.contains(",81-b=t"))) {
            showGroup2Item1();
        } else if (actionName.equals("RenovateRoof")) {
            hideGroup2Item1();
        }
        if ((conditions.contains(",81-b=a") || conditions.contains(",81-b=b") || conditions.contains(",81-b=c") || conditions.contains(",81-b=t"))) {
            showGroup2Item2();
        } else if (actionName.equals("RenovateRoof")) {
            hideGroup2Item2();
        }

        // This rule also controls child 2 of step 2, which the roof rule above sets, so its result
        // wins when the two disagree in one pass.
        if ((conditions.contains(",51-b=a") || conditions.contains(",51-b=b"))) {
            showGroup2Items2And3();
        } else if (actionName.equals("AddVerandah")) {
            hideGroup2Items2And3();
        }

        // For "FenceTheYard" with none of the fence codes selected, child 0 of step 1 ends hidden
        // and children 1 and 2 end shown.
        if ((conditions.contains(",72-a=a") || conditions.contains(",72-a=b") || conditions.contains(",72-a=l") || conditions.contains(",72-a=m"))) {
            showGroup1Item0();
        } else if (actionName.equals("FenceTheYard")) {
            hideGroup1Item0();
        }

        // Inverted rule: a match hides the child, and only the fence action shows it again. With n
        // selected, children 1 and 2 are hidden under any action.
        if ((conditions.contains(",72-a=a") || conditions.contains(",72-a=b") || conditions.contains(",72-a=l") || conditions.contains(",72-a=m") || conditions.contains(",72-a=n"))) {
            hideGroup1Item2();
        } else if (actionName.equals("FenceTheYard")) {
            showGroup1Item2();
        }

        if (conditions.contains(",72-a=n")) {
            hideGroup1Item1();
        } else if (actionName.equals("FenceTheYard")) {
            showGroup1Item1();
        }
    }


    private void hideGroup1Item1() {
        if (!improvements[1].getValues().get(1).isShouldHide()) {
            improvements[1].getValues().get(1).setShouldHide(true);
            view.refreshUI();
        }
    }

    private void showGroup1Item1() {
        if (improvements[1].getValues().get(1).isShouldHide()) {
            improvements[1].getValues().get(1).setShouldHide(false);
            view.refreshUI();
        }
    }

    private void hideGroup1Item0() {

        if (!improvements[1].getValues().get(0).isShouldHide()) {
            improvements[1].getValues().get(0).setShouldHide(true);
            view.refreshUI();
        }
    }

    private void showGroup1Item0() {
        if (improvements[1].getValues().get(0).isShouldHide()) {
            improvements[1].getValues().get(0).setShouldHide(false);
            view.refreshUI();
        }
    }

    private void hideGroup1Item2() {

        if (!improvements[1].getValues().get(2).isShouldHide()) {
            improvements[1].getValues().get(2).setShouldHide(true);
            view.refreshUI();
        }
    }

    private void showGroup1Item2() {
        if (improvements[1].getValues().get(2).isShouldHide()) {
            improvements[1].getValues().get(2).setShouldHide(false);
            view.refreshUI();
        }
    }


    /**
     * Hides items 2 and 3 of group 2
     */
    private void hideGroup2Items2And3() {
        // Refreshes once if either child is visible and then hides both, so a second call in a row
        // does nothing.
        if (!improvements[2].getValues().get(2).isShouldHide() || !improvements[2].getValues().get(3).isShouldHide()) {
            improvements[2].getValues().get(2).setShouldHide(true);
            improvements[2].getValues().get(3).setShouldHide(true);
            view.refreshUI();
        }
    }

    /**
     * Shows items 2 and 3 of group 2
     */
    private void showGroup2Items2And3() {

        if (improvements[2].getValues().get(2).isShouldHide() || improvements[2].getValues().get(3).isShouldHide()) {

            improvements[2].getValues().get(2).setShouldHide(false);
            improvements[2].getValues().get(3).setShouldHide(false);
            view.refreshUI();
        }
    }


    private void hideGroup2Item1() {

        if (!improvements[2].getValues().get(1).isShouldHide()) {
            improvements[2].getValues().get(1).setShouldHide(true);
            view.refreshUI();
        }
    }

    private void showGroup2Item1() {

        if (improvements[2].getValues().get(1).isShouldHide()) {
            improvements[2].getValues().get(1).setShouldHide(false);
            view.refreshUI();
        }
    }

    private void hideGroup2Item2() {

        if (!improvements[2].getValues().get(2).isShouldHide()) {
            improvements[2].getValues().get(2).setShouldHide(true);
            view.refreshUI();
        }
    }

    private void showGroup2Item2() {

        if (improvements[2].getValues().get(2).isShouldHide()) {
            improvements[2].getValues().get(2).setShouldHide(false);
            view.refreshUI();
        }
    }


    /**
     * Groups 3 and 4 toggle the top-level step itself rather than one of its children.
     */
    private void showGroup3() {

        if (improvements[3].isShouldHide()) {
            improvements[3].setShouldHide(false);
            view.refreshUI();
        }
    }

    private void hideGroup3() {

        if (!improvements[3].isShouldHide()) {
            improvements[3].setShouldHide(true);
            view.refreshUI();
        }
    }

    private void showGroup4() {

        if (improvements[4].isShouldHide()) {
            improvements[4].setShouldHide(false);
            view.refreshUI();
        }
    }

    private void hideGroup4() {
        if (!improvements[4].isShouldHide()) {
            improvements[4].setShouldHide(true);
            view.refreshUI();
        }
    }


    //Special Groups//

    /**
     * Shows the special improvement
     */
    private void showSpecialItem() {
        int index = getSpecialItemIndex();

        if (improvements[index].isShouldHide()) {
            improvements[index].setShouldHide(false);
            view.refreshUI();
        }
    }

    /**
     * Hides the special improvement
     */
    private void hideSpecialItem() {
        int index = getSpecialItemIndex();

        if (!improvements[index].isShouldHide()) {
            improvements[index].setShouldHide(true);
            view.refreshUI();
        }
    }

    /**
     * Gets the index of the special item: 10 for the "Extend" action, otherwise 3
     *
     * @return the index of the special item in the group of improvements
     */
    private int getSpecialItemIndex() {
        return actionName.equals("Extend") ? 10 : 3;
    }
}
