/*
 * Declares the Retrofit endpoints that MessageRepository calls. Each method returns an unexecuted
 * Call with a String body for the caller to parse as JSON. Every parameter becomes a query value
 * on a GET, resolved against the base URL given to ApiFactory. The three message methods share one
 * path and differ only in the parameters they send.
 */
package app.news.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApi {
    String EMPTY = "";

    @GET("v3/message/list")
    Call<String> fetchMessages(@Query("pageSize") int pageSize,
                               @Query("slipType") String slipType,
                               @Query("appId") String appId,
                               @Query("appSecret") String appSecret,
                               @Query("channelId") String channelId,
                               @Query("userId") String userId);

    /**
     * This is the only message request that carries since; its deviceId parameter is still sent
     * under the userId name.
     */
    @GET("v3/message/list")
    Call<String> fetchMessagesSince(@Query("pageSize") int pageSize,
                                    @Query("slipType") String slipType,
                                    @Query("appId") String appId,
                                    @Query("appSecret") String appSecret,
                                    @Query("channelId") String channelId,
                                    @Query("since") long since,
                                    @Query("userId") String deviceId);

    @GET("v3/message/list")
    Call<String> fetchLatestMessages(@Query("pageSize") int pageSize,
                                     @Query("slipType") String slipType,
                                     @Query("appId") String appId,
                                     @Query("appSecret") String appSecret,
                                     @Query("channelId") String channelId,
                                     @Query("userId") String deviceId);

    @GET("v1/channel/list")
    Call<String> fetchChannels(@Query("version") long version,
                               @Query("appId") String appId,
                               @Query("appSecret") String appSecret);
}
