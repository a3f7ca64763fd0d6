/*
 * Handles a scanned QR code for an e-coupon or a rack product and shows the outcome in
 * RedeemResultActivity. The scanned text, an optional redeem code and the device id go to one of
 * two redeem calls, chosen by the SERVICE_TYPE extra. On success the result screen opens for a
 * result; on failure it opens with the error message. While an e-coupon is held in mEcoupon and
 * the screen is resumed, a one-second timer calls fetchCouponInfo every 16 seconds. The two
 * subscriptions are replaced before reuse and are cancelled on pause and on destroy.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velsavex.util.ListUtils;
import com.velsavex.network.ApiSubscriber;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileRedeemResultDto;

import java.util.Optional;

import icepick.State;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class CouponQrCodeScannerActivity extends QrCodeScannerActivity {
	/**
	 * Replaced on each startCountdown and cancelled in onPause, so the timer runs only while the
	 * screen is resumed.
	 */
	private Subscription timerSubscription;
	private Subscription infoSubscription;

	@State
	MobileEcouponDto mEcoupon;
	
	/**
	 * Opens the result screen with only an error message. It uses startActivity rather than
	 * starting for a result, so onActivityResult is never reached from this path.
	 */
	private void requestEcouponTicket(String msg) {
		Intent intent = new Intent(this, RedeemResultActivity.class);
		intent.putExtra("REDEEM_ERROR", msg);
		startActivity(intent);
	}

	protected void startCountdown() {
		// Cancelling first keeps a single timer, even though both readIntentExtras and onResume
		// call this method.
		unsubscribe(timerSubscription);

		if (mEcoupon == null) {
			return;
		}

		// Coupons with status "E" or "G" get no countdown, while fetchCouponInfo itself skips only
		// "E".
		if ("E".equals(mEcoupon.getStatus()) || "G".equals(mEcoupon.getStatus())) {
			return;
		}

		// Counts down from 15 every second and refreshes the coupon whenever it reaches 0
		timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
				.onBackpressureDrop()
				.observeOn(AndroidSchedulers.mainThread())
				.defaultIfEmpty(0L)
				.map(t -> 15 - t % 16)
				.filter(t -> t == 0)
				.subscribe(new ApiSubscriber<Long>() {
					@Override
					public void onSuccess(Long aLong) {
						// With t counting from 0, 15 - t % 16 reaches 0 at t = 15, 31, 47, and so
						// on. The first fetch therefore comes 15 seconds after start, and then
						// every 16 seconds.
						fetchCouponInfo();
					}
				});
	}
	
	protected void fetchCouponInfo() {
		unsubscribe(infoSubscription);
		
		if (mEcoupon == null) {
			return;
		}
		
		if ("E".equals(mEcoupon.getStatus())) {
			return;
		}
		
		String couponId = mEcoupon.getInfoId();
		String deviceId = ListUtils.getDeviceId();
		boolean tokenOnly = false;

		// The request runs on the io scheduler and delivers on the main thread. The previous
		// request was cancelled above, so at most one is in flight.
		infoSubscription = apiService.getEcouponTicketCode(couponId, tokenOnly, deviceId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false, false) {
					@Override
					public void onSuccess(GenericReplyData<String> data) {

					}
				});
	}

	@Override
	protected void handleScanResult(String rawResult) {
		// A missing SERVICE_TYPE, or any value other than the name of RACK_PRODUCT, falls through
		// to the e-coupon redeem call.
		String serviceType = getIntent().getStringExtra("SERVICE_TYPE");
		// REDEEM_CODE may be absent, in which case it is passed to the API as null.
		String redeemCode = Optional.ofNullable(getIntent().getStringExtra("REDEEM_CODE")).orElse(null);
		
		String deviceId = ListUtils.getDeviceId();

		Observable<GenericReplyData<MobileRedeemResultDto>> redeemCallback;

		if (ServiceType.RACK_PRODUCT.name().equals(serviceType)) {
			redeemCallback = apiService.redeemRackProduct(rawResult, redeemCode, deviceId);
		} else {
			redeemCallback = apiService.redeemEcoupon(rawResult, redeemCode, deviceId);
		}

		redeemCallback
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ApiSubscriber<GenericReplyData<MobileRedeemResultDto>>(this) {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(GenericReplyData<MobileRedeemResultDto> data) {
						showRedeemResult(data.getPayload());
					}

					@Override
					public boolean onFailure(GenericReplyData<MobileRedeemResultDto> data, int errorCode) {
						// On failure the server message goes to the result screen, and true is
						// returned to ApiSubscriber.
						requestEcouponTicket(data.getMessage());
						return true;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 47 matches the request code passed in showRedeemResult, so only a RESULT_OK return from
		// that result screen closes this one.
		if (requestCode == 47 && resultCode == RESULT_OK) {
			// the caller reloads its ticket on RESULT_OK
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
	}

	@Override
	protected void onDestroy() {
		// Only the info request is cancelled here, because the timer was already stopped in
		// onPause.
		unsubscribe(infoSubscription);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		unsubscribe(timerSubscription);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startCountdown();
	}
	
	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();
		
		// An ECOUPON_DETAIL extra replaces mEcoupon. Without it the current value is kept, for
		// example one restored from saved state.
		mEcoupon = Optional.ofNullable((MobileEcouponDto) getIntent().getSerializableExtra("ECOUPON_DETAIL")).orElse(mEcoupon);
		
		if (mEcoupon != null) {
			startCountdown();
		}
	}

	private void showRedeemResult(MobileRedeemResultDto redeemResult) {
		Intent intent = new Intent(this, RedeemResultActivity.class);
		intent.putExtra("REDEEM_RESULT", redeemResult);
		intent.putExtra("SERVICE_TYPE", getIntent().getStringExtra("SERVICE_TYPE"));
		// Started for a result under request code 47, which onActivityResult checks. SERVICE_TYPE
		// is forwarded unchanged.
		startActivityForResult(intent, 47);
	}
}
