package com.velsavex.network;

import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.LandingDto;
import com.welrorex.share.dto.MemberDto;
import com.welrorex.share.dto.NotificationActionListDto;
import com.welrorex.share.dto.NotificationListDto;
import com.welrorex.share.dto.ServerConfigDto;
import com.welrorex.share.dto.mobile.MobileMyBadgesDto;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The app's backend API. Every reply comes wrapped in GenericReplyData; the session token and the
 * device id travel as headers (see AppModule).
 */
public interface ApiService {

    @GET("config/server")
    Observable<GenericReplyData<ServerConfigDto>> getServerConfig(@Query("platform") String platform,
                                                                  @Query("lang") String lang);

    @FormUrlEncoded
    @POST("device/register")
    Observable<GenericReplyData<MemberDto>> registerDevice(@Field("platform") String platform,
                                                           @Field("deviceId") String deviceId,
                                                           @Field("app") String app,
                                                           @Field("version") String version,
                                                           @Field("device") String device,
                                                           @Field("model") String model,
                                                           @Field("timeZone") String timeZone,
                                                           @Field("networkType") String networkType,
                                                           @Field("lang") String lang);

    @FormUrlEncoded
    @POST("device/token")
    Observable<GenericReplyData<String>> updateDeviceToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("auth/device")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticate(@Field("platform") String platform,
                                                                       @Field("deviceModel") String deviceModel,
                                                                       @Field("appVersion") String appVersion,
                                                                       @Field("systemVersion") String systemVersion,
                                                                       @Field("serial") String serial,
                                                                       @Field("buildNo") String buildNo,
                                                                       @Field("manufacturer") String manufacturer,
                                                                       @Field("brand") String brand,
                                                                       @Field("appCode") String appCode,
                                                                       @Field("token") String token);

    @FormUrlEncoded
    @POST("auth/mobile")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticate(@Field("countryCode") String countryCode,
                                                                       @Field("mobile") String mobile,
                                                                       @Field("upgrade") Boolean upgrade,
                                                                       @Field("newDevice") Boolean newDevice,
                                                                       @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("auth/session")
    Observable<GenericReplyData<String>> verifySession(@Field("sessionId") String sessionId,
                                                       @Field("deviceId") String deviceId);

    @GET("member")
    Observable<GenericReplyData<MemberDto>> getMember(@Query("lang") String lang);

    @GET("member/badges")
    Observable<GenericReplyData<MobileMyBadgesDto>> getMyBadges(@Query("startTime") long startTime,
                                                                @Query("endTime") long endTime,
                                                                @Query("lang") String lang);

    @GET("notifications")
    Observable<GenericReplyData<NotificationListDto>> getNotifications(@Query("memberId") String memberId,
                                                                       @Query("lang") String lang);

    @GET("notification/actions")
    Observable<GenericReplyData<NotificationActionListDto>> getNotificationActions(@Query("lang") String lang,
                                                                                   @Query("token") String token,
                                                                                   @Query("type") String type);

    @GET("landing")
    Observable<GenericReplyData<LandingDto>> getLanding(@Query("clientType") Integer clientType,
                                                        @Query("latitude") Double latitude,
                                                        @Query("longitude") Double longitude,
                                                        @Query("lang") String lang);
}
