/*
 * Declares, for Retrofit, the GET endpoints reached through the clients that ApiFactory and
 * CordellClient build. Each method returns void and delivers its result to the Callback, so every
 * call is asynchronous. Paths are relative to the adapter's endpoint.
 */
package au.com.melnelin.urhome.webservice;

import au.com.melnelin.urhome.webservice.Loan.feed.Feed;

import java.math.BigDecimal;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface UbApi {

    @GET("/config.nabfeed.content.json")
    void getConfigData(@QueryMap Map<String, String> param,
                       Callback<Feed> cb);

    /**
     * The {param} methods share one shape: the caller supplies the path segment, and each map
     * entry becomes a query parameter.
     */
    @GET("/{param}")
    void getFeeData(@Path("param") String param,
                    @QueryMap Map<String, String> param2,
                       Callback<Feed> cb);

    @GET("/{param}")
    void getHEMData(@Path("param") String param,
                    @QueryMap Map<String, String> urlParam,
                    Callback<Feed> callback);

    @GET("/{param}")
    void getLoanProductData(@Path("param") String param,
                            @QueryMap Map<String, String> param2,
                            Callback<Feed> callback);

    @GET("/{param}")
    void getStampDutyData(@Path("param") String param,
                          @QueryMap Map<String, String> param2,
                          Callback<Feed> callback);

    @GET("/{param}")
    void getTaxData(@Path("param") String param,
                    @QueryMap Map<String, String> param2,
                    Callback<Feed> callback);

    /**
     * Gson converts the bare numeric reply into a BigDecimal. The action argument is sent as the
     * apikey query parameter.
     */
    @GET("/UserService.svc/user/{params}")
    void getCalculationResult(@Path("params") String params, @Query("apikey") String action, Callback<BigDecimal> callback);

}
