/*
 * Builds a Retrofit client for UbApi over an OkHttp connection that trusts only the certificates
 * in a bundled raw resource, and a helper that forms full URLs under the same base path.
 * getUBApiClient configures Gson first, then loads the pinned certificate store, and only after
 * that succeeds does it assemble the RestAdapter. A new adapter and proxy are built on every call,
 * and nothing is cached.
 */
package au.com.melnelin.urhome.webservice;

import android.util.Log;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.PinnedClientBuilder;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ApiFactory {

    /**
     * Password for the certificate store read from the raw resource. Because this is a public
     * static array, changing its characters changes what every later call passes.
     */
    public final static char[] keystorePassword = "KEYSTORE_PASSWORD".toCharArray();

    public static UbApi getUBApiClient() {

        OkClient okClient = null;
        UbApi apiClient = null;

        // These two strategies apply @Expose separately for each direction but do not require it.
        // Fields without @Expose are still serialised and parsed; a field is dropped on one side
        // only when its @Expose sets serialize=false or deserialize=false.
        final Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                final Expose expose = f.getAnnotation(Expose.class);
                return expose != null && !expose.serialize();
            }

            @Override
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

        try {
            okClient = new PinnedClientBuilder().pinCertificates(
                    App.getInstance().getApplicationContext().getResources(), R.raw.ubankcertificates, keystorePassword).build();
        } catch (CertificateException e) {
            e.printStackTrace();
            return apiClient;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return apiClient;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return apiClient;
        } catch (IOException e) {
            // Every pinning error returns early, so callers must handle a null client.
            e.printStackTrace();
            Log.w(ApiFactory.class.getSimpleName(), e.getLocalizedMessage());
            return apiClient;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return apiClient;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return apiClient;
        }

        // setLogLevel is called twice on this builder, and the adapter keeps the later NONE
        // setting.
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(okClient)
                .setLogLevel(RestAdapter.LogLevel.FULL).setEndpoint("https://www.bank.example/_util/app")
                .setConverter(new GsonConverter(gson)).setLogLevel(RestAdapter.LogLevel.NONE).build();

        apiClient = restAdapter.create(UbApi.class);

        return apiClient;
    }

    /**
     * Joins the base path and a relative path with one slash, so pass the path without a leading
     * slash; for example "feed.json" yields the base path followed by "/feed.json".
     */
    public static String getUrl(String url) {
        return "https://www.bank.example/_util/app/" + url;
    }

}
