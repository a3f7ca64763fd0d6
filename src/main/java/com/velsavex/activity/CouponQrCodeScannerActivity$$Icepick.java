/*
 * Saves and restores the scanner activity's mEcoupon field in a Bundle as a Serializable, and
 * chains to the base activity's handler for inherited fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileEcouponDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CouponQrCodeScannerActivity$$Icepick<T extends com.velsavex.activity.CouponQrCodeScannerActivity>
		extends VelsavexActivity$$Icepick<T> {
	/**
	 * No custom bundlers are added here. The map and the key prefix are handed to the helper that
	 * reads and writes the Bundle.
	 */
	private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
	private static final Injector.Helper H = new Injector.Helper(
			"com.velsavex.activity.CouponQrCodeScannerActivity$$Icepick.", BUNDLERS);

	@Override
	public void restore(T target, Bundle state) {
		// A null Bundle means there is nothing to restore, so the base restore is skipped as well.
		if (state == null) {
			return;
		}
		target.mEcoupon = (MobileEcouponDto) H.getSerializable(state, "mEcoupon");
		super.restore(target, state);
	}

	@Override
	public void save(T target, Bundle state) {
		super.save(target, state);
		H.putSerializable(state, "mEcoupon", target.mEcoupon);
	}
}
