/*
 * Declares the backend endpoints as Retrofit calls. Each returns an unstarted Call that the caller
 * must enqueue or execute once, and Gson maps its response body onto one of the model classes. All
 * but one are POSTs whose body is a map serialised to a JSON object. Headers such as
 * Authorization, Accept and Content-Type are passed in by the caller as plain strings, not added
 * centrally. Which headers an endpoint takes differs from one to the next, so a caller must match
 * each signature exactly.
 */
package com.tordaLix.user.Helpers.Retrofit;

import com.tordaLix.user.Models.AppSettingWebModel;
import com.tordaLix.user.Models.AppSupportModel;
import com.tordaLix.user.Models.AppSupportPagesModel;
import com.tordaLix.user.Models.Banner.BannerModel;
import com.tordaLix.user.Models.CancelJobModel;
import com.tordaLix.user.Models.CheckPromoModel;
import com.tordaLix.user.Models.EmailMobileCheckingModel;
import com.tordaLix.user.Models.EmergencyAddModel;
import com.tordaLix.user.Models.EmergencyDeleteModel;
import com.tordaLix.user.Models.EmergencyViewModel;
import com.tordaLix.user.Models.ForgotPasswordModel;
import com.tordaLix.user.Models.LoginModel;
import com.tordaLix.user.Models.LogoutModel;
import com.tordaLix.user.Models.OnGoingJobsModel;
import com.tordaLix.user.Models.PanicAddAdminModel;
import com.tordaLix.user.Models.PastJobsModel;
import com.tordaLix.user.Models.ProfileModel;
import com.tordaLix.user.Models.ProfileUpdateModel;
import com.tordaLix.user.Models.PushModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.RegisterModel;
import com.tordaLix.user.Models.ScheduleRequestModel;
import com.tordaLix.user.Models.SocialLoginModel;
import com.tordaLix.user.Models.UpcomingCancelJobsModel;
import com.tordaLix.user.Models.UpcomingJobsModel;
import com.tordaLix.user.Models.VehicleCategoryModel;
import com.tordaLix.user.Models.VehicleSubCategoryModel;
import com.tordaLix.user.Models.WalletAddMoneyModel;
import com.tordaLix.user.Models.WalletAllModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend's REST calls. Each posts its parameters as a JSON body to api/<method name>; auth is
 * "Bearer <access token>".
 */
public interface APIInterface {

    /**
     * The only GET here, and it takes neither a body nor any header.
     */
    @GET("api/doGetAppSettings")
    Call<AppSettingWebModel> doGetAppSettings();

    /**
     * Map keys become the JSON field names exactly as written. No header argument is taken, so no
     * Authorization is sent.
     */
    @POST("api/doGetLoginDetails")
    Call<LoginModel> doGetLoginDetails(@Body Map<String, String> params);

    @POST("api/doGetSocialLoginDetails")
    Call<SocialLoginModel> doGetSocialLoginDetails(@Body Map<String, String> params);

    @POST("api/doGetEmailMobileChecking")
    Call<EmailMobileCheckingModel> doGetEmailMobileChecking(@Body Map<String, String> params);

    @POST("api/doGetRegisterDetails")
    Call<RegisterModel> doGetRegisterDetails(@Body Map<String, String> params);

    /**
     * The parameter is declared as HashMap, so callers must build a HashMap rather than any other
     * Map type.
     */
    @POST("api/doForgotPassword")
    Call<ForgotPasswordModel> doForgotPassword(@Body HashMap<String, String> params);

    /**
     * Sent without an Authorization header; the body map is all the server receives from the
     * caller.
     */
    @POST("api/doGetLogoutDetails")
    Call<LogoutModel> doGetLogoutDetails(@Body Map<String, String> params);

    // Raw Map: callers pass Map<String,String>, Map<String,Object> and raw maps (Retrofit rejects
    // wildcard types).
    @POST("api/doGetRefreshToken")
    Call<RefreshTokenModel> doGetRefreshToken(@Header("Accept") String accept,
                                              @Header("Content-Type") String contentType,
                                              @Body Map params);

    @POST("api/doGetprofileDetails")
    Call<ProfileModel> doGetprofileDetails(@Header("Authorization") String auth,
                                           @Header("Accept") String accept,
                                           @Body Map<String, String> params);

    /**
     * Takes Authorization only, with no Accept header, unlike the profile fetch above.
     */
    @POST("api/doGetprofileUpdateDetails")
    Call<ProfileUpdateModel> doGetprofileUpdateDetails(@Header("Authorization") String auth,
                                                       @Body Map<String, String> params);

    /**
     * When a Content-Type argument is given, Retrofit uses it as the body's media type in place of
     * the converter's JSON type. Passing a non-JSON type would therefore mislabel the body.
     */
    @POST("api/doGetVehiclecategoryUpdateDetails")
    Call<VehicleCategoryModel> doGetVehiclecategoryUpdateDetails(@Header("Authorization") String auth,
                                                                 @Header("Accept") String accept,
                                                                 @Header("Content-Type") String contentType,
                                                                 @Body Map<String, String> params);

    @POST("api/doGetVehicleSubcategoryDetails")
    Call<VehicleSubCategoryModel> doGetVehicleSubcategoryDetails(@Header("Authorization") String auth,
                                                                 @Header("Accept") String accept,
                                                                 @Body Map<String, String> params);

    /**
     * Banner slides need only the Authorization header.
     */
    @POST("api/doSlideBannerImages")
    Call<BannerModel> doSlideBannerImages(@Header("Authorization") String auth,
                                          @Body Map<String, String> params);

    @POST("api/doCheckPromoCode")
    Call<CheckPromoModel> doCheckPromoCode(@Header("Authorization") String auth,
                                           @Header("Accept") String accept,
                                           @Body Map<String, String> params);

    /**
     * Scheduling a request takes the same header pair as the promo check above: Authorization and
     * Accept.
     */
    @POST("api/doScheduleRequesting")
    Call<ScheduleRequestModel> doScheduleRequesting(@Header("Authorization") String auth,
                                                    @Header("Accept") String accept,
                                                    @Body Map<String, String> params);

    @POST("api/doNotifySend")
    Call<PushModel> doNotifySend(@Header("Authorization") String auth,
                                 @Body Map<String, String> params);

    @POST("api/doCustomerOnGoingJobs")
    Call<OnGoingJobsModel> doCustomerOnGoingJobs(@Header("Authorization") String auth,
                                                 @Body Map<String, String> params);

    @POST("api/doCancelJobDetails")
    Call<CancelJobModel> doCancelJobDetails(@Header("Authorization") String auth,
                                            @Body Map<String, String> params);

    /**
     * The upcoming, upcoming-cancelled and past job lists below share one signature shape:
     * Authorization, Accept and a string map.
     */
    @POST("api/doCustomerUpcomingJobs")
    Call<UpcomingJobsModel> doCustomerUpcomingJobs(@Header("Authorization") String auth,
                                                   @Header("Accept") String accept,
                                                   @Body Map<String, String> params);

    @POST("api/doCustomerUpcomingCancelJobs")
    Call<UpcomingCancelJobsModel> doCustomerUpcomingCancelJobs(@Header("Authorization") String auth,
                                                               @Header("Accept") String accept,
                                                               @Body Map<String, String> params);

    @POST("api/doCustomerPastJobs")
    Call<PastJobsModel> doCustomerPastJobs(@Header("Authorization") String auth,
                                           @Header("Accept") String accept,
                                           @Body Map<String, String> params);

    /**
     * Viewing and adding emergency contacts take Authorization only, while deleting one also takes
     * Accept.
     */
    @POST("api/doGetViewEmergencyDetails")
    Call<EmergencyViewModel> doGetViewEmergencyDetails(@Header("Authorization") String auth,
                                                       @Body Map<String, String> params);

    @POST("api/doAddemergencyContactCustomer")
    Call<EmergencyAddModel> doAddemergencyContactCustomer(@Header("Authorization") String auth,
                                                          @Body Map<String, String> params);

    @POST("api/doGetDeleteEmergencyDetails")
    Call<EmergencyDeleteModel> doGetDeleteEmergencyDetails(@Header("Authorization") String auth,
                                                           @Header("Accept") String accept,
                                                           @Body Map<String, String> params);

    /**
     * Takes no header arguments, so no Authorization is sent with this call.
     */
    @POST("api/doUpdateAddPanic")
    Call<PanicAddAdminModel> doUpdateAddPanic(@Body Map<String, String> params);

    @POST("api/doGetSupportDetails")
    Call<AppSupportPagesModel> doGetSupportDetails(@Header("Authorization") String auth,
                                                   @Body Map<String, String> params);

    @POST("api/doGetAppSupportDetails")
    Call<AppSupportModel> doGetAppSupportDetails(@Header("Authorization") String auth,
                                                 @Body Map<String, String> params);

    /**
     * Map<String, Object> lets values be numbers, booleans or nested maps, which Gson writes using
     * their runtime JSON types. For example, an Integer amount 50 is sent as 50 rather than "50".
     */
    @POST("api/doUpdateWalletAmount")
    Call<WalletAddMoneyModel> doUpdateWalletAmount(@Header("Authorization") String auth,
                                                   @Body Map<String, Object> params);

    /**
     * Wallet history takes Authorization and Accept but no Content-Type.
     */
    @POST("api/doWalletTransactionAll")
    Call<WalletAllModel> doWalletTransactionAll(@Header("Authorization") String auth,
                                                @Header("Accept") String accept,
                                                @Body Map<String, String> params);
}
