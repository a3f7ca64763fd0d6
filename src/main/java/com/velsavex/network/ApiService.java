/*
 * Describes the backend's HTTP API as Retrofit methods, which AppModule turns into one ApiService
 * over the shared OkHttpClient and Gson. Each method maps to a relative path appended to the API
 * base URL. Its arguments go into the query string, a form-encoded body or a multipart body, as
 * their annotations say, and the reply body is parsed by AppModule's Gson into the declared type.
 * Most methods return RxJava 1 Observables, which send the request each time they are subscribed.
 * Three return a Call, which the caller runs itself. Arguments passed as null are left out of the
 * request, and the interceptor adds its headers whatever parameters a method takes.
 */
package com.velsavex.network;

import com.velsavex.model.custom.LocationSearch;
import com.velsavex.model.elastic.ElasticRestaurant;
import com.velsavex.model.solr.Building;
import com.velsavex.model.solr.Doc;
import com.velsavex.model.solr.SearchResult;
import com.velsavex.model.stripe.PaymentMethod;
import com.welrorex.share.dto.AdsDto;
import com.welrorex.share.dto.DeliveryLocationDto;
import com.welrorex.share.dto.ExpressTicketVoucherGroupDto;
import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.LandingDto;
import com.welrorex.share.dto.LandingSectionDto;
import com.welrorex.share.dto.MemberDto;
import com.welrorex.share.dto.MemberSummaryDto;
import com.welrorex.share.dto.MenuItemDetailDto;
import com.welrorex.share.dto.MobileSuggesterDto;
import com.welrorex.share.dto.NotificationActionListDto;
import com.welrorex.share.dto.NotificationListDto;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RackProductCategoryDto;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.RestaurantAreaDto;
import com.welrorex.share.dto.RestaurantAreaWithLandmarkDto;
import com.welrorex.share.dto.RestaurantCuisineMainDto;
import com.welrorex.share.dto.RestaurantDisplayTagDto;
import com.welrorex.share.dto.RestaurantMenuDto;
import com.welrorex.share.dto.RestaurantRatingDto;
import com.welrorex.share.dto.ServerConfigDto;
import com.welrorex.share.dto.ServiceLandingDto;
import com.welrorex.share.dto.ShopReviewDto;
import com.welrorex.share.dto.ShopReviewPhotoListDto;
import com.welrorex.share.dto.ShopReviewReplyDto;
import com.welrorex.share.dto.ShopReviewReplyListDto;
import com.welrorex.share.dto.TakeawayMenuDto;
import com.welrorex.share.dto.TicketInviteeListDto;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;
import com.welrorex.share.dto.mobile.MobileAppointmentServiceDetailDto;
import com.welrorex.share.dto.mobile.MobileBanquetDto;
import com.welrorex.share.dto.mobile.MobileBanquetPreviewDto;
import com.welrorex.share.dto.mobile.MobileBanquetSearchOptionsDto;
import com.welrorex.share.dto.mobile.MobileCampaignProductDto;
import com.welrorex.share.dto.mobile.MobileContactDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileEcouponProductListDto;
import com.welrorex.share.dto.mobile.MobileEcouponSectionDto;
import com.welrorex.share.dto.mobile.MobileFolderDto;
import com.welrorex.share.dto.mobile.MobileFolderSummaryDto;
import com.welrorex.share.dto.mobile.MobileMyBadgesDto;
import com.welrorex.share.dto.mobile.MobileMyProductDto;
import com.welrorex.share.dto.mobile.MobileMyProductOrderDto;
import com.welrorex.share.dto.mobile.MobilePreorderMenuDto;
import com.welrorex.share.dto.mobile.MobilePreorderPreviewDto;
import com.welrorex.share.dto.mobile.MobileQueueDetailDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderSummaryDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;
import com.welrorex.share.dto.mobile.MobileRedeemResultDto;
import com.welrorex.share.dto.mobile.MobileReservationDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDeliveryDetailDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;
import com.welrorex.share.dto.mobile.MobileTakeawayPreviewDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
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

    /**
     * Only the token travels in the body. The device it belongs to is named by the X-Device-Id
     * header that AppModule's interceptor adds whenever a device id is available.
     */
    @FormUrlEncoded
    @POST("device/token")
    Observable<GenericReplyData<String>> updateDeviceToken(@Field("token") String token);

    /**
     * This method is overloaded with the auth/mobile authenticate below. Java tells them apart by
     * their argument lists: ten Strings here, against two Strings, two Booleans and a String
     * there. A call of the wrong shape fails to compile instead of reaching the other endpoint.
     */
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

    /**
     * Boolean fields are written with toString, so true is sent as upgrade=true. Passing null
     * instead of false leaves the field out, so null and false produce different requests.
     */
    @FormUrlEncoded
    @POST("auth/mobile")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticate(@Field("countryCode") String countryCode,
                                                                       @Field("mobile") String mobile,
                                                                       @Field("upgrade") Boolean upgrade,
                                                                       @Field("newDevice") Boolean newDevice,
                                                                       @Field("deviceId") String deviceId);

    /**
     * The reply's data is parsed only as a String. Anything structured inside it is left for the
     * caller to parse.
     */
    @FormUrlEncoded
    @POST("auth/session")
    Observable<GenericReplyData<String>> verifySession(@Field("sessionId") String sessionId,
                                                       @Field("deviceId") String deviceId);

    /**
     * Carries no member id of its own. Apart from lang, the request holds only the device and
     * session headers added by the interceptor.
     */
    @GET("member")
    Observable<GenericReplyData<MemberDto>> getMember(@Query("lang") String lang);

    /**
     * startTime and endTime are primitive longs. Unlike the boxed parameters elsewhere, they are
     * always sent and cannot be left out by passing null.
     */
    @GET("member/badges")
    Observable<GenericReplyData<MobileMyBadgesDto>> getMyBadges(@Query("startTime") long startTime,
                                                                @Query("endTime") long endTime,
                                                                @Query("lang") String lang);

    /**
     * Shares its path with getNotificationsAfter and differs only in the query values it fills.
     * Date fields in the reply are read from epoch milliseconds by the shared Gson.
     */
    @GET("notifications")
    Observable<GenericReplyData<NotificationListDto>> getNotifications(@Query("memberId") String memberId,
                                                                       @Query("lang") String lang);

    /** The member's notifications newer than lastId (all of them when lastId is null), for the inbox's cache. */
    @GET("notifications")
    Observable<GenericReplyData<NotificationListDto>> getNotificationsAfter(@Query("lastId") String lastId,
                                                                            @Query("memberId") String memberId);

    /**
     * Any NotificationActionDto in the reply goes through AppModule's adapter. An entry whose type
     * is one of the five mapped names arrives as that subclass, and callers can test it with
     * instanceof.
     */
    @GET("notification/actions")
    Observable<GenericReplyData<NotificationActionListDto>> getNotificationActions(@Query("lang") String lang,
                                                                                   @Query("token") String token,
                                                                                   @Query("type") String type);

    /**
     * latitude and longitude are boxed Doubles, so passing null for both requests the landing
     * without a location. Each non-null value goes into the URL in its Double.toString form.
     */
    @GET("landing")
    Observable<GenericReplyData<LandingDto>> getLanding(@Query("clientType") Integer clientType,
                                                        @Query("latitude") Double latitude,
                                                        @Query("longitude") Double longitude,
                                                        @Query("lang") String lang);

    // auth and member

    @FormUrlEncoded
    @POST("auth/mobile/login")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticateByMobile(@Field("regionCode") String regionCode,
                                                                               @Field("mobile") String mobile,
                                                                               @Field("platform") String platform,
                                                                               @Field("deviceType") String deviceType,
                                                                               @Field("deviceId") String deviceId,
                                                                               @Field("osVersion") String osVersion,
                                                                               @Field("sdkVersion") String sdkVersion,
                                                                               @Field("resolution") String resolution,
                                                                               @Field("appVersion") String appVersion,
                                                                               @Field("buildVersion") String buildVersion,
                                                                               @Field("inviteCode") String inviteCode,
                                                                               @Field("appCode") String appCode);

    /**
     * The user's code travels as activationCode. force and bootstrap are boxed Booleans and are
     * left out of the body when null.
     */
    @FormUrlEncoded
    @POST("auth/sms")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticateBySms(@Field("countryCode") String countryCode,
                                                                            @Field("mobile") String mobile,
                                                                            @Field("activationCode") String activationCode,
                                                                            @Field("force") Boolean force,
                                                                            @Field("bootstrap") Boolean bootstrap,
                                                                            @Field("deviceId") String deviceId);

    /**
     * Takes the same fields as the auth/mobile authenticate plus activationCode, placed third, and
     * posts them to auth/activation. Both reply with a GuluUserAuthenticateDto.
     */
    @FormUrlEncoded
    @POST("auth/activation")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticateWithActivationCode(@Field("countryCode") String countryCode,
                                                                                         @Field("mobile") String mobile,
                                                                                         @Field("activationCode") String activationCode,
                                                                                         @Field("upgrade") Boolean upgrade,
                                                                                         @Field("newDevice") Boolean newDevice,
                                                                                         @Field("deviceId") String deviceId);

    /**
     * The code goes unchanged into one form field. The form encoding escapes any reserved
     * characters in it.
     */
    @FormUrlEncoded
    @POST("auth/wechat")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticateWechat(@Field("code") String code,
                                                                             @Field("deviceId") String deviceId);

    /**
     * The password travels in the POST body rather than the URL, so it stays out of the query
     * string. This method sends eleven fields, and any null one is dropped.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> login(@Field("guluId") String guluId,
                                                                @Field("password") String password,
                                                                @Field("platform") String platform,
                                                                @Field("deviceInfo") String deviceInfo,
                                                                @Field("modelInfo") String modelInfo,
                                                                @Field("resolutionInfo") String resolutionInfo,
                                                                @Field("packageName") String packageName,
                                                                @Field("osInfo") String osInfo,
                                                                @Field("promoCode") String promoCode,
                                                                @Field("lang") String lang,
                                                                @Field("advertisingId") String advertisingId);

    /**
     * The order here ends with appCode and then inviteCode, while authenticateByMobile ends with
     * inviteCode and then appCode. All these fields are Strings, so arguments written in the other
     * method's order still compile and go out under the wrong names.
     */
    @FormUrlEncoded
    @POST("auth/guest")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> registerGuest(@Field("platform") String platform,
                                                                        @Field("deviceType") String deviceType,
                                                                        @Field("deviceId") String deviceId,
                                                                        @Field("osVersion") String osVersion,
                                                                        @Field("sdkVersion") String sdkVersion,
                                                                        @Field("resolution") String resolution,
                                                                        @Field("appVersion") String appVersion,
                                                                        @Field("buildVersion") String buildVersion,
                                                                        @Field("appCode") String appCode,
                                                                        @Field("inviteCode") String inviteCode);

    /**
     * Uses the deviceInfo, modelInfo and resolutionInfo field set of login. countryCode and mobile
     * take the place of guluId and password, and appCode is added at the end.
     */
    @FormUrlEncoded
    @POST("auth/mobile/register")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> registerByMobile(@Field("countryCode") String countryCode,
                                                                           @Field("mobile") String mobile,
                                                                           @Field("platform") String platform,
                                                                           @Field("deviceInfo") String deviceInfo,
                                                                           @Field("modelInfo") String modelInfo,
                                                                           @Field("resolutionInfo") String resolutionInfo,
                                                                           @Field("packageName") String packageName,
                                                                           @Field("osInfo") String osInfo,
                                                                           @Field("promoCode") String promoCode,
                                                                           @Field("lang") String lang,
                                                                           @Field("advertisingId") String advertisingId,
                                                                           @Field("appCode") String appCode);

    /**
     * Uses the deviceType and osVersion field set of registerGuest, but in its own order:
     * inviteCode sits between osVersion and resolution.
     */
    @FormUrlEncoded
    @POST("auth/wechat/login")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> loginByWechat(@Field("authCode") String authCode,
                                                                        @Field("platform") String platform,
                                                                        @Field("deviceType") String deviceType,
                                                                        @Field("deviceId") String deviceId,
                                                                        @Field("osVersion") String osVersion,
                                                                        @Field("inviteCode") String inviteCode,
                                                                        @Field("resolution") String resolution,
                                                                        @Field("sdkVersion") String sdkVersion,
                                                                        @Field("appVersion") String appVersion,
                                                                        @Field("buildVersion") String buildVersion,
                                                                        @Field("appCode") String appCode);

    /**
     * Posts to auth/wechat/signin with login's deviceInfo field set, while loginByWechat posts to
     * auth/wechat/login with the deviceType set. Both take the WeChat authCode first.
     */
    @FormUrlEncoded
    @POST("auth/wechat/signin")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> loginWithWechat(@Field("authCode") String authCode,
                                                                          @Field("platform") String platform,
                                                                          @Field("deviceInfo") String deviceInfo,
                                                                          @Field("modelInfo") String modelInfo,
                                                                          @Field("resolutionInfo") String resolutionInfo,
                                                                          @Field("packageName") String packageName,
                                                                          @Field("osInfo") String osInfo,
                                                                          @Field("promoCode") String promoCode,
                                                                          @Field("lang") String lang,
                                                                          @Field("advertisingId") String advertisingId,
                                                                          @Field("appCode") String appCode);

    /**
     * Takes an openId instead of an authCode. The only device information it carries is what the
     * interceptor adds as headers.
     */
    @FormUrlEncoded
    @POST("auth/wechat/guest")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> loginByWechatAsGuest(@Field("openId") String openId,
                                                                               @Field("inviteCode") String inviteCode);

    /**
     * Posts to auth/wechat/guest/signin, a different path from loginByWechatAsGuest. Only authCode
     * and advertisingId go in the body.
     */
    @FormUrlEncoded
    @POST("auth/wechat/guest/signin")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> wechatGuestLogin(@Field("authCode") String authCode,
                                                                           @Field("advertisingId") String advertisingId);

    /**
     * The token is sent both here as a form field and, when one is stored, as the X-Session-Token
     * header. A null argument drops only the field; the header stays.
     */
    @FormUrlEncoded
    @POST("auth/logout")
    Observable<GenericReplyData<String>> logout(@Field("token") String token);

    /**
     * Two overloads share auth/sms/send. This one never sends deviceId. The three-argument one
     * sends deviceId unless it is given null, in which case its body is the same as this one's.
     */
    @FormUrlEncoded
    @POST("auth/sms/send")
    Observable<GenericReplyData<String>> sendSmsCode(@Field("countryCode") String countryCode,
                                                     @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("auth/sms/send")
    Observable<GenericReplyData<String>> sendSmsCode(@Field("countryCode") String countryCode,
                                                     @Field("mobile") String mobile,
                                                     @Field("deviceId") String deviceId);

    /**
     * Sends the same three fields as the three-argument sendSmsCode, but to auth/sms/request.
     */
    @FormUrlEncoded
    @POST("auth/sms/request")
    Observable<GenericReplyData<String>> requestVerifySms(@Field("countryCode") String countryCode,
                                                          @Field("mobile") String mobile,
                                                          @Field("deviceId") String deviceId);

    /**
     * Replies with an authentication result. verifyMemberByPhone posts the same fields, minus
     * register, to a member path and replies with a MemberDto.
     */
    @FormUrlEncoded
    @POST("auth/phone/verify")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> verifyAuthByPhone(@Field("countryCode") String countryCode,
                                                                            @Field("mobile") String mobile,
                                                                            @Field("guluLogin") Boolean guluLogin,
                                                                            @Field("register") Boolean register,
                                                                            @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("member/phone/verify")
    Observable<GenericReplyData<MemberDto>> verifyMemberByPhone(@Field("countryCode") String countryCode,
                                                                @Field("mobile") String mobile,
                                                                @Field("guluLogin") Boolean guluLogin,
                                                                @Field("deviceId") String deviceId);

    /**
     * Here force comes before activationCode, while authenticateBySms puts activationCode first.
     * Their types differ, so swapped arguments fail to compile.
     */
    @FormUrlEncoded
    @POST("member/mobile/verify")
    Observable<GenericReplyData<MemberDto>> verifyMobile(@Field("countryCode") String countryCode,
                                                         @Field("mobile") String mobile,
                                                         @Field("force") Boolean force,
                                                         @Field("activationCode") String activationCode,
                                                         @Field("deviceId") String deviceId);

    /**
     * deviceId comes first here, where most methods take it last. All five fields are Strings, so
     * a misplaced argument still compiles and is sent under the wrong field name.
     */
    @FormUrlEncoded
    @POST("member/migrate")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> migrateUser(@Field("deviceId") String deviceId,
                                                                      @Field("countryCode") String countryCode,
                                                                      @Field("mobile") String mobile,
                                                                      @Field("email") String email,
                                                                      @Field("mobileId") String mobileId);

    /**
     * registerEmail pairs the email with uniqueId, while updateEmail pairs it with mobileId. Both
     * replies are parsed as MemberDto.
     */
    @FormUrlEncoded
    @POST("member/email/register")
    Observable<GenericReplyData<MemberDto>> registerEmail(@Field("email") String email,
                                                          @Field("uniqueId") String uniqueId);

    @FormUrlEncoded
    @POST("member/email")
    Observable<GenericReplyData<MemberDto>> updateEmail(@Field("email") String email,
                                                        @Field("mobileId") String mobileId);

    /**
     * The new value travels as guluId. The reply is parsed as an authentication result rather than
     * a MemberDto.
     */
    @FormUrlEncoded
    @POST("member/username")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> updateUsername(@Field("guluId") String guluId,
                                                                         @Field("token") String token);

    /**
     * Both passwords travel in the form body. The reply is parsed as a GuluUserAuthenticateDto,
     * like the login methods.
     */
    @FormUrlEncoded
    @POST("member/password")
    Observable<GenericReplyData<GuluUserAuthenticateDto>> changePassword(@Field("oldPassword") String oldPassword,
                                                                         @Field("newPassword") String newPassword,
                                                                         @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("member/password/reset")
    Observable<GenericReplyData<String>> resetPassword(@Field("password") String password,
                                                       @Field("token") String token);

    /**
     * Only deviceId goes in the body. Nothing else from the member is sent besides the
     * interceptor's headers.
     */
    @FormUrlEncoded
    @POST("member/deactivate")
    Observable<GenericReplyData<String>> deactivateAccount(@Field("deviceId") String deviceId);

    /**
     * enabled is a boxed Boolean, so null leaves the field out rather than sending false.
     */
    @FormUrlEncoded
    @POST("member/marketing-notification")
    Observable<GenericReplyData<String>> updateMarketingNotification(@Field("enabled") Boolean enabled,
                                                                     @Field("token") String token);

    /**
     * Each RequestBody becomes a part named by its annotation. profileImage is a ready-made part
     * that carries its own name and filename, and null parts are skipped, so an update can send
     * only some pieces. token alone goes into the URL query. If every part is null, OkHttp refuses
     * to build an empty multipart body and the call fails before sending.
     */
    @Multipart
    @POST("member/profile")
    Observable<GenericReplyData<MemberDto>> updateMemberProfile(@Part("nickname") RequestBody nickname,
                                                                @Part MultipartBody.Part profileImage,
                                                                @Part("gender") RequestBody gender,
                                                                @Part("ageGroup") RequestBody ageGroup,
                                                                @Part("birthday") RequestBody birthday,
                                                                @Part("averageDinePerWeek") RequestBody averageDinePerWeek,
                                                                @Part("bio") RequestBody bio,
                                                                @Query("token") String token);

    /**
     * Every member/mobile method takes countryCode and mobile first. They differ in path and in
     * the third field: there is none here, mobileId for the OTP request, and deviceId for the
     * others.
     */
    @FormUrlEncoded
    @POST("member/mobile/update")
    Observable<GenericReplyData<String>> requestMobileUpdate(@Field("countryCode") String countryCode,
                                                             @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("member/mobile/invalid")
    Observable<GenericReplyData<String>> requestInvalidMobileUpdate(@Field("countryCode") String countryCode,
                                                                    @Field("mobile") String mobile,
                                                                    @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("member/mobile/otp")
    Observable<GenericReplyData<String>> sendUpdateMobileOtp(@Field("countryCode") String countryCode,
                                                             @Field("mobile") String mobile,
                                                             @Field("mobileId") String mobileId);

    @FormUrlEncoded
    @POST("member/mobile/sms/request")
    Observable<GenericReplyData<String>> requestUpdateMobileVerifySms(@Field("countryCode") String countryCode,
                                                                      @Field("mobile") String mobile,
                                                                      @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("member/mobile/sms/resend")
    Observable<GenericReplyData<String>> resendUpdateMobileSms(@Field("countryCode") String countryCode,
                                                               @Field("mobile") String mobile,
                                                               @Field("deviceId") String deviceId);

    /**
     * The code travels as smsCode here, while the auth methods send it as activationCode.
     */
    @FormUrlEncoded
    @POST("member/mobile/sms/verify")
    Observable<GenericReplyData<String>> verifyUpdateMobile(@Field("countryCode") String countryCode,
                                                            @Field("mobile") String mobile,
                                                            @Field("smsCode") String smsCode,
                                                            @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("member/mobile/phone/verify")
    Observable<GenericReplyData<String>> verifyUpdateMobileByPhone(@Field("countryCode") String countryCode,
                                                                   @Field("mobile") String mobile,
                                                                   @Field("deviceId") String deviceId);

    /**
     * Both identifiers are optional query values and are dropped when null.
     */
    @GET("member/summary")
    Observable<GenericReplyData<MemberSummaryDto>> getMemberSummary(@Query("memberId") String memberId,
                                                                    @Query("deviceId") String deviceId);

    /**
     * The whole contact list goes as one string field that the caller builds. Because it travels
     * in the POST body, a long list does not lengthen the URL.
     */
    @FormUrlEncoded
    @POST("member/friends")
    Observable<GenericReplyData<List<MobileContactDto>>> getFriendList(@Field("contacts") String contacts,
                                                                       @Field("lang") String lang);

    /**
     * Sends pushType and sessionId with the token. updateFcmToken below sends fcmToken with the
     * session token as a form field.
     */
    @FormUrlEncoded
    @POST("device/push-token")
    Observable<GenericReplyData<String>> registerPushToken(@Field("token") String token,
                                                           @Field("pushType") String pushType,
                                                           @Field("sessionId") String sessionId);

    @FormUrlEncoded
    @POST("device/fcm-token")
    Observable<GenericReplyData<String>> updateFcmToken(@Field("fcmToken") String fcmToken,
                                                        @Field("token") String token);

    // notifications

    @GET("notification/action-list")
    Observable<GenericReplyData<NotificationActionListDto>> getNotificationActionList(@Query("deviceId") String deviceId,
                                                                                      @Query("latestNotificationId") String latestNotificationId,
                                                                                      @Query("type") String type);

    /**
     * POSTs lastId and memberId and parses the reply as a NotificationListDto, the same type
     * getNotifications returns.
     */
    @FormUrlEncoded
    @POST("notifications/read")
    Observable<GenericReplyData<NotificationListDto>> markNotificationRead(@Field("lastId") String lastId,
                                                                           @Field("memberId") String memberId);

    // landing, restaurants and search

    @GET("landing/sections")
    Observable<GenericReplyData<List<LandingSectionDto>>> getLandingSections(@Query("latitude") Double latitude,
                                                                             @Query("longitude") Double longitude,
                                                                             @Query("token") String token);

    /**
     * Same path as the three-argument getLandingSections. This overload adds serviceType and
     * subServiceType in front, and Java picks it from the five arguments.
     */
    @GET("landing/sections")
    Observable<GenericReplyData<List<LandingSectionDto>>> getLandingSections(@Query("serviceType") String serviceType,
                                                                             @Query("subServiceType") String subServiceType,
                                                                             @Query("latitude") Double latitude,
                                                                             @Query("longitude") Double longitude,
                                                                             @Query("token") String token);

    /**
     * Like the sectioned landing call, but it adds a version value and replies with one
     * ServiceLandingDto instead of a list.
     */
    @GET("landing/service")
    Observable<GenericReplyData<ServiceLandingDto>> getServiceLanding(@Query("serviceType") String serviceType,
                                                                      @Query("subServiceType") String subServiceType,
                                                                      @Query("version") String version,
                                                                      @Query("latitude") Double latitude,
                                                                      @Query("longitude") Double longitude,
                                                                      @Query("token") String token);

    /**
     * adsCode and uid are both optional query values.
     */
    @GET("ads")
    Observable<GenericReplyData<AdsDto>> getAds(@Query("adsCode") String adsCode,
                                                @Query("uid") String uid);

    /**
     * All four identifiers are optional query values, each dropped when null. getRestaurant(null,
     * null, "ABC", id) requests restaurant?shortCode=ABC&deviceId=id.
     */
    @GET("restaurant")
    Observable<GenericReplyData<MobileRestaurantDto>> getRestaurant(@Query("restUrlId") String restUrlId,
                                                                    @Query("qrMapKey") String qrMapKey,
                                                                    @Query("shortCode") String shortCode,
                                                                    @Query("deviceId") String deviceId);

    /**
     * The menu reply is parsed as one RestaurantMenuDto.
     */
    @GET("restaurant/menu")
    Observable<GenericReplyData<RestaurantMenuDto>> getRestaurantMenu(@Query("restUrlId") String restUrlId,
                                                                      @Query("token") String token);

    /**
     * rating is a boxed Integer written in decimal, so 4 is sent as rating=4.
     */
    @FormUrlEncoded
    @POST("restaurant/rating")
    Observable<GenericReplyData<RestaurantRatingDto>> rateRestaurant(@Field("restUrlId") String restUrlId,
                                                                     @Field("rating") Integer rating,
                                                                     @Field("userId") String userId);

    /**
     * page is optional. When it is null the query carries only userId and token.
     */
    @GET("ratings")
    Observable<GenericReplyData<List<RestaurantRatingDto>>> getUserRatings(@Query("userId") String userId,
                                                                           @Query("page") Integer page,
                                                                           @Query("token") String token);

    /**
     * The three lookup lists each take only uid and parse as a list of their own DTO type.
     */
    @GET("search/areas")
    Observable<GenericReplyData<List<RestaurantAreaDto>>> getAreas(@Query("uid") String uid);

    @GET("search/cuisines")
    Observable<GenericReplyData<List<RestaurantCuisineMainDto>>> getCuisines(@Query("uid") String uid);

    @GET("search/display-tags")
    Observable<GenericReplyData<List<RestaurantDisplayTagDto>>> getDisplayTags(@Query("uid") String uid);

    /**
     * districtIds and allDistrictIds are single strings, so several ids have to be joined by the
     * caller. This differs from the List<String> dates of the banquet search, which Retrofit
     * repeats for each element.
     */
    @GET("search/landmarks")
    Observable<GenericReplyData<List<RestaurantAreaWithLandmarkDto>>> getLandmarks(@Query("districtIds") String districtIds,
                                                                                   @Query("allDistrictIds") String allDistrictIds,
                                                                                   @Query("uid") String uid);

    /**
     * district is a boxed Integer while distance is a String. page and size are optional, and each
     * is dropped when null.
     */
    @GET("search/restaurants")
    Observable<GenericReplyData<List<ElasticRestaurant>>> searchRestaurants(@Query("keyword") String keyword,
                                                                            @Query("district") Integer district,
                                                                            @Query("serviceType") String serviceType,
                                                                            @Query("distance") String distance,
                                                                            @Query("latitude") Double latitude,
                                                                            @Query("longitude") Double longitude,
                                                                            @Query("sort") String sort,
                                                                            @Query("page") Integer page,
                                                                            @Query("size") Integer size,
                                                                            @Query("deviceId") String deviceId,
                                                                            @Query("channel") String channel);

    /**
     * Returns a Call, so nothing is sent until the caller runs execute() or enqueue(). A Call can
     * be cancelled while in flight and runs only once; clone() gives a fresh one for a repeat.
     */
    @GET("search/suggestions")
    Call<GenericReplyData<List<MobileSuggesterDto>>> getKeywordSuggestions(@Query("keyword") String keyword,
                                                                           @Query("size") Integer size,
                                                                           @Query("lang") String lang);

    /**
     * Parsed directly as SearchResult<Doc>, with no GenericReplyData around it. fq comes before q
     * here.
     */
    @GET("search/select")
    Observable<SearchResult<Doc>> search(@Query("fq") String fq,
                                         @Query("q") String q,
                                         @Query("sort") String sort,
                                         @Query("start") Integer start,
                                         @Query("rows") Integer rows,
                                         @Query("group") String group);

    /**
     * This overload of search takes q before fq, the opposite of the Doc overload. Both are
     * Strings, so swapped arguments compile and send each value under the other name. Java tells
     * the overloads apart by six arguments against five.
     */
    @GET("search/buildings")
    Observable<SearchResult<Building>> search(@Query("q") String q,
                                              @Query("fq") String fq,
                                              @Query("start") Integer start,
                                              @Query("rows") Integer rows,
                                              @Query("sort") String sort);

    /**
     * Same path and argument order as the Building overload of search, but the fifth value goes as
     * mandatoryFq instead of sort.
     */
    @GET("search/buildings")
    Observable<SearchResult<Building>> searchBuildings(@Query("q") String q,
                                                       @Query("fq") String fq,
                                                       @Query("start") Integer start,
                                                       @Query("rows") Integer rows,
                                                       @Query("mandatoryFq") String mandatoryFq);

    /**
     * A Call that the caller runs and may cancel, like getKeywordSuggestions. Unlike the
     * SearchResult methods, its reply comes inside GenericReplyData.
     */
    @GET("search/address")
    Call<GenericReplyData<List<LocationSearch>>> searchAddress(@Query("query") String query,
                                                               @Query("countryCode") String countryCode,
                                                               @Query("deviceId") String deviceId);

    /**
     * page and withRestaurants are boxed and left out when null. The other four values are
     * optional Strings.
     */
    @GET("folder")
    Observable<GenericReplyData<MobileFolderDto>> getFolder(@Query("folderCode") String folderCode,
                                                            @Query("qrMapKey") String qrMapKey,
                                                            @Query("page") Integer page,
                                                            @Query("withRestaurants") Boolean withRestaurants,
                                                            @Query("parentCode") String parentCode,
                                                            @Query("lang") String lang);

    /**
     * page is optional. Without it the request carries only lang.
     */
    @GET("folders")
    Observable<GenericReplyData<List<MobileFolderSummaryDto>>> getFolderList(@Query("page") Integer page,
                                                                             @Query("lang") String lang);

    /**
     * The reply's data is the redirect target as a plain String.
     */
    @GET("redirect")
    Observable<GenericReplyData<String>> getRedirectUrl(@Query("ticketId") String ticketId,
                                                        @Query("deviceId") String deviceId);

    // bookmarks

    @GET("bookmarks")
    Observable<GenericReplyData<List<MobileRestaurantSummaryDto>>> getBookmarkList(@Query("token") String token);

    /**
     * The whole id list goes as one string field built by the caller, in the POST body rather than
     * the URL.
     */
    @FormUrlEncoded
    @POST("bookmarks/sort")
    Observable<GenericReplyData<String>> sortBookmarks(@Field("restUrlIds") String restUrlIds,
                                                       @Field("token") String token);

    /**
     * Same id field as sortBookmarks, but it sends deviceId where sortBookmarks sends token.
     */
    @FormUrlEncoded
    @POST("bookmarks/sync")
    Observable<GenericReplyData<String>> syncBookmarks(@Field("restUrlIds") String restUrlIds,
                                                       @Field("deviceId") String deviceId);

    // reviews

    @GET("review")
    Observable<GenericReplyData<ShopReviewDto>> getReview(@Query("restUrlId") String restUrlId,
                                                          @Query("reviewId") String reviewId,
                                                          @Query("deviceId") String deviceId);

    /**
     * fromReviewId and size are optional query values, dropped when null.
     */
    @GET("reviews/member")
    Observable<GenericReplyData<List<ShopReviewDto>>> getReviews(@Query("memberId") String memberId,
                                                                 @Query("fromReviewId") String fromReviewId,
                                                                 @Query("size") Integer size,
                                                                 @Query("token") String token);

    /**
     * The token comes second here, while getReviews takes it last. All four are query values that
     * are dropped when null.
     */
    @GET("reviews/restaurant")
    Observable<GenericReplyData<List<ShopReviewDto>>> getShopReviews(@Query("restUrlId") String restUrlId,
                                                                     @Query("token") String token,
                                                                     @Query("anchorId") String anchorId,
                                                                     @Query("size") Integer size);

    /**
     * All six values are optional query parameters, so any combination of reply anchors can be
     * left out.
     */
    @GET("review/replies")
    Observable<GenericReplyData<ShopReviewReplyListDto>> getReplies(@Query("restUrlId") String restUrlId,
                                                                    @Query("reviewId") String reviewId,
                                                                    @Query("replyToId") String replyToId,
                                                                    @Query("fromReplyId") String fromReplyId,
                                                                    @Query("fromSubReplyId") String fromSubReplyId,
                                                                    @Query("size") Integer size);

    /**
     * replyToId is dropped when null, so the body then carries only reviewId and content.
     */
    @FormUrlEncoded
    @POST("review/reply")
    Observable<GenericReplyData<ShopReviewReplyDto>> addReply(@Field("reviewId") String reviewId,
                                                              @Field("replyToId") String replyToId,
                                                              @Field("content") String content);

    /**
     * A multipart request without photos. Each RequestBody becomes a part under its annotated
     * name, audioFile carries its own name and filename, and any null part is simply not added.
     */
    @Multipart
    @POST("review")
    Observable<GenericReplyData<ShopReviewDto>> addReview(@Part("restUrlId") RequestBody restUrlId,
                                                          @Part("content") RequestBody content,
                                                          @Part("sentiment") RequestBody sentiment,
                                                          @Part MultipartBody.Part audioFile,
                                                          @Part("audioDuration") RequestBody audioDuration,
                                                          @Part("deviceId") RequestBody deviceId);

    /**
     * Retrofit adds each array element as its own part, so three photos become three parts. Java
     * picks this overload from the seventh argument.
     */
    @Multipart
    @POST("review")
    Observable<GenericReplyData<ShopReviewDto>> addReview(@Part("restUrlId") RequestBody restUrlId,
                                                          @Part("content") RequestBody content,
                                                          @Part("sentiment") RequestBody sentiment,
                                                          @Part MultipartBody.Part audioFile,
                                                          @Part("audioDuration") RequestBody audioDuration,
                                                          @Part("deviceId") RequestBody deviceId,
                                                          @Part MultipartBody.Part[] photoFiles);

    /**
     * reviewId and replyId are both optional and are left out when null. reasons is a single
     * string field.
     */
    @FormUrlEncoded
    @POST("review/report")
    Observable<GenericReplyData<String>> reportReview(@Field("reviewId") String reviewId,
                                                      @Field("replyId") String replyId,
                                                      @Field("reasons") String reasons);

    /**
     * cursor and size are optional query values. The reply is parsed as one
     * ShopReviewPhotoListDto.
     */
    @GET("photos")
    Observable<GenericReplyData<ShopReviewPhotoListDto>> fetchPhotos(@Query("restUrlId") String restUrlId,
                                                                     @Query("cursor") String cursor,
                                                                     @Query("size") Integer size,
                                                                     @Query("token") String token);

    // tickets (shared)

    @FormUrlEncoded
    @POST("ticket/share/use")
    Observable<GenericReplyData<String>> useSharedTicket(@Field("serviceType") String serviceType,
                                                         @Field("ticketId") String ticketId,
                                                         @Field("deviceId") String deviceId);

    /**
     * All three values go into the query string, and each is dropped when null.
     */
    @GET("ticket/invitees")
    Observable<GenericReplyData<TicketInviteeListDto>> getTicketInvitees(@Query("serviceType") String serviceType,
                                                                         @Query("refId") String refId,
                                                                         @Query("token") String token);

    /**
     * Posts four fields that identify the ticket and the invitee. The reply is only a String.
     */
    @FormUrlEncoded
    @POST("ticket/invitees/remove")
    Observable<GenericReplyData<String>> removeTicketInvitee(@Field("serviceType") String serviceType,
                                                             @Field("refId") String refId,
                                                             @Field("participantId") String participantId,
                                                             @Field("memberId") String memberId);

    /**
     * memberIds is one string field built by the caller, not a repeated parameter.
     */
    @FormUrlEncoded
    @POST("ticket/friends")
    Observable<GenericReplyData<String>> shareToFriends(@Field("entityId") String entityId,
                                                        @Field("memberIds") String memberIds,
                                                        @Field("lang") String lang);

    /**
     * Same as shareToFriends with a serviceType field added in front.
     */
    @FormUrlEncoded
    @POST("ticket/friends/service")
    Observable<GenericReplyData<String>> shareServiceToFriends(@Field("serviceType") String serviceType,
                                                               @Field("entityId") String entityId,
                                                               @Field("memberIds") String memberIds,
                                                               @Field("lang") String lang);

    /**
     * Shares a product by productCode instead of an entityId, again with memberIds as one string.
     */
    @FormUrlEncoded
    @POST("ticket/friends/product")
    Observable<GenericReplyData<String>> shareProductToFriends(@Field("productCode") String productCode,
                                                               @Field("memberIds") String memberIds,
                                                               @Field("lang") String lang);

    // queue

    @GET("queue/ticket")
    Observable<GenericReplyData<MobileQueueTicketDto>> getQueueTicket(@Query("ticketId") String ticketId,
                                                                      @Query("deviceId") String deviceId);

    /**
     * Looks a ticket up by code instead of ticketId and returns the same MobileQueueTicketDto.
     */
    @GET("queue/ticket/code")
    Observable<GenericReplyData<MobileQueueTicketDto>> getQueueTicketByCode(@Query("code") String code,
                                                                            @Query("deviceId") String deviceId);

    /**
     * The list is declared as ArrayList, and Gson fills one with the parsed entries.
     */
    @GET("queue/tickets")
    Observable<GenericReplyData<ArrayList<MobileQueueTicketDto>>> getQueueTickets(@Query("token") String token);

    /**
     * tagId and deviceId are optional query values.
     */
    @GET("queue/details")
    Observable<GenericReplyData<List<MobileQueueDetailDto>>> getQueueDetails(@Query("tagId") String tagId,
                                                                             @Query("deviceId") String deviceId);

    /**
     * Posts the ticket id with the token as form fields.
     */
    @FormUrlEncoded
    @POST("queue/ticket/delete")
    Observable<GenericReplyData<String>> deleteQueueTicket(@Field("ticketId") String ticketId,
                                                           @Field("token") String token);

    /**
     * Sends the number and lang and replies with a MobileQueueTicketDto.
     */
    @FormUrlEncoded
    @POST("queue/ticket/paper")
    Observable<GenericReplyData<MobileQueueTicketDto>> transformTicketFromPaper(@Field("number") String number,
                                                                                @Field("lang") String lang);

    /**
     * status is a String here, while the turbo variant below sends action as a boxed Integer.
     * Mixing them up fails to compile.
     */
    @FormUrlEncoded
    @POST("queue/ticket/confirmation")
    Observable<GenericReplyData<MobileQueueTicketDto>> updateQueueTicketConfirmation(@Field("refId") String refId,
                                                                                     @Field("status") String status,
                                                                                     @Field("deviceId") String deviceId);

    /**
     * action is written in decimal and dropped when null.
     */
    @FormUrlEncoded
    @POST("queue/ticket/turbo-confirmation")
    Observable<GenericReplyData<MobileQueueTicketDto>> updateTurboTicketConfirmation(@Field("refId") String refId,
                                                                                     @Field("action") Integer action,
                                                                                     @Field("deviceId") String deviceId);

    /**
     * ticketCode and sign are both query values.
     */
    @GET("queue/preorder/menu")
    Observable<GenericReplyData<MobilePreorderMenuDto>> getPreorderMenu(@Query("ticketCode") String ticketCode,
                                                                        @Query("sign") String sign);

    /**
     * Posts the same three fields as submitPreorder, with orderItems as one string the caller
     * builds.
     */
    @FormUrlEncoded
    @POST("queue/preorder/preview")
    Observable<GenericReplyData<MobilePreorderPreviewDto>> previewPreorder(@Field("ticketId") String ticketId,
                                                                           @Field("orderItems") String orderItems,
                                                                           @Field("sign") String sign);

    /**
     * Replies with only a String. The preview's MobilePreorderPreviewDto is not returned again on
     * submission.
     */
    @FormUrlEncoded
    @POST("queue/preorder")
    Observable<GenericReplyData<String>> submitPreorder(@Field("ticketId") String ticketId,
                                                        @Field("orderItems") String orderItems,
                                                        @Field("sign") String sign);

    // reservation

    @GET("reservation")
    Observable<GenericReplyData<MobileReservationDto>> getReservation(@Query("reservationId") String reservationId,
                                                                      @Query("deviceId") String deviceId);

    /**
     * The list is declared as ArrayList and filled by Gson.
     */
    @GET("reservations")
    Observable<GenericReplyData<ArrayList<MobileReservationDto>>> getReservationList(@Query("token") String token);

    /**
     * Posts the reservation id and token as form fields.
     */
    @FormUrlEncoded
    @POST("reservation/delete")
    Observable<GenericReplyData<String>> deleteReservation(@Field("reservationId") String reservationId,
                                                           @Field("token") String token);

    /**
     * replyReservation and respondReservation send the same reservationId and response to
     * different paths. This one identifies the caller with token, the other with sessionId.
     */
    @FormUrlEncoded
    @POST("reservation/reply")
    Observable<GenericReplyData<String>> replyReservation(@Field("reservationId") String reservationId,
                                                          @Field("response") String response,
                                                          @Field("token") String token);

    @FormUrlEncoded
    @POST("reservation/respond")
    Observable<GenericReplyData<String>> respondReservation(@Field("reservationId") String reservationId,
                                                            @Field("response") String response,
                                                            @Field("sessionId") String sessionId);

    /**
     * Sends status as a String, like the queue ticket confirmation.
     */
    @FormUrlEncoded
    @POST("reservation/confirmation")
    Observable<GenericReplyData<String>> updateReservationConfirmation(@Field("refId") String refId,
                                                                       @Field("status") String status,
                                                                       @Field("deviceId") String deviceId);

    // appointment

    @FormUrlEncoded
    @POST("appointment")
    Observable<GenericReplyData<MobileAppointmentDto>> createAppointment(@Field("restUrlId") String restUrlId,
                                                                         @Field("timestamp") Long timestamp,
                                                                         @Field("staffList") String staffList,
                                                                         @Field("resourceList") String resourceList,
                                                                         @Field("remarks") String remarks,
                                                                         @Field("surname") String surname,
                                                                         @Field("givenName") String givenName,
                                                                         @Field("gender") String gender,
                                                                         @Field("mobile") String mobile,
                                                                         @Field("email") String email,
                                                                         @Field("paymentCode") String paymentCode,
                                                                         @Field("cardType") String cardType,
                                                                         @Field("clientType") Integer clientType,
                                                                         @Field("clientVersion") String clientVersion,
                                                                         @Field("customMemberType") String customMemberType,
                                                                         @Field("deviceId") String deviceId);

    /**
     * restUrlId and deviceId are optional query values.
     */
    @GET("appointment/service")
    Observable<GenericReplyData<MobileAppointmentServiceDetailDto>> getAppointmentServiceDetail(@Query("restUrlId") String restUrlId,
                                                                                                @Query("deviceId") String deviceId);

    /**
     * getAppointment and getSfAppointment take the same parameters but read from different paths,
     * and both are parsed as MobileAppointmentDto.
     */
    @GET("appointment")
    Observable<GenericReplyData<MobileAppointmentDto>> getAppointment(@Query("appointmentId") String appointmentId,
                                                                      @Query("deviceId") String deviceId);

    @GET("appointment/sf")
    Observable<GenericReplyData<MobileAppointmentDto>> getSfAppointment(@Query("appointmentId") String appointmentId,
                                                                        @Query("deviceId") String deviceId);

    /**
     * The token is the only explicit parameter.
     */
    @GET("appointments")
    Observable<GenericReplyData<List<MobileAppointmentDto>>> getMyAppointments(@Query("token") String token);

    /**
     * deleteAppointment and deleteSfAppointment post the same two fields to different paths.
     */
    @FormUrlEncoded
    @POST("appointment/delete")
    Observable<GenericReplyData<String>> deleteAppointment(@Field("appointmentId") String appointmentId,
                                                           @Field("token") String token);

    @FormUrlEncoded
    @POST("appointment/sf/delete")
    Observable<GenericReplyData<String>> deleteSfAppointment(@Field("appointmentId") String appointmentId,
                                                             @Field("token") String token);

    // takeaway

    @GET("takeaway/menu")
    Observable<GenericReplyData<TakeawayMenuDto>> getTakeawayMenu(@Query("restUrlId") String restUrlId,
                                                                  @Query("deviceId") String deviceId);

    /**
     * Four query values. The reply is parsed as a MenuItemDetailDto.
     */
    @GET("takeaway/menu/item")
    Observable<GenericReplyData<MenuItemDetailDto>> getMenuItemDetail(@Query("restUrlId") String restUrlId,
                                                                      @Query("menuCode") String menuCode,
                                                                      @Query("itemCode") String itemCode,
                                                                      @Query("lang") String lang);

    /**
     * The coordinates are boxed Doubles posted as form fields in Double.toString form. A null
     * coordinate is dropped from the body.
     */
    @FormUrlEncoded
    @POST("takeaway/delivery/check")
    Observable<GenericReplyData<String>> checkDeliveryAddress(@Field("latitude") Double latitude,
                                                              @Field("longitude") Double longitude,
                                                              @Field("restUrlId") String restUrlId,
                                                              @Field("menuCode") String menuCode,
                                                              @Field("lang") String lang);

    /**
     * menuBasket goes as one string field built by the caller.
     */
    @FormUrlEncoded
    @POST("takeaway/coupons")
    Observable<GenericReplyData<MobileEcouponProductListDto>> getTakeawayEcouponProductList(@Field("menuBasket") String menuBasket,
                                                                                            @Field("restUrlId") String restUrlId,
                                                                                            @Field("deviceId") String deviceId);

    /**
     * Sends eleven fields. The basket travels as menuBasket here, while createTakeaway sends the
     * chosen items as selectedItems.
     */
    @FormUrlEncoded
    @POST("takeaway/preview")
    Observable<GenericReplyData<MobileTakeawayPreviewDto>> getTakeawayPreview(@Field("restUrlId") String restUrlId,
                                                                              @Field("takeawayType") String takeawayType,
                                                                              @Field("menuCode") String menuCode,
                                                                              @Field("menuBasket") String menuBasket,
                                                                              @Field("promotionCode") String promotionCode,
                                                                              @Field("productIds") String productIds,
                                                                              @Field("ecouponInfoIds") String ecouponInfoIds,
                                                                              @Field("latitude") Double latitude,
                                                                              @Field("longitude") Double longitude,
                                                                              @Field("address") String address,
                                                                              @Field("deviceId") String deviceId);

    /**
     * Sends nineteen fields, nearly all optional Strings, so the order of the arguments is the
     * only check between neighbours of the same type. time is a boxed Long written in decimal.
     */
    @FormUrlEncoded
    @POST("takeaway")
    Observable<GenericReplyData<MobileTakeawayDto>> createTakeaway(@Field("restUrlId") String restUrlId,
                                                                   @Field("takeawayType") String takeawayType,
                                                                   @Field("menuCode") String menuCode,
                                                                   @Field("selectedItems") String selectedItems,
                                                                   @Field("remarks") String remarks,
                                                                   @Field("time") Long time,
                                                                   @Field("address") String address,
                                                                   @Field("latitude") Double latitude,
                                                                   @Field("longitude") Double longitude,
                                                                   @Field("tableNumber") String tableNumber,
                                                                   @Field("mobile") String mobile,
                                                                   @Field("email") String email,
                                                                   @Field("paymentCode") String paymentCode,
                                                                   @Field("cardType") String cardType,
                                                                   @Field("channel") String channel,
                                                                   @Field("promotionCode") String promotionCode,
                                                                   @Field("productIds") String productIds,
                                                                   @Field("ecouponInfoIds") String ecouponInfoIds,
                                                                   @Field("deviceId") String deviceId);

    /**
     * Sends the payment choice for an existing takeaway by takeawayId.
     */
    @FormUrlEncoded
    @POST("takeaway/pay")
    Observable<GenericReplyData<MobileTakeawayDto>> payTakeaway(@Field("takeawayId") String takeawayId,
                                                                @Field("paymentCode") String paymentCode,
                                                                @Field("cardType") String cardType,
                                                                @Field("deviceId") String deviceId);

    /**
     * Only takeawayId and deviceId are sent.
     */
    @FormUrlEncoded
    @POST("takeaway/finish")
    Observable<GenericReplyData<MobileTakeawayDto>> finishTakeaway(@Field("takeawayId") String takeawayId,
                                                                   @Field("deviceId") String deviceId);

    /**
     * Both values go into the query string.
     */
    @GET("takeaway")
    Observable<GenericReplyData<MobileTakeawayDto>> getTakeaway(@Query("takeawayId") String takeawayId,
                                                                @Query("deviceId") String deviceId);

    /**
     * The token is the only explicit parameter.
     */
    @GET("takeaways")
    Observable<GenericReplyData<List<MobileTakeawayDto>>> fetchTakeaways(@Query("token") String token);

    /**
     * Posts the takeaway id with the token.
     */
    @FormUrlEncoded
    @POST("takeaway/delete")
    Observable<GenericReplyData<String>> deleteTakeaway(@Field("takeawayId") String takeawayId,
                                                        @Field("token") String token);

    /**
     * The reply is parsed as one MobileTakeawayDeliveryDetailDto.
     */
    @GET("takeaway/delivery")
    Observable<GenericReplyData<MobileTakeawayDeliveryDetailDto>> getTakeawayDeliveryDetail(@Query("takeawayId") String takeawayId,
                                                                                            @Query("token") String token);

    // banquet

    @GET("banquet/search-options")
    Observable<GenericReplyData<MobileBanquetSearchOptionsDto>> getBanquetSearchOptions(@Query("deviceId") String deviceId);

    /**
     * dates is a List<String> query, so Retrofit repeats the name for each element: ["a", "b"]
     * becomes dates=a&dates=b, and an empty list adds nothing. Entries in the reply pass through
     * the shared Gson's summary adapter, so an entry with a code field is read as a
     * MobileFolderSummaryDto.
     */
    @GET("banquet/restaurants")
    Observable<GenericReplyData<List<MobileRestaurantSummaryDto>>> searchBanquetRestaurants(@Query("dates") List<String> dates,
                                                                                            @Query("timeSessionId") String timeSessionId,
                                                                                            @Query("numberOfTables") Integer numberOfTables,
                                                                                            @Query("districtId") String districtId,
                                                                                            @Query("deviceId") String deviceId);

    /**
     * dates is repeated per element as in the restaurant search. numberOfTables is dropped when
     * null.
     */
    @GET("banquet/preview")
    Observable<GenericReplyData<MobileBanquetPreviewDto>> fetchBanquetPreview(@Query("restUrlId") String restUrlId,
                                                                              @Query("dates") List<String> dates,
                                                                              @Query("timeSessionId") String timeSessionId,
                                                                              @Query("numberOfTables") Integer numberOfTables,
                                                                              @Query("deviceId") String deviceId);

    /**
     * Takes a single date as a boxed Long, where the search and preview take a list of date
     * strings.
     */
    @FormUrlEncoded
    @POST("banquet")
    Observable<GenericReplyData<MobileBanquetDto>> requestBanquet(@Field("restUrlId") String restUrlId,
                                                                  @Field("date") Long date,
                                                                  @Field("timeSessionId") String timeSessionId,
                                                                  @Field("numberOfTables") Integer numberOfTables,
                                                                  @Field("banquetTypeCode") String banquetTypeCode,
                                                                  @Field("remarks") String remarks,
                                                                  @Field("name") String name,
                                                                  @Field("mobile") String mobile,
                                                                  @Field("lang") String lang);

    /**
     * banquetId and lang are query values.
     */
    @GET("banquet")
    Observable<GenericReplyData<MobileBanquetDto>> getBanquet(@Query("banquetId") String banquetId,
                                                              @Query("lang") String lang);

    /**
     * Lists banquets by userId instead of a token.
     */
    @GET("banquets")
    Observable<GenericReplyData<List<MobileBanquetDto>>> getBanquetTickets(@Query("userId") String userId);

    /**
     * Posts the banquet id with userId.
     */
    @FormUrlEncoded
    @POST("banquet/delete")
    Observable<GenericReplyData<String>> deleteBanquetTicket(@Field("banquetId") String banquetId,
                                                             @Field("userId") String userId);

    // e-coupons

    // Asked for when the member shares the coupon outside the app: the coupon waits as a gift by
    // link, whose code (the reply's transactionId) the shared link carries.
    @FormUrlEncoded
    @POST("ecoupon/gift/link")
    Observable<GenericReplyData<MobileEcouponDto>> getEcoupon(@Field("infoId") String infoId,
                                                              @Field("lang") String lang);

    /**
     * This overload of getEcoupon is a GET with four optional identifiers, each dropped when null.
     * Java picks it over the two-argument gift-link POST because it takes five arguments.
     */
    @GET("ecoupon")
    Observable<GenericReplyData<MobileEcouponDto>> getEcoupon(@Query("ecouponId") String ecouponId,
                                                              @Query("ecouponCode") String ecouponCode,
                                                              @Query("refId") String refId,
                                                              @Query("infoId") String infoId,
                                                              @Query("deviceId") String deviceId);

    /**
     * Looks a coupon up by code and returns the same MobileEcouponDto.
     */
    @GET("ecoupon/code")
    Observable<GenericReplyData<MobileEcouponDto>> getEcouponByCode(@Query("code") String code,
                                                                    @Query("deviceId") String deviceId);

    /**
     * Both overloads post to ecoupon/request. This one sends four identifiers and lang, the other
     * sends ecouponId and token. A method never sends fields it does not declare.
     */
    @FormUrlEncoded
    @POST("ecoupon/request")
    Observable<GenericReplyData<MobileEcouponDto>> requestEcoupon(@Field("ecouponId") String ecouponId,
                                                                  @Field("ecouponCode") String ecouponCode,
                                                                  @Field("refId") String refId,
                                                                  @Field("infoId") String infoId,
                                                                  @Field("lang") String lang);

    @FormUrlEncoded
    @POST("ecoupon/request")
    Observable<GenericReplyData<MobileEcouponDto>> requestEcoupon(@Field("ecouponId") String ecouponId,
                                                                  @Field("token") String token);

    /**
     * lang and mobileId are optional query values.
     */
    @GET("ecoupon/sections")
    Observable<GenericReplyData<List<MobileEcouponSectionDto>>> getEcouponSections(@Query("lang") String lang,
                                                                                   @Query("mobileId") String mobileId);

    /**
     * The token is the only explicit parameter. The result is filled into an ArrayList.
     */
    @GET("ecoupon/tickets")
    Observable<GenericReplyData<ArrayList<MobileEcouponDto>>> getEcouponTickets(@Query("token") String token);

    /**
     * Entries pass through the shared Gson's summary adapter, so an entry with a code field is
     * read as a MobileFolderSummaryDto even though the list is declared as restaurants.
     */
    @GET("ecoupon/restaurants")
    Observable<GenericReplyData<ArrayList<MobileRestaurantSummaryDto>>> getEcouponRestaurants(@Query("ecouponId") String ecouponId,
                                                                                              @Query("page") Integer page,
                                                                                              @Query("lang") String lang);

    /**
     * Same reply handling as getEcouponRestaurants, with the lookup keyed by productCode.
     */
    @GET("product/restaurants")
    Observable<GenericReplyData<ArrayList<MobileRestaurantSummaryDto>>> getProductRestaurants(@Query("productCode") String productCode,
                                                                                             @Query("page") Integer page,
                                                                                             @Query("lang") String lang);

    /**
     * firstRequest is a boxed Boolean: null leaves it out, which is not the same request as false.
     */
    @GET("ecoupon/ticket-code")
    Observable<GenericReplyData<String>> getEcouponTicketCode(@Query("infoId") String infoId,
                                                              @Query("firstRequest") Boolean firstRequest,
                                                              @Query("deviceId") String deviceId);

    /**
     * Posts the promotion code with deviceId and replies with a MobileEcouponDto.
     */
    @FormUrlEncoded
    @POST("ecoupon/promotion")
    Observable<GenericReplyData<MobileEcouponDto>> redeemEcouponPromotion(@Field("promotionCode") String promotionCode,
                                                                          @Field("deviceId") String deviceId);

    /**
     * qrCode and redeemCode are both optional and are dropped when null.
     */
    @FormUrlEncoded
    @POST("ecoupon/redeem")
    Observable<GenericReplyData<MobileRedeemResultDto>> redeemEcoupon(@Field("qrCode") String qrCode,
                                                                      @Field("redeemCode") String redeemCode,
                                                                      @Field("deviceId") String deviceId);

    /**
     * message is dropped when null, so a gift can be sent without it.
     */
    @FormUrlEncoded
    @POST("ecoupon/gift")
    Observable<GenericReplyData<String>> sendEcouponGift(@Field("infoId") String infoId,
                                                         @Field("mobileId") String mobileId,
                                                         @Field("message") String message,
                                                         @Field("deviceId") String deviceId);

    /**
     * notify is a boxed Boolean, sent as "true" or "false" and left out when null.
     */
    @FormUrlEncoded
    @POST("ecoupon/gift/respond")
    Observable<GenericReplyData<String>> respondEcouponGift(@Field("refId") String refId,
                                                            @Field("status") String status,
                                                            @Field("notify") Boolean notify,
                                                            @Field("deviceId") String deviceId);

    /**
     * Only infoId and deviceId are sent.
     */
    @FormUrlEncoded
    @POST("ecoupon/transfer/cancel")
    Observable<GenericReplyData<String>> cancelEcouponTransfer(@Field("infoId") String infoId,
                                                               @Field("deviceId") String deviceId);

    /**
     * accept is a boxed Boolean, sent as "true" or "false" and left out when null.
     */
    @FormUrlEncoded
    @POST("transaction/status")
    Observable<GenericReplyData<String>> updateTransactionStatus(@Field("transactionId") String transactionId,
                                                                 @Field("status") String status,
                                                                 @Field("accept") Boolean accept,
                                                                 @Field("deviceId") String deviceId);

    // express ticket vouchers

    @GET("voucher-group")
    Observable<GenericReplyData<ExpressTicketVoucherGroupDto>> getExpressTicketVoucherGroup(@Query("voucherGroupCode") String voucherGroupCode,
                                                                                            @Query("deviceId") String deviceId);

    /**
     * The list takes deviceId and is declared as List. The tickets variant below takes token and
     * is declared as ArrayList.
     */
    @GET("voucher-groups")
    Observable<GenericReplyData<List<ExpressTicketVoucherGroupSummaryDto>>> getExpressTicketVoucherGroupList(@Query("deviceId") String deviceId);

    /**
     * Gson fills an ArrayList with the summaries.
     */
    @GET("voucher-groups/tickets")
    Observable<GenericReplyData<ArrayList<ExpressTicketVoucherGroupSummaryDto>>> getExpressTicketVoucherGroups(@Query("token") String token);

    // products and orders

    @GET("product")
    Observable<GenericReplyData<RackProductDetailDto>> getProductDetail(@Query("productCode") String productCode,
                                                                        @Query("deviceId") String deviceId);

    /**
     * page and size are boxed Integers, dropped when null.
     */
    @GET("product/category")
    Observable<GenericReplyData<RackProductCategoryDto>> getProductCategory(@Query("category") String category,
                                                                            @Query("page") Integer page,
                                                                            @Query("size") Integer size,
                                                                            @Query("rackState") String rackState);

    /**
     * fetchProductRelatedProducts and fetchRestaurantRelatedProducts use separate paths keyed by
     * productCode and restUrlId respectively.
     */
    @GET("product/related")
    Observable<GenericReplyData<ArrayList<RackProductSummaryDto>>> fetchProductRelatedProducts(@Query("productCode") String productCode,
                                                                                               @Query("page") Integer page,
                                                                                               @Query("size") Integer size,
                                                                                               @Query("lang") String lang);

    /**
     * Same paging values as the product variant, keyed by restUrlId.
     */
    @GET("restaurant/products")
    Observable<GenericReplyData<ArrayList<RackProductSummaryDto>>> fetchRestaurantRelatedProducts(@Query("restUrlId") String restUrlId,
                                                                                                  @Query("page") Integer page,
                                                                                                  @Query("size") Integer size,
                                                                                                  @Query("lang") String lang);

    /**
     * Sends restUrlId and productCode together to the plural path products/related, unlike the two
     * fetch methods above.
     */
    @GET("products/related")
    Observable<GenericReplyData<ArrayList<RackProductSummaryDto>>> getRelatedProducts(@Query("restUrlId") String restUrlId,
                                                                                      @Query("productCode") String productCode,
                                                                                      @Query("size") Integer size,
                                                                                      @Query("deviceId") String deviceId);

    /**
     * size and deviceId are the only values sent.
     */
    @GET("products/recommended")
    Observable<GenericReplyData<ArrayList<RackProductSummaryDto>>> getRecommendProducts(@Query("size") Integer size,
                                                                                        @Query("deviceId") String deviceId);

    /**
     * refId and deviceId are query values.
     */
    @GET("campaign/product")
    Observable<GenericReplyData<MobileCampaignProductDto>> getCampaignProduct(@Query("refId") String refId,
                                                                              @Query("deviceId") String deviceId);

    /**
     * countryCode is the only parameter.
     */
    @GET("product/delivery-locations")
    Observable<GenericReplyData<List<DeliveryLocationDto>>> getDeliveryLocations(@Query("countryCode") String countryCode);

    /**
     * products goes as one string field built by the caller.
     */
    @FormUrlEncoded
    @POST("product/coupons")
    Observable<GenericReplyData<MobileEcouponProductListDto>> fetchEcouponProductList(@Field("products") String products,
                                                                                      @Field("deviceId") String deviceId);

    /**
     * withCoupons is a boxed Boolean sent as "true" or "false" and left out when null. The other
     * nine values are optional Strings.
     */
    @FormUrlEncoded
    @POST("product/preview")
    Observable<GenericReplyData<MobileRackProductPreviewDto>> previewRackProduct(@Field("products") String products,
                                                                                 @Field("deliveryType") String deliveryType,
                                                                                 @Field("deliveryLocationCode") String deliveryLocationCode,
                                                                                 @Field("withCoupons") Boolean withCoupons,
                                                                                 @Field("promotionCode") String promotionCode,
                                                                                 @Field("productIds") String productIds,
                                                                                 @Field("ecouponInfoIds") String ecouponInfoIds,
                                                                                 @Field("paymentCode") String paymentCode,
                                                                                 @Field("cardType") String cardType,
                                                                                 @Field("deviceId") String deviceId);

    /**
     * totalPrice and chargePrice are BigDecimals written with toString, so new BigDecimal("12.50")
     * is sent as 12.50 with its scale kept. Seventeen fields are sent, and shipToBillingAddress is
     * a String, not a Boolean.
     */
    @FormUrlEncoded
    @POST("product/order")
    Observable<GenericReplyData<MobileRackProductOrderDto>> createRackProductOrder(@Field("email") String email,
                                                                                   @Field("name") String name,
                                                                                   @Field("mobile") String mobile,
                                                                                   @Field("deliveryAddress") String deliveryAddress,
                                                                                   @Field("deliveryLocationCode") String deliveryLocationCode,
                                                                                   @Field("deliveryType") String deliveryType,
                                                                                   @Field("products") String products,
                                                                                   @Field("totalPrice") BigDecimal totalPrice,
                                                                                   @Field("chargePrice") BigDecimal chargePrice,
                                                                                   @Field("restUrlId") String restUrlId,
                                                                                   @Field("pickupTime") Long pickupTime,
                                                                                   @Field("paymentCode") String paymentCode,
                                                                                   @Field("cardType") String cardType,
                                                                                   @Field("companyName") String companyName,
                                                                                   @Field("shipToBillingAddress") String shipToBillingAddress,
                                                                                   @Field("billingAddress") String billingAddress,
                                                                                   @Field("deviceId") String deviceId);

    /**
     * This overload posts to campaign/product/order with the same fields reordered: token and
     * deviceId lead, then payment, prices and products, and token is added. Java picks it because
     * it takes eighteen arguments. With so many Strings, a shift inside either list still
     * compiles.
     */
    @FormUrlEncoded
    @POST("campaign/product/order")
    Observable<GenericReplyData<MobileRackProductOrderDto>> createRackProductOrder(@Field("token") String token,
                                                                                   @Field("deviceId") String deviceId,
                                                                                   @Field("paymentCode") String paymentCode,
                                                                                   @Field("cardType") String cardType,
                                                                                   @Field("totalPrice") BigDecimal totalPrice,
                                                                                   @Field("chargePrice") BigDecimal chargePrice,
                                                                                   @Field("products") String products,
                                                                                   @Field("deliveryType") String deliveryType,
                                                                                   @Field("email") String email,
                                                                                   @Field("name") String name,
                                                                                   @Field("mobile") String mobile,
                                                                                   @Field("deliveryAddress") String deliveryAddress,
                                                                                   @Field("deliveryLocationCode") String deliveryLocationCode,
                                                                                   @Field("restUrlId") String restUrlId,
                                                                                   @Field("pickupTime") Long pickupTime,
                                                                                   @Field("companyName") String companyName,
                                                                                   @Field("shipToBillingAddress") String shipToBillingAddress,
                                                                                   @Field("billingAddress") String billingAddress);

    /**
     * payRackProductOrder and updateRackProductOrderPayment send the same four fields to different
     * paths, and both are parsed as MobileRackProductOrderDto.
     */
    @FormUrlEncoded
    @POST("product/order/pay")
    Observable<GenericReplyData<MobileRackProductOrderDto>> payRackProductOrder(@Field("productOrderId") String productOrderId,
                                                                                @Field("paymentCode") String paymentCode,
                                                                                @Field("cardType") String cardType,
                                                                                @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("product/order/payment")
    Observable<GenericReplyData<MobileRackProductOrderDto>> updateRackProductOrderPayment(@Field("productOrderId") String productOrderId,
                                                                                          @Field("paymentCode") String paymentCode,
                                                                                          @Field("cardType") String cardType,
                                                                                          @Field("deviceId") String deviceId);

    /**
     * Both values go into the query string.
     */
    @GET("product/order")
    Observable<GenericReplyData<MobileRackProductOrderDto>> getRackProductOrder(@Query("productOrderId") String productOrderId,
                                                                                @Query("deviceId") String deviceId);

    /**
     * page and status are optional query values.
     */
    @GET("product/orders")
    Observable<GenericReplyData<ArrayList<MobileRackProductOrderSummaryDto>>> getProductOrderList(@Query("page") Integer page,
                                                                                                  @Query("status") String status,
                                                                                                  @Query("deviceId") String deviceId);

    /**
     * Reads from my/product-order and is parsed as MobileMyProductOrderDto, not the
     * MobileRackProductOrderDto of product/order.
     */
    @GET("my/product-order")
    Observable<GenericReplyData<MobileMyProductOrderDto>> getProductOrder(@Query("productOrderId") String productOrderId,
                                                                          @Query("deviceId") String deviceId);

    // As getEcoupon(infoId, lang): the product waits as a gift by link.
    @FormUrlEncoded
    @POST("product/gift/link")
    Observable<GenericReplyData<MobileMyProductDto>> getMyProduct(@Field("productId") String productId,
                                                                  @Field("lang") String lang);

    /**
     * Pages by offset and size, not by page.
     */
    @GET("my/products")
    Observable<GenericReplyData<ArrayList<MobileMyProductDto>>> getMyProducts(@Query("offset") Integer offset,
                                                                              @Query("size") Integer size,
                                                                              @Query("token") String token);

    /**
     * productId and deviceId are query values.
     */
    @GET("my/product/ticket")
    Observable<GenericReplyData<RackProductOrderProductDto>> getProductTicket(@Query("productId") String productId,
                                                                              @Query("deviceId") String deviceId);

    /**
     * The reply's data is the code as a plain String.
     */
    @GET("my/product/redeem-code")
    Observable<GenericReplyData<String>> getProductRedeemCode(@Query("productId") String productId,
                                                              @Query("deviceId") String deviceId);

    /**
     * Sends the same fields as redeemEcoupon to product/redeem and is parsed as the same
     * MobileRedeemResultDto.
     */
    @FormUrlEncoded
    @POST("product/redeem")
    Observable<GenericReplyData<MobileRedeemResultDto>> redeemRackProduct(@Field("qrCode") String qrCode,
                                                                          @Field("redeemCode") String redeemCode,
                                                                          @Field("deviceId") String deviceId);

    /**
     * memberIds is one string field. comment is dropped when null.
     */
    @FormUrlEncoded
    @POST("product/gift")
    Observable<GenericReplyData<String>> giftProduct(@Field("refId") String refId,
                                                     @Field("memberIds") String memberIds,
                                                     @Field("comment") String comment,
                                                     @Field("deviceId") String deviceId);

    /**
     * Only refId and deviceId are sent.
     */
    @FormUrlEncoded
    @POST("product/gift/cancel")
    Observable<GenericReplyData<String>> cancelProductGift(@Field("refId") String refId,
                                                           @Field("deviceId") String deviceId);

    /**
     * Sends the same fields as respondEcouponGift, keyed by refId.
     */
    @FormUrlEncoded
    @POST("product/gift/respond")
    Observable<GenericReplyData<String>> respondRackProductGift(@Field("refId") String refId,
                                                                @Field("status") String status,
                                                                @Field("notify") Boolean notify,
                                                                @Field("deviceId") String deviceId);

    /**
     * cancelProductTransfer cancels by productId, while cancelTransfer cancels by productOrderId
     * on its own path.
     */
    @FormUrlEncoded
    @POST("product/transfer/cancel")
    Observable<GenericReplyData<String>> cancelProductTransfer(@Field("productId") String productId,
                                                               @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("product/order/transfer/cancel")
    Observable<GenericReplyData<String>> cancelTransfer(@Field("productOrderId") String productOrderId,
                                                        @Field("deviceId") String deviceId);

    // payment

    @GET("payment/types")
    Observable<GenericReplyData<List<PaymentTypeDto>>> getPaymentTypeList(@Query("transactionId") String transactionId,
                                                                          @Query("serviceType") String serviceType,
                                                                          @Query("orderId") String orderId,
                                                                          @Query("deviceId") String deviceId);

    /**
     * transactionId is the only parameter. The methods are parsed as an ArrayList of
     * PaymentMethod.
     */
    @GET("payment/methods")
    Observable<GenericReplyData<ArrayList<PaymentMethod>>> fetchPaymentMethods(@Query("transactionId") String transactionId);

    /**
     * Posts three fields. The reply is only a String.
     */
    @FormUrlEncoded
    @POST("payment/card")
    Observable<GenericReplyData<String>> linkPaymentCard(@Field("transactionId") String transactionId,
                                                         @Field("paymentCode") String paymentCode,
                                                         @Field("paymentMethodId") String paymentMethodId);

    /**
     * The reply's data is parsed as a HashMap of string keys to string values.
     */
    @GET("payment/stripe-intent")
    Observable<GenericReplyData<HashMap<String, String>>> getStripePaymentIntent(@Query("transactionId") String transactionId,
                                                                                 @Query("restUrlId") String restUrlId,
                                                                                 @Query("deviceId") String deviceId);

    /**
     * A Call that the caller runs, like the two search Calls. callback is one of seven optional
     * query values, each dropped when null.
     */
    @GET("payment/gateway")
    Call<GenericReplyData<String>> requestPaymentUrl(@Query("transactionId") String transactionId,
                                                     @Query("restUrlId") String restUrlId,
                                                     @Query("paymentCode") String paymentCode,
                                                     @Query("cardType") String cardType,
                                                     @Query("callback") String callback,
                                                     @Query("lang") String lang,
                                                     @Query("deviceId") String deviceId);

    /**
     * Posts the transaction id, serviceType and token as form fields.
     */
    @FormUrlEncoded
    @POST("payment/cancel")
    Observable<GenericReplyData<String>> cancelTransaction(@Field("transactionId") String transactionId,
                                                           @Field("serviceType") String serviceType,
                                                           @Field("token") String token);
}
