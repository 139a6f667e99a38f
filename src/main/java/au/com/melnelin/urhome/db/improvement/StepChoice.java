/*
 * Represents one entry of an ImprovementStep, read by Gson from each element of the step's
 * "values" array. It pairs value and text with an apiValue and apiKey, and carries optional lists
 * of value, API value and help options. setShouldHide is its only setter.
 */
package au.com.melnelin.urhome.db.improvement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StepChoice implements Serializable {

    @SerializedName("value")
    public String value;
    @SerializedName("text")
    public String text;
    @SerializedName("api-value")
    public String apiValue;
    @SerializedName("api-key")
    public String apiKey;
    @SerializedName("help")
    public String help;
    /**
     * Each of these lists is null, not empty, when its key is missing from the JSON.
     */
    @SerializedName("value-options")
    public ArrayList<String> valueOptions;
    @SerializedName("api-value-options")
    public ArrayList<String> apiValueOptions;
    @SerializedName("help-options")
    public ArrayList<String> helpOptions;
    /**
     * Is false when the JSON omits "should-hide".
     */
    @SerializedName("should-hide")
    public boolean shouldHide;

    public String getValue() {
        return value;
    }

    public String getHelp() {
        return help;
    }

    public String getText() {
        return text;
    }

    public String getApiValue() {
        return apiValue;
    }

    public String getApiKey() {
        return apiKey;
    }

    public ArrayList<String> getApiValueOptions() {
        return apiValueOptions;
    }

    public ArrayList<String> getHelpOptions() {
        return helpOptions;
    }

    public ArrayList<String> getValueOptions() {
        return valueOptions;
    }

    public void setShouldHide(boolean h) {
        shouldHide = h;
    }

    public boolean isShouldHide() {
        return shouldHide;
    }
}
