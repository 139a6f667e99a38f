/*
 * Provides a shared Retrofit UbApi client for a calculator endpoint, plus helpers for the values
 * sent with it: an encrypted, time-stamped API key and a comma-separated parameter string. The
 * static field initializer builds the client once when the class loads, and every later
 * getCordellApiClient call returns that instance. The other helpers hold no state and can be
 * called in any order.
 */
package au.com.melnelin.urhome.webservice;

import android.util.Base64;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class CordellClient {

    /**
     * This is filled during class initialisation, while the field is still null, so the call takes
     * the build branch.
     */
    private static UbApi apiClient = getCordellApiClient();

    public static UbApi getCordellApiClient() {

        // A timeout of zero means no timeout in OkHttp. This client is created on every call but
        // is used only when the cached API client is still null.
        OkHttpClient okClient = new OkHttpClient();
        okClient.setReadTimeout(0, TimeUnit.SECONDS);
        okClient.setConnectTimeout(0, TimeUnit.SECONDS);
        okClient.setWriteTimeout(0, TimeUnit.SECONDS);

        if (apiClient == null) {

            final Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

                public boolean shouldSkipField(FieldAttributes f) {
                    final Expose expose = f.getAnnotation(Expose.class);
                    return expose != null && !expose.serialize();
                }

                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }

            }).addDeserializationExclusionStrategy(new ExclusionStrategy() {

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

            RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okClient)).setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint("https://calculator.example")
                    .setConverter(new GsonConverter(gson)).build();

            apiClient = restAdapter.create(UbApi.class);
        }
        return apiClient;
    }


    /**
     * Encrypts the text "key:timestamp" with AES in CBC mode with PKCS5 padding and returns it as
     * Base64. The key and IV bytes must each be 16 long, or init throws. The timestamp has minute
     * resolution and a 12-hour hour field with no AM/PM marker. Padding rounds the plaintext up to
     * whole 16-byte blocks, so 25 bytes become 32, and Base64.DEFAULT adds a line break to the
     * output.
     */
    public static String encryptedAPIKey() throws UnsupportedEncodingException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] key = "YOUR_16_BYTE_KEY".getBytes("UTF-8");

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES128");
        byte[] iv = "YOUR_16_BYTE_KEY".getBytes("UTF-8");
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmm");
        byte[] raw = ("YOUR_API_KEY:" + dateFormat.format(date)).getBytes("UTF-8");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

        byte[] encryptKey = cipher.doFinal(raw);
        String base64Encode = Base64.encodeToString(encryptKey, Base64.DEFAULT);

        return base64Encode;
    }

    /**
     * Builds the first two entries of a comma-separated name=value list; getNewParam supplies
     * further entries. For example, createBaseParam("3000", "HOUSE") + getNewParam("beds", "3")
     * gives "postcode=3000,category=HOUSE,beds=3". Values are not escaped, so a comma or equals
     * sign inside a value splits the entry, and null becomes the text "null".
     */
    public static String createBaseParam(String postcode, String category) {
        String postcodeParam = "postcode=" + postcode;
        String categoryParam = ",category=" + category;
        String baseParam = postcodeParam + categoryParam;

        return baseParam;
    }

    public static String getNewParam(String paramName, String paramValue) {
        String newParam = "," + paramName + "=" + paramValue;
        return newParam;
    }

}
