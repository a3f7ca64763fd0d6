/*
 * Declares the Dagger component that builds one object graph from AppModule, WebUrls and
 * AppDirectories and uses it to fill the @Inject members of the app's activities, fragments,
 * dialog fragments, services, receivers and one view. Each class passes itself to the inject
 * overload for its own type, and Java picks that overload from the argument's static type at
 * compile time. @Singleton bindings are created once per component instance and shared by every
 * class injected from it, while unscoped bindings such as AppModule's MQTT client are built again
 * for each injection. AppModule takes the Application in its constructor, so the generated builder
 * must be given an AppModule instance before build() can succeed.
 */
package com.velsavex.module;

import com.velsavex.MainApplication;
import com.velsavex.activity.AboutUsActivity;
import com.velsavex.activity.AccountActivity;
import com.velsavex.activity.ActionListActivity;
import com.velsavex.activity.AddReviewActivity;
import com.velsavex.activity.AdvanceSearchActivity;
import com.velsavex.activity.AdvanceSearchDetailActivity;
import com.velsavex.activity.AdvertorialActivity;
import com.velsavex.activity.AppointmentDetailActivity;
import com.velsavex.activity.AppointmentFormActivity;
import com.velsavex.activity.AppointmentPaymentMethodActivity;
import com.velsavex.activity.AppointmentResourceActivity;
import com.velsavex.activity.AppointmentStaffActivity;
import com.velsavex.activity.AppointmentStaffDetailActivity;
import com.velsavex.activity.AppointmentTicketActivity;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthLoginByUsernameActivity;
import com.velsavex.activity.AuthMigrateAccountActivity;
import com.velsavex.activity.AuthMobileInputActivity;
import com.velsavex.activity.AuthRegisterFormActivity;
import com.velsavex.activity.AuthUserAlreadyExistActivity;
import com.velsavex.activity.AuthVerifyViaPhoneActivity;
import com.velsavex.activity.AuthVerifyViaSmsActivity;
import com.velsavex.activity.BanquetFormActivity;
import com.velsavex.activity.BanquetLogActivity;
import com.velsavex.activity.BanquetPreviewTimeSessionActivity;
import com.velsavex.activity.BanquetSearchActivity;
import com.velsavex.activity.BanquetSearchResultActivity;
import com.velsavex.activity.BanquetTicketActivity;
import com.velsavex.activity.BanquetTncActivity;
import com.velsavex.activity.BookmarkListActivity;
import com.velsavex.activity.CampaignProductDetailActivity;
import com.velsavex.activity.CampaignProductFormActivity;
import com.velsavex.activity.CampaignProductPaymentMethodActivity;
import com.velsavex.activity.DateTimePickerActivity;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.DeliveryAddressMapActivity;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.activity.EcouponGiftActivity;
import com.velsavex.activity.EcouponListActivity;
import com.velsavex.activity.EcouponPickerActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.activity.EmailActivity;
import com.velsavex.activity.ExpressTicketVoucherGroupActivity;
import com.velsavex.activity.ExpressTicketVoucherGroupListActivity;
import com.velsavex.activity.FolderActivity;
import com.velsavex.activity.ForgotPasswordFormActivity;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.GiftProductActivity;
import com.velsavex.activity.GiftViaLinkActivity;
import com.velsavex.activity.GridFolderActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.LanguageActivity;
import com.velsavex.activity.MenuActivity;
import com.velsavex.activity.OptionsActivity;
import com.velsavex.activity.PasswordFormActivity;
import com.velsavex.activity.PaymentCardInputActivity;
import com.velsavex.activity.PaymentCardListActivity;
import com.velsavex.activity.PaymentGatewayActivity;
import com.velsavex.activity.PhoneActivity;
import com.velsavex.activity.PhotoPickerActivity;
import com.velsavex.activity.PhotoPreviewerActivity;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.ProductAttributeActivity;
import com.velsavex.activity.ProductAttributeOptionActivity;
import com.velsavex.activity.ProductCouponPickerActivity;
import com.velsavex.activity.ProductDeliveryMethodActivity;
import com.velsavex.activity.ProductDetailActivity;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.velsavex.activity.ProductFormActivity;
import com.velsavex.activity.ProductFreeOfPaymentActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.activity.ProductOrderHistoryActivity;
import com.velsavex.activity.ProductOrderItemActivity;
import com.velsavex.activity.ProductOrderTicketActivity;
import com.velsavex.activity.ProductPaymentMethodActivity;
import com.velsavex.activity.ProductPreview2Activity;
import com.velsavex.activity.ProductRedemptionShopListActivity;
import com.velsavex.activity.ProductShippingFormActivity;
import com.velsavex.activity.QrCodeScannerActivity;
import com.velsavex.activity.QueuePreorderMenuActivity;
import com.velsavex.activity.QueuePreorderOrderActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.RedeemResultActivity;
import com.velsavex.activity.RedemptionShopListActivity;
import com.velsavex.activity.RegionActivity;
import com.velsavex.activity.RelatedProductActivity;
import com.velsavex.activity.ReportActivity;
import com.velsavex.activity.ReservationDetailActivity;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.ReviewDetailActivity;
import com.velsavex.activity.RewardActivity;
import com.velsavex.activity.SearchActivity;
import com.velsavex.activity.SearchResultActivity;
import com.velsavex.activity.SearchResultMapActivity;
import com.velsavex.activity.SetNickNameActivity;
import com.velsavex.activity.SetUsernameActivity;
import com.velsavex.activity.SettingActivity;
import com.velsavex.activity.SettingTncActivity;
import com.velsavex.activity.ShareTicketActivity;
import com.velsavex.activity.ShopListActivity;
import com.velsavex.activity.SplashActivity;
import com.velsavex.activity.TakeawayCouponPickerActivity;
import com.velsavex.activity.TakeawayDeliveryAddressActivity;
import com.velsavex.activity.TakeawayDeliveryDetailActivity;
import com.velsavex.activity.TakeawayDetailActivity;
import com.velsavex.activity.TakeawayFormActivity;
import com.velsavex.activity.TakeawayMenuSetActivity;
import com.velsavex.activity.TakeawayMenuSetPreviewActivity;
import com.velsavex.activity.TakeawayModifierActivity;
import com.velsavex.activity.TakeawayOrderActivity;
import com.velsavex.activity.TakeawayPaymentMethodActivity;
import com.velsavex.activity.TakeawayTicketActivity;
import com.velsavex.activity.TncActivity;
import com.velsavex.activity.TrampolineActivity;
import com.velsavex.activity.UserActivityHistoryActivity;
import com.velsavex.activity.UserProfileFormActivity;
import com.velsavex.activity.WebViewActivity;
import com.velsavex.fragment.AppointmentTicketListFragment;
import com.velsavex.fragment.BanquetTicketListFragment;
import com.velsavex.fragment.BookmarkListFragment;
import com.velsavex.fragment.EcouponListFragment;
import com.velsavex.fragment.EcouponTicketListFragment;
import com.velsavex.fragment.LandingFragment;
import com.velsavex.fragment.MainLandingFragment;
import com.velsavex.fragment.NotificationListFragment;
import com.velsavex.fragment.OtherFragment;
import com.velsavex.fragment.ProductListFragment;
import com.velsavex.fragment.ProductTicketListFragment;
import com.velsavex.fragment.QueueTicketListFragment;
import com.velsavex.fragment.ReservationTicketListFragment;
import com.velsavex.fragment.RestInfoFragment;
import com.velsavex.fragment.RestMenuFragment;
import com.velsavex.fragment.RestPhotoFragment;
import com.velsavex.fragment.RestReviewFragment;
import com.velsavex.fragment.TakeawayTicketListFragment;
import com.velsavex.fragment.TicketListFragment;
import com.velsavex.fragment.UserRatingFragment;
import com.velsavex.fragment.UserReviewFragment;
import com.velsavex.fragment.VoucherTicketListFragment;
import com.velsavex.fragment.dialog.LockerLocationPickerDialogFragment;
import com.velsavex.fragment.dialog.NumberPickerDialogFragment;
import com.velsavex.fragment.dialog.RatingDialogFragment;
import com.velsavex.fragment.dialog.SentimentDialogFragment;
import com.velsavex.fragment.dialog.SimpleMessageDialogFragment;
import com.velsavex.fragment.dialog.TakeawayTypeDialogFragment;
import com.velsavex.service.FCMInstanceIDService;
import com.velsavex.service.FCMMessagingService;
import com.velsavex.service.FcmBroadcastReceiver;
import com.velsavex.service.FeedService;
import com.velsavex.service.HMSMessagingService;
import com.velsavex.service.PushBroadcastReceiver;
import com.velsavex.view.AdContainer;
import com.velsavex.wxapi.WXEntryActivity;
import com.velsavex.wxapi.WXPayEntryActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The app's object graph: one members-injection method per class that injects itself.
 */
@Singleton
@Component(modules = {AppModule.class, WebUrls.class, AppDirectories.class})
public interface AppComponent {

    // Members injection fills only the @Inject fields and methods of the declared parameter type
    // and its superclasses. An instance of a subclass passed here would keep its own @Inject
    // members null, so each concrete class that declares injected members needs an overload of its
    // own. The application's fields come from the same singleton instances the screens receive
    // later. This only holds if the component has been built and this call has run before any of
    // those fields is read.
    void inject(MainApplication application);

    // Dagger checks at compile time that every @Inject member of every type listed here can be
    // satisfied from the three modules, including the @Named qualifiers. A missing binding or a
    // misspelled name therefore fails the build instead of leaving a field null at runtime.
    // Injected members stay null until inject has run on the instance, so code in the class must
    // not read them before that call.
    void inject(AboutUsActivity activity);

    void inject(AccountActivity activity);

    void inject(ActionListActivity activity);

    void inject(AddReviewActivity activity);

    void inject(AdvanceSearchActivity activity);

    void inject(AdvanceSearchDetailActivity activity);

    void inject(AdvertorialActivity activity);

    // Adding a class with @Inject members needs a new overload here. If the class never calls
    // inject, its fields simply stay null and nothing reports it. If it calls inject while only a
    // superclass has an overload, Java quietly binds to that overload, and only the superclass's
    // members get filled.
    void inject(AppointmentDetailActivity activity);

    void inject(AppointmentFormActivity activity);

    void inject(AppointmentPaymentMethodActivity activity);

    void inject(AppointmentResourceActivity activity);

    void inject(AppointmentStaffActivity activity);

    void inject(AppointmentStaffDetailActivity activity);

    void inject(AppointmentTicketActivity activity);

    // Removing an overload is only caught by the compiler when no supertype overload remains
    // applicable. Otherwise calls from that class compile against the supertype's method, and its
    // own fields go unset.
    void inject(AuthLoginActivity activity);

    void inject(AuthLoginByUsernameActivity activity);

    void inject(AuthMigrateAccountActivity activity);

    void inject(AuthMobileInputActivity activity);

    void inject(AuthRegisterFormActivity activity);

    void inject(AuthUserAlreadyExistActivity activity);

    void inject(AuthVerifyViaPhoneActivity activity);

    void inject(AuthVerifyViaSmsActivity activity);

    void inject(BanquetFormActivity activity);

    void inject(BanquetLogActivity activity);

    void inject(BanquetPreviewTimeSessionActivity activity);

    void inject(BanquetSearchActivity activity);

    void inject(BanquetSearchResultActivity activity);

    void inject(BanquetTicketActivity activity);

    void inject(BanquetTncActivity activity);

    void inject(BookmarkListActivity activity);

    void inject(CampaignProductDetailActivity activity);

    void inject(CampaignProductFormActivity activity);

    void inject(CampaignProductPaymentMethodActivity activity);

    void inject(DateTimePickerActivity activity);

    void inject(DeepLinkActivity activity);

    void inject(DeliveryAddressMapActivity activity);

    void inject(EcouponDetailActivity activity);

    void inject(EcouponGiftActivity activity);

    void inject(EcouponListActivity activity);

    void inject(EcouponPickerActivity activity);

    void inject(EcouponTicketActivity activity);

    void inject(EmailActivity activity);

    void inject(ExpressTicketVoucherGroupActivity activity);

    void inject(ExpressTicketVoucherGroupListActivity activity);

    void inject(FolderActivity activity);

    void inject(ForgotPasswordFormActivity activity);

    void inject(FriendListActivity activity);

    void inject(GiftProductActivity activity);

    void inject(GiftViaLinkActivity activity);

    void inject(GridFolderActivity activity);

    // Calling inject a second time on the same instance assigns every member again.
    // Singleton-scoped values come back as the same objects, but an unscoped one, such as the
    // MqttAndroidClient from AppModule, is a newly built object each time.
    void inject(HomeActivity activity);

    void inject(LanguageActivity activity);

    void inject(MenuActivity activity);

    void inject(OptionsActivity activity);

    void inject(PasswordFormActivity activity);

    void inject(PaymentCardInputActivity activity);

    void inject(PaymentCardListActivity activity);

    void inject(PaymentGatewayActivity activity);

    void inject(PhoneActivity activity);

    void inject(PhotoPickerActivity activity);

    void inject(PhotoPreviewerActivity activity);

    void inject(ProductActivity activity);

    void inject(ProductAttributeActivity activity);

    void inject(ProductAttributeOptionActivity activity);

    void inject(ProductCouponPickerActivity activity);

    void inject(ProductDeliveryMethodActivity activity);

    void inject(ProductDetailActivity activity);

    void inject(ProductEcouponTicketActivity activity);

    void inject(ProductFormActivity activity);

    void inject(ProductFreeOfPaymentActivity activity);

    void inject(ProductOrderActivity activity);

    void inject(ProductOrderHistoryActivity activity);

    void inject(ProductOrderItemActivity activity);

    void inject(ProductOrderTicketActivity activity);

    void inject(ProductPaymentMethodActivity activity);

    void inject(ProductPreview2Activity activity);

    void inject(ProductRedemptionShopListActivity activity);

    void inject(ProductShippingFormActivity activity);

    void inject(QrCodeScannerActivity activity);

    void inject(QueuePreorderMenuActivity activity);

    void inject(QueuePreorderOrderActivity activity);

    void inject(QueueTicketActivity activity);

    void inject(RedeemResultActivity activity);

    void inject(RedemptionShopListActivity activity);

    void inject(RegionActivity activity);

    void inject(RelatedProductActivity activity);

    void inject(ReportActivity activity);

    void inject(ReservationDetailActivity activity);

    void inject(ReservationTicketActivity activity);

    void inject(RestDetailActivity activity);

    void inject(ReviewDetailActivity activity);

    void inject(RewardActivity activity);

    void inject(SearchActivity activity);

    void inject(SearchResultActivity activity);

    void inject(SearchResultMapActivity activity);

    void inject(SetNickNameActivity activity);

    void inject(SetUsernameActivity activity);

    void inject(SettingActivity activity);

    void inject(SettingTncActivity activity);

    void inject(ShareTicketActivity activity);

    void inject(ShopListActivity activity);

    void inject(SplashActivity activity);

    void inject(TakeawayCouponPickerActivity activity);

    void inject(TakeawayDeliveryAddressActivity activity);

    void inject(TakeawayDeliveryDetailActivity activity);

    void inject(TakeawayDetailActivity activity);

    void inject(TakeawayFormActivity activity);

    void inject(TakeawayMenuSetActivity activity);

    void inject(TakeawayMenuSetPreviewActivity activity);

    void inject(TakeawayModifierActivity activity);

    void inject(TakeawayOrderActivity activity);

    void inject(TakeawayPaymentMethodActivity activity);

    void inject(TakeawayTicketActivity activity);

    void inject(TncActivity activity);

    void inject(TrampolineActivity activity);

    void inject(UserActivityHistoryActivity activity);

    void inject(UserProfileFormActivity activity);

    void inject(WebViewActivity activity);

    // Fragments are injected separately from the activities that host them. Members injection does
    // not walk into child objects, so injecting an activity leaves its fragments untouched, and
    // each fragment must call inject on itself.
    void inject(AppointmentTicketListFragment fragment);

    void inject(BanquetTicketListFragment fragment);

    void inject(BookmarkListFragment fragment);

    void inject(EcouponListFragment fragment);

    void inject(EcouponTicketListFragment fragment);

    void inject(LandingFragment fragment);

    void inject(MainLandingFragment fragment);

    void inject(NotificationListFragment fragment);

    void inject(OtherFragment fragment);

    void inject(ProductListFragment fragment);

    void inject(ProductTicketListFragment fragment);

    void inject(QueueTicketListFragment fragment);

    void inject(ReservationTicketListFragment fragment);

    void inject(RestInfoFragment fragment);

    void inject(RestMenuFragment fragment);

    void inject(RestPhotoFragment fragment);

    void inject(RestReviewFragment fragment);

    void inject(TakeawayTicketListFragment fragment);

    // If any of the ticket list fragments above is a subclass of this type, it must still call its
    // own overload. Going through this one would fill only the members declared here and in its
    // superclasses.
    void inject(TicketListFragment fragment);

    void inject(UserRatingFragment fragment);

    void inject(UserReviewFragment fragment);

    void inject(VoucherTicketListFragment fragment);

    // The dialog fragments follow the same rule as the other fragments. Their parameter is named
    // differently, but Java selects the method from the declared type alone, never from the name.
    void inject(LockerLocationPickerDialogFragment dialogFragment);

    void inject(NumberPickerDialogFragment dialogFragment);

    void inject(RatingDialogFragment dialogFragment);

    void inject(SentimentDialogFragment dialogFragment);

    void inject(SimpleMessageDialogFragment dialogFragment);

    void inject(TakeawayTypeDialogFragment dialogFragment);

    // Services inject from the same component as the screens, so anything bound as @Singleton is
    // shared between them. For example, an EventBus received here under a given @Named qualifier
    // is the same object an activity receives under that qualifier. A post made from a service
    // therefore reaches subscribers registered in an activity.
    void inject(FCMInstanceIDService service);

    void inject(FCMMessagingService service);

    // Injection fills only the instance passed in. Any new instance of a receiver starts with null
    // members until inject runs on that instance too.
    void inject(FcmBroadcastReceiver receiver);

    void inject(FeedService service);

    void inject(HMSMessagingService service);

    void inject(PushBroadcastReceiver receiver);

    // The view is injected through the same graph and gets the same singletons as the activities
    // that contain it.
    void inject(AdContainer target);

    // Both WeChat entry activities receive the singleton IWXAPI from AppModule. By the time it is
    // injected, registerApp has already been called on it with the configured app id.
    void inject(WXEntryActivity activity);

    void inject(WXPayEntryActivity activity);
}
