/*
 * Holds one step of an improvement definition as read by Gson. Each field is filled from the
 * hyphenated JSON key named in its SerializedName. Alongside the parsed definition it keeps state
 * set later through setters: selectedValue as a position, selectedValues as an array of flags, the
 * entered number inside editor, and apiParams. The step, its StepChoice list and its NumericEditor
 * all implement Serializable, so the whole tree can be serialized together.
 */
package au.com.melnelin.urhome.db.improvement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprovementStep implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("values")
    public ArrayList<StepChoice> values;
    @SerializedName("type")
    public String type;
    @SerializedName("api-key")
    public String apiKey;
    @SerializedName("help")
    public String help;
    @SerializedName("title-options")
    public ArrayList<String> titleOptions;
    @SerializedName("should-hide")
    public boolean shouldHide;
    @SerializedName("modifies-next-step")
    public boolean modifiesNextStep;
    /**
     * Holds 0 when the JSON has no "selected-value" key, and 0 is also the first position.
     */
    @SerializedName("selected-value")
    public int selectedValue;
    @SerializedName("editor")
    public NumericEditor editor;
    /**
     * Null unless the JSON supplies it or setSelectedValues is called. The array passed in is
     * stored as given.
     */
    @SerializedName("selected-values")
    public boolean[] selectedValues;

    public String[] apiParams;

    public ArrayList<StepChoice> getValues() {
        return values;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getApiKey() {
        return apiKey;
    }

    public ArrayList<String> getTitleOptions() {
        return titleOptions;
    }

    public String getHelp() {
        return help;
    }

    public boolean isShouldHide() {
        return shouldHide;
    }

    public String[] getApiParams() {
        return apiParams;
    }

    public void setApiParams(String[] apiParams) {
        this.apiParams = apiParams;
    }

    public void setSelectedValue(int pos) {
        selectedValue = pos;
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValues(boolean[] values) {
        selectedValues = values;
    }



    public boolean isModifiesNextStep() {
        return modifiesNextStep;
    }


    public NumericEditor getEditor() {
        return editor;
    }

    public boolean[] getSelectedValues() {
        return selectedValues;
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
    }
}
