/*
 * Stand-in for the scanner SDK's OnScanListener: the decoder's callbacks for a failed frame, a
 * scanner-SDK code and a QR code.
 */
package com.suntech.decode.scan.listener;

import com.suntech.decode.scan.result.ScanResult;

public interface OnScanListener {

    void onError(ScanResult scanResult);

    void onScanSuntech(ScanResult result);

    void onScanQr(ScanResult result);
}
