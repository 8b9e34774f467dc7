/*
 * Retrofit builds these calls against the base URL that MyRetrofit reads from the session. The
 * action string becomes the whole relative path, and each @Query argument is added to the URL; a
 * boolean is sent as true or false. The JSON answer is parsed into ApiResult.
 */
package in.welratec.ptrack.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The tracking server's HTTP calls; the first argument names the action.
 */
public interface VtsService {

    @GET("{action}")
    Call<ApiResult> isDeviceActive(@Path("action") String action, @Query("imei") String imei);

    /**
     * Activation passes the literal personalTrackLogin as the action.
     */
    @GET("{action}")
    Call<ApiResult> personalTrackLogin(@Path("action") String action, @Query("mobileNumber") String mobileNumber,
                                       @Query("imei") String imei, @Query("brand") String brand, @Query("model") String model,
                                       @Query("versionName") String versionName, @Query("appVersionName") String appVersionName,
                                       @Query("status") boolean status, @Query("deviceName") String deviceName,
                                       @Query("deviceType") String deviceType);
}
