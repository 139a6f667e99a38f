/*
 * Sets up the application-wide services when the Android process starts: the preference store, the
 * database access object, fonts, the field encryptor with its stored key data, an analytics
 * tracker and the image loader. onCreate runs these steps in order and publishes the results
 * through getters and static fields. A static reference to the running instance lets other code
 * reach the settings and encryptor without a Context. A failure during database or encryptor setup
 * is logged and rethrown unchecked, which aborts startup.
 */
package au.com.melnelin.urhome;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.DatabaseApiImpl;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.utils.FontUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melnelin.analytics.ConfiguredAppTracker;
import com.melnelin.security.encoder.DataEncoder;
import com.melnelin.security.encoder.KeyDataException;

import java.sql.SQLException;

import org.json.JSONException;

public class App extends Application {

    private final static String TAG = App.class.getSimpleName();
    private static App instance;
    public static ConfiguredAppTracker devAnalyticsTracker;
    public static App getInstance() {
        return instance;
    }
    public static Context appContext;
    public static ConfiguredAppTracker getDevAnalyticsTracker(){
        return devAnalyticsTracker;
    }
    /**
     * The instance is captured in the constructor, before onCreate, so getInstance is non-null
     * from creation, but its services stay null until onCreate has run.
     */
    public App() {
        instance = this;
    }
    public static Context getContext(){
        return appContext;
    }

    private DatabaseApi documentService;
    private AppSettings settings;
    private final FieldEncryptor encoder = new FieldEncryptor();

    @Override
    public void onCreate() {
        super.onCreate();

        settings = new AppSettings(this);
        appContext = this.getApplicationContext();

        try {
            // Recreation is requested only while the flag is unset, and the flag is written after
            // construction succeeds. If DatabaseApiImpl throws, the next start asks for recreation
            // again.
            boolean recreate = !settings.areTablesCreated();
            documentService = new DatabaseApiImpl(this, "urhome.db", recreate);
            settings.setTablesCreated();
            FontUtils.initializeFonts(this.getContext());
        } catch (SQLException e) {
            Log.e(TAG, "Database initialization failure: " + e.getMessage());
            throw new RuntimeException(e);
        }

        try {
            DataEncoder.KeyData key = settings.getDatabaseKey();
            // init receives the stored key data, which may be null. A reference comparison detects
            // whether it handed back a different object, and only then is that object persisted
            // for later starts.
            DataEncoder.KeyData newKey = encoder.init(key);
            if (newKey != key) {
                settings.setDatabaseKey(newKey);
            }
        } catch (JSONException | KeyDataException e) {
            Log.e(TAG, "Encoder initialization failure: " + e.getMessage());
            throw new RuntimeException(e);
        }

        // The tracker is created only after database and encryptor setup have succeeded.
        devAnalyticsTracker = new ConfiguredAppTracker(this);

        initImageLoader();
    }

    private void initImageLoader(){
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // This depends on appContext, which is set earlier in onCreate. The memory cache is
        // 4*1024*1024 = 4,194,304 bytes and the disk cache is 50 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .memoryCacheSize(4*1024*1024)
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public DatabaseApi getDocumentService() {
        return documentService;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public FieldEncryptor getEncoder() {
        return encoder;
    }
}
