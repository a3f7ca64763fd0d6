/*
 * Binds the layout's barcode scanner view to QrCodeScannerActivity's barcodeScanner field and
 * clears it on unbind. The lookup throws if the id is missing or the view is not a
 * CompoundBarcodeView. A second unbind call throws. ButterKnife.bind(this) in the activity's
 * onCreate creates this binding.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class QrCodeScannerActivity_ViewBinding implements Unbinder {
  private QrCodeScannerActivity target;

  @UiThread
  public QrCodeScannerActivity_ViewBinding(QrCodeScannerActivity target, View source) {
    this.target = target;

    target.barcodeScanner = Utils.findRequiredViewAsType(source, R.id.barcode_scanner, "field 'barcodeScanner'", CompoundBarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeScannerActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeScanner = null;
  }
}
