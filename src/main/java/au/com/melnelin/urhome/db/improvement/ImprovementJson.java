/*
 * Turns arrays of ImprovementStep to and from JSON, and turns a LoanRequest into JSON. JSON is
 * read either from a raw Android resource or from a string passed in. Every conversion builds its
 * own Gson through createGson, so all of them share the same field exclusion rules. The resource
 * path first reads the whole file into one string and then hands that string to Gson.
 */
package au.com.melnelin.urhome.db.improvement;

import android.content.Context;
import android.util.Log;

import au.com.melnelin.urhome.webservice.loanmodel.LoanRequest;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ImprovementJson {

    private static String logTag = "JSON";

    /**
     * If the resource cannot be read, results is null, and Gson's fromJson returns null for null
     * input, so the caller gets null rather than an exception.
     */
    public static ImprovementStep[] parseJson(Context c, int resID) {
        ImprovementStep[] choices;

        String results = readStringFromResource(c, resID);
        Gson gson = createGson();
        choices = gson.fromJson(results, ImprovementStep[].class);

        return choices;
    }

    public static ImprovementStep[] parseJson(Context c, String json) {
        ImprovementStep[] choices;

        Gson gson = createGson();
        choices = gson.fromJson(json, ImprovementStep[].class);

        return choices;
    }

    public static String convertJsonObjectToStr(Context c, ImprovementStep[] impSteps) {
        Gson gson = createGson();
        String json = gson.toJson(impSteps, ImprovementStep[].class);

        return json;
    }

    public static String convertQueryJsonObjectToStr(Context c, LoanRequest queryReq) {
        Gson gson = createGson();
        String json = gson.toJson(queryReq, LoanRequest.class);

        return json;
    }


    private static Gson createGson() {
        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        final Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && !expose.serialize();
                    }
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        final Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && !expose.deserialize();
                    }
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
        return gson;
    }

    /**
     * Read a file into a string.
     * @param fileId R id of the file.
     * @return The file content, null for failure.
     */
    public static String readStringFromResource(final Context c, final int fileId) {
        String retVal = null;
        StringBuilder builder = new StringBuilder();

        try {
            InputStream inputStream = c.getResources().openRawResource(fileId);
            // readLine drops line terminators and the loop adds no separator, so lines are joined
            // directly. Whitespace between JSON tokens does not matter to the parser.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
            try {
                String temp;
                while ((temp = reader.readLine()) != null) {
                    builder.append(temp);
                }
            } finally {
                // The finally block closes the reader, and the resource stream with it, even when
                // readLine throws.
                reader.close();
            }
            // retVal is set only after a full read, so an IOException leaves it null.
            retVal = builder.toString();
        } catch (FileNotFoundException e) {
            Log.e(logTag, "Couldn't find the file " + fileId + " " + e);
        } catch (IOException e) {
            Log.e(logTag, "Error reading file " + fileId + " " + e);
        }

        return retVal;
    }

}
