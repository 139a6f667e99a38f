package au.com.melnelin.urhome.rules;

import au.com.melnelin.urhome.webservice.MelnelinLoanJsonService;
import au.com.melnelin.urhome.webservice.Loan.feed.Feed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** Feeds as the bank server sends them (from the replacement server's data), read by the app's own parser. */
final class Feeds {
    private Feeds() {
    }

    /** The named feed of stubs/server/data/feeds.json in the wire form {"components":[{"fileData":[...]}]}. */
    static String json(String name) throws Exception {
        JsonArray rows;
        try (Reader r = new FileReader("stubs/server/data/feeds.json")) {
            rows = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("feeds").getAsJsonArray(name);
        }
        JsonArray fileData = new JsonArray();
        for (JsonElement row : rows) {
            JsonArray a = row.getAsJsonArray();
            JsonObject entry = new JsonObject();
            entry.addProperty("tokenName", a.get(0).getAsString());
            entry.addProperty("tokenTitle", a.get(1).getAsString());
            JsonArray values = new JsonArray();
            for (Map.Entry<String, JsonElement> v : a.get(2).getAsJsonObject().entrySet()) {
                JsonObject pair = new JsonObject();
                pair.addProperty("name", v.getKey());
                pair.addProperty("value", v.getValue().getAsString());
                values.add(pair);
            }
            entry.add("tokenValue", values);
            fileData.add(entry);
        }
        return "{\"components\":[{\"fileData\":" + fileData + "}]}";
    }

    /** MelnelinLoanJsonService's own parser: feed JSON (read as Retrofit's Gson reads it) into DB rows of the type. */
    static <T> List<T> parse(String feedJson, int type) throws Exception {
        Method parse = MelnelinLoanJsonService.class.getDeclaredMethod("parseFeed", Feed.class, int.class);
        parse.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<T> rows = (List<T>) parse.invoke(new MelnelinLoanJsonService(), new Gson().fromJson(feedJson, Feed.class), type);
        return rows;
    }
}
