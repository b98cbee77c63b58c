/*
 * Stand-in for the scanner SDK's SuntechScanManage (the SDK drives the camera and a proprietary
 * decoder, neither of which is here). It lets the code run: it keeps the scan mode, the registered
 * listeners, the flashlight and scanning state, the preview and the viewfinder. Results reach the
 * app only through the registered OnScanListeners, as the camera's decoder would deliver them;
 * getScanListeners() hands those listeners out to whatever plays the decoder (e.g. a test).
 */
package com.suntech.decode.scan;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;

import com.suntech.decode.scan.listener.OnScanListener;
import com.suntech.decode.scan.model.AppInfo;
import com.suntech.decode.scan.model.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

public class SuntechScanManage {

    private final List<OnScanListener> listeners = new ArrayList<>();
    private int scanMode;
    private boolean openFlashlight;
    private boolean scanning;
    private TextureView preview;
    private View captureRect;

    public void init() {
        scanning = false;
        openFlashlight = false;
    }

    public void setScanMode(int mode) {
        this.scanMode = mode;
    }

    public void registerScanListener(OnScanListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterScanListerer(OnScanListener listener) {
        listeners.remove(listener);
    }

    /** No decoding server here to report the location to. */
    public void setLocationDetails(double latitude, double longitude, String address) {
    }

    /** No decoding server here to report the phone to. */
    public void setPhoneInfo(PhoneInfo phoneInfo) {
    }

    /** No decoding server here to report the app to. */
    public void setAppInfo(AppInfo appInfo) {
    }

    public void statScan(Activity activity, TextureView preview) {
        this.preview = preview;
        scanning = true;
        // The camera draws its frames into the preview's surface.
        if (!preview.isAvailable()) preview.setSurfaceTexture(new android.graphics.SurfaceTexture(false));
    }

    public void stopScan() {
        scanning = false;
    }

    /** Lets decoding go on after a result or error; with no decoder here there is nothing to clear. */
    public void decodeReset() {
    }

    public void setPreviewAssist(View captureRect, TextureView preview) {
        this.captureRect = captureRect;
        this.preview = preview;
    }

    public void switchFlashlight(boolean open) {
        openFlashlight = open;
    }

    public boolean isOpenFlashlight() {
        return openFlashlight;
    }

    /** The listeners a decoder would report to, in registration order. */
    public List<OnScanListener> getScanListeners() {
        return new ArrayList<>(listeners);
    }
}
