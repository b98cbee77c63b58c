/*
 * Runs a full-screen portrait camera screen that reads codes from three sources: the
 * SuntechScanManage scanner on the live preview, the SoundSdk listener, and pictures picked from
 * the gallery. The scanner and sound listener are started in onResume and stopped in onPause.
 * Scanner callbacks, sound callbacks and gallery results all end in dispatch, which gives
 * feedback, classifies the text, stores a History row and usually hands off to CodeEventDispatcher
 * before finishing. The tab bar and horizontal swipes switch between mode 2, where sound listening
 * runs alongside the scanner, and mode 0. A timer shows or hides the flashlight toggle.
 */
package com.midevel.scan.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.VibrateUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding3.material.selections
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.soundbus.swsdk.SoundSdk
import com.soundbus.swsdk.bean.SoundData
import com.suntech.decode.authorization.SDKManager
import com.suntech.decode.scan.SuntechScanManage
import com.suntech.decode.scan.listener.OnScanListener
import com.suntech.decode.scan.model.AppInfo
import com.suntech.decode.scan.model.PhoneInfo
import com.suntech.decode.scan.result.ScanResult
import com.suntech.lib.utils.SystemUtil
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.midevel.scan.Brightness
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.constant.CodeMap
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.ConfigPreferences
import com.midevel.scan.data.cache.History
import com.midevel.scan.data.cache.mapper.calImageName
import com.midevel.scan.data.remote.MidevelConvertFunction
import com.midevel.scan.data.remote.MidevelService
import com.midevel.scan.data.remote.request.StealthCodeRequest
import com.midevel.scan.dispatch.CodeActionEntry
import com.midevel.scan.dispatch.CodeEventDispatcher
import com.midevel.scan.dispatch.CodeType
import com.midevel.scan.dispatch.TypeMatcher
import com.midevel.scan.ext.decodeQR
import com.midevel.scan.ext.ioToMain
import com.midevel.scan.util.CacheUtil
import com.midevel.scan.util.MidevelServiceToken
import com.midevel.scan.view.base.OneSelectionAbsDialog
import com.midevel.scan.view.base.OneSelectionDialog

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_multi_code_capture.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import timber.log.Timber

class MultiCodeCaptureActivity : BaseActivity() {

    companion object {
        /**
         * Request code that startActivityForResult sends from openGallery and that
         * onActivityResult matches, so other results are ignored.
         */
        const val SELECT_CODE_PICTURE = 0x0C35A
    }

    override fun getContentView(): Int = R.layout.activity_multi_code_capture

    private val appDatabase: AppDatabase by inject()
    private val config: ConfigPreferences by inject()
    private val midevelService: MidevelService by inject()
    // mode 2 also listens for sound codes
    private var scanMode = 2
    /**
     * Set once a sound code arrives. From then on onScanQr drops camera QR results, so a QR seen
     * while the sound result is being handled is not dispatched as well.
     */
    private var isCaptureSound = false

    /**
     * Subscription of the flashlight-toggle timer; it is replaced on each onResume and disposed in
     * onPause.
     */
    var lightSpyer: Disposable? = null

    private lateinit var detector: GestureDetector

    /** Registered in initNetwork and removed in onDestroy. */
    private lateinit var networkListener: NetworkUtils.OnNetworkStatusChangedListener

    /** The capture line's sweep; each focus change replaces it, and onDestroy cancels it. */
    private var captureAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Horizontal swipes switch tabs, and the tab listener then calls changeMode. distanceX is
        // the previous x minus the current x. A finger moving from x=300 to x=250 gives +50 and
        // selects tab 0; moving right gives a negative value and selects tab 1.
        detector = GestureDetector(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    if (distanceX > 0) {
                        tabMode.selectTab(tabMode.getTabAt(0))
                    } else {
                        tabMode.selectTab(tabMode.getTabAt(1))
                    }

                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            })

        // The scanner must exist before initViewStatus reads its flashlight state. The listener
        // must be registered before onResume starts scanning.
        initScan()
        initSound()
        initViewStatus()

        back.setOnClickListener {
            onBackPressed()
        }

        selectCode.setOnClickListener { openGallery() }

        initNetwork()
    }

    private fun initNetwork() {
        // Shows the warning at once when offline; the listener below then keeps the tip in step
        // with later connectivity changes, clearing it with an empty string on reconnect.
        if (!NetworkUtils.isConnected()) {
            showWarningTip(getString(R.string.scan_warning_not_net_work))
        }

        networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                showWarningTip("")
            }

            override fun onDisconnected() {
                showWarningTip(getString(R.string.scan_warning_not_net_work))
            }
        }
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)
    }

    private fun initViewStatus() {
        // The toggle starts from the scanner's current flashlight state. Checked-state changes
        // only swap the label. The click listener forwards the new checked value to the scanner,
        // so the label and the torch stay in step.
        flushLight.isChecked = scanManage.isOpenFlashlight
        flushLight.checkedChanges()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                flushLight.text =
                    if (it) getString(R.string.scan_pg_light_close) else getString(R.string.scan_pg_light_open)

            }

        flushLight.setOnClickListener { scanManage.switchFlashlight(flushLight.isChecked) }

        tabMode
            .selections()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                // Tab 0 is the combined camera-plus-sound mode 2; tab 1 is mode 0, where sound
                // listening is stopped.
                when (it.position) {
                    0 -> changeMode(2)
                    1 -> changeMode(0)
                }
            }
    }

    /**
     * Touches not consumed by child views reach here and go through the gesture detector, which is
     * what makes the swipe-to-switch work.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        detector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    private fun initFlushLight() {
        // Waits 4 seconds, then ticks once a second on the main thread. Each tick grabs a 100×100
        // preview bitmap and shows the flashlight toggle when Brightness.getBright returns under
        // 80, hiding it otherwise. While the torch is on the check is skipped, so the toggle is
        // never hidden while it is needed to turn the light off.
        lightSpyer = Observable.interval(4, 1, TimeUnit.SECONDS)
            .ioToMain()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {

                if (scanManage.isOpenFlashlight) return@subscribe

                val brightness = Brightness.getBright(preview.getBitmap(100, 100))
                if (brightness < 80) {
                    if (flushLight.visibility != View.VISIBLE) flushLight.visibility = View.VISIBLE
                } else {
                    flushLight.visibility = View.GONE
                }
            }
    }

    lateinit var scanManage: SuntechScanManage
    private fun initScan() {
        // 初始化
        scanManage = SuntechScanManage()
        scanManage.init()
        // 模式
        scanManage.setScanMode(scanMode)
        // 监听
        scanManage.registerScanListener(onScanListener)
        // 坐标
        scanManage.setLocationDetails(0.0, 0.0, "address")
        // 手机信息
        scanManage.setPhoneInfo(phoneInfo())
        //应用关键信息
        scanManage.setAppInfo(appInfo())
    }

    /**
     * Scanning, sound listening and the toggle timer all restart on every resume, because onPause
     * tears each of them down.
     */
    override fun onResume() {
        super.onResume()
        onSunTechOnResume()
        onSoundOnResume()
        initFlushLight()
    }

    private fun onSunTechOnResume() {
        //开始扫描
        scanManage.statScan(this, preview)
    }

    private fun onSoundOnResume() {
        // Sound listening follows scanMode, so a mode chosen before pausing is restored on resume.
        if (scanMode == 2) startListen()
    }

    override fun onPause() {
        super.onPause()
        onSunTechOnPause()
        onSoundOnPause()

        releaseFlushLight()
    }

    private fun releaseFlushLight() {
        // takeIf skips a subscription that AutoDispose or an earlier pause has already disposed.
        lightSpyer?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun onSunTechOnPause() {
        //停止扫描
        scanManage.stopScan()
    }

    private fun onSoundOnPause() {
        if (scanMode == 2) stopListen()
    }

    /**
     * The scan, SoundSdk and network listeners are detached here and the capture line's sweep is
     * cancelled. The SoundSdk instance comes from getInstance and outlives this screen, so its
     * callback must not keep reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //销毁监听
        scanManage.unRegisterScanListerer(onScanListener)
        destroySound()
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        captureAnimator?.cancel()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sunTechPreviewSet(hasFocus)
    }

    /**
     * The viewfinder and flashlight reset only run when focus is gained. By then the views have
     * been laid out, so captureRect has real bounds to pass to the scanner.
     */
    private fun sunTechPreviewSet(hasFocus: Boolean) {
        if (hasFocus) {
            //设置取景框
            scanManage.setPreviewAssist(captureRect, preview)
            //默认关闭手电筒
            scanManage.switchFlashlight(false)
            flushLight.isChecked = false
        }
        startAnimator()
    }

    private fun startAnimator() {
        // Moves captureLine from a translation of 16 to captureRect's height minus 16 over 3
        // seconds, restarting forever. For a 600-pixel rect the line sweeps from 16 to 584. The
        // sweep started on an earlier focus change is cancelled first.
        captureAnimator?.cancel()
        captureAnimator = ObjectAnimator.ofFloat(captureLine, "translationY", 16f, captureRect.height - 16f).apply {
            this.duration = 3000
            this.repeatMode = ObjectAnimator.RESTART
            this.repeatCount = ObjectAnimator.INFINITE
            this.start()
        }
    }

    /**
     * Describes the app to the scanner. The language field is the system language and the locale
     * joined by an underscore.
     */
    private fun appInfo(): AppInfo {
        return AppInfo().apply {
            this.lang =
                "${SystemUtil.getSystemtLanguage(this@MultiCodeCaptureActivity)}_${SystemUtil.getLocale(this@MultiCodeCaptureActivity)}"
            this.packagename = SystemUtil.getPackageName(this@MultiCodeCaptureActivity)
            this.sunkey = SDKManager.getInstance().getSDKKey(this@MultiCodeCaptureActivity)
            this.userName = "-1"
        }
    }

    private fun phoneInfo(): PhoneInfo {
        return PhoneInfo().apply {
            this.imei = null
            this.brand = Build.BRAND
            this.model = Build.MODEL
            this.ostype = "0"
            this.osVersion = Build.VERSION.RELEASE
        }
    }


    private fun tryToMatchCodeUrl(data: String) {
        val url = if (data.startsWith("http")) {
            data
        } else {
            "http://$data"
        }

        val uri = Uri.parse(url)
        val key = uri.getQueryParameter("tpid") ?: ""
        Timber.e("key $key")
        if (CodeMap.sunTechCode.containsKey(key)) {
            dispatch(CodeMap.sunTechCode[key] ?: url)
        } else {
            matchUrlFromRemote(key, url)
        }
    }

    /**
     * Any failure falls back to dispatching the original URL, so a scan always produces a result:
     * a network error, a conversion error, or a server URL that does not start with "http" (forced
     * into the error path by the throw).
     */
    private fun matchUrlFromRemote(key: String, url: String) {

        midevelService.matchStealthCode(StealthCodeRequest(MidevelServiceToken.token, key))
            .map(MidevelConvertFunction())
            .map { if (it.url.startsWith("http")) it.url else throw IllegalStateException() }
            .ioToMain()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ dispatch(it) }, { dispatch(url) })
    }

    /**
     * Sound listening is started or stopped before scanMode changes. onResume and onPause later
     * read scanMode to decide whether to touch the sound SDK, so the field and the SDK state must
     * agree.
     */
    private fun changeMode(mode: Int) {
        clearError()
        if (mode == 2) {
            startListen()
        } else {
            stopListen()
        }
        scanMode = mode
        scanManage.setScanMode(mode)
    }

    private fun revertStatus(view: TextView) {
        view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        view.setTextColor(Color.parseColor("#80FFFFFF"))
    }

    private val onScanListener = object : OnScanListener {

        // decodeReset lets the scanner keep decoding after a failed frame instead of stopping on
        // it.
        override fun onError(scanResult: ScanResult?) {
            // 扫描结果重置
            scanManage.decodeReset()
            // 显示错误信息
            scanResult?.let {
                showError("err: f;${scanResult.scanType};${scanResult.state}")
            }
        }

        // Scanner results go through tpid matching rather than straight to dispatch. A null result
        // only resets the decoder so scanning continues.
        override fun onScanSuntech(result: ScanResult?) {
            if (result != null) {
                tryToMatchCodeUrl(result.result)
            } else {
                scanManage.decodeReset()
            }
        }

        override fun onScanQr(result: ScanResult?) {
            if (isCaptureSound) return

            if (result != null) {
                dispatch(result.result)
            } else {
                scanManage.decodeReset()
            }
        }

    }

    private fun initSound() {
        val soundSdk = SoundSdk.getInstance()
        soundSdk.setSoundListener(object : SoundSdk.onSoundListener {
            override fun onUpdateResFinish() {

            }

            // On a data error the SDK is started again so listening continues, and the code is not
            // marked as captured.
            override fun onReceive(result: String, soundData: SoundData) {
                if (soundData.isDataError) {
                    soundSdk.start()
                    showError("err: s;${soundData.errCode}")
                    return
                }
                Timber.e("sound data $result")
                isCaptureSound = true
                // Sound results pass hasImage false because the camera frame has nothing to do
                // with the sound code.
                dispatch(soundData.content, false)
            }
        })
    }

    private fun destroySound() {
        SoundSdk.getInstance().setSoundListener(null)
    }

    private fun startListen() {
        // A non-zero return from start is treated as a failure, and its code is shown in the sound
        // hint text.
        val errCode = SoundSdk.getInstance().start()
        if (errCode != 0) {
            errorSoundHint.text = "err:s;$errCode"
        }
    }

    private fun stopListen() {
        val sound = SoundSdk.getInstance()
        // stop is only called while the SDK is resolving or recording.
        if (sound.isResolving || sound.isRecording) {
            sound.stop()
        }
    }

    /**
     * Every source ends here. The user gets vibration and a sound if configured, then the text is
     * classified by TypeMatcher. A web URL found while offline is saved as unread, and a dialog is
     * shown whose button closes the screen. Any other case is saved as read, handed to
     * CodeEventDispatcher, and the screen finishes.
     */
    private fun dispatch(result: String, hasImage: Boolean = true) {
        tryToVibrate()
        tryToRing()

        val code = TypeMatcher.recognition(result)
        val isNet = NetworkUtils.isConnected()
        if (code.type == CodeType.WebUrl && !isNet) {
            saveCodeInfo(code, hasImage, false)
            networkError()
        } else {
            saveCodeInfo(code, hasImage = hasImage)
            CodeEventDispatcher.dispatch(this, code)
            finish()
        }
    }

    private fun tryToRing() {
        if (config.isRing()) {
            // A new MediaPlayer is created at 20% volume for each dispatched code and released
            // once the ring has played.
            val player: MediaPlayer = MediaPlayer.create(this, R.raw.capture_ring)
            val volume = 0.2f
            player.setVolume(volume, volume)
            player.setOnCompletionListener { it.release() }
            player.start()
        }
    }

    private fun tryToVibrate() {
        if (config.isVibration()) {
            VibrateUtils.vibrate(100)
        }
    }

    private fun networkError() {
        val dialog = OneSelectionDialog.newInstance(
            R.drawable.dialog_network_error,
            getString(R.string.dialog_net_error_title),
            getString(R.string.dialog_net_error_desc),
            getString(R.string.dialog_btn_i_see)
        )
        dialog.setOnIseeClickListener(object : OneSelectionAbsDialog.OnIseeClickListener {
            override fun iSee() {
                this@MultiCodeCaptureActivity.finish()
            }
        })
        dialog.show(supportFragmentManager, "one_selection")
    }

    /**
     * A row is stored in the history table. Camera scans also get a snapshot, and the name from
     * calImageName links the row to the saved image file.
     */
    private fun saveCodeInfo(codeAction: CodeActionEntry, hasImage: Boolean = true, isRead: Boolean = true) {
        val history = History(
            code = codeAction.type,
            content = codeAction.oriBody,
            isRead = isRead
        )

        if (hasImage) {
            val imgName = history.calImageName()
            saveImage(imgName)
            history.imgName = imgName
        }
        appDatabase.historyDao().add(history)
    }

    private fun saveImage(imgName: String) {
        // The preview is cropped to captureRect on the calling thread while the view still exists.
        // Only the file write moves to GlobalScope on the IO dispatcher, which is not tied to this
        // activity's lifecycle, so the write can finish after finish() closes the screen.
        val bitmap = preview.bitmap
        val newBitmap = Bitmap.createBitmap(
            bitmap,
            captureRect.x.toInt(),
            captureRect.y.toInt(),
            captureRect.width,
            captureRect.height
        )
        GlobalScope.launch(Dispatchers.IO) { saveImage(newBitmap, imgName) }
    }

    private fun saveImage(bitmap: Bitmap, imgName: String) {
        CacheUtil.saveHistoryImage(this, bitmap, imgName)
    }

    private fun openGallery() {
        val intent = Intent()
        // Asks the document picker for images and wraps the request in a chooser; the result comes
        // back under SELECT_CODE_PICTURE.
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(
            Intent.createChooser(intent, "选择二维码图片"),
            SELECT_CODE_PICTURE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful gallery pick is handled. The whole picture is decoded as a QR code,
        // and any text found is dispatched without a preview snapshot. The chosen picture is then
        // loaded into captureRect through Glide.
        if (requestCode == SELECT_CODE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val uri = it.data!!
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    bitmap.decodeQR()?.text?.let {
                        dispatch(it, false)
                    }
                    Glide.with(this)
                        .load(uri)
                        .addListener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                Timber.e(">>>>>>>>>>>>>>> $model")
                                return false
                            }
                        })
                        .into(captureRect)
                }
            }
        }
    }

    /**
     * Passing an empty string clears the tip, which is how onConnected hides it.
     */
    private fun showWarningTip(warning: String) {
        warningTip.text = warning
    }

    /**
     * Called on each mode change, so a hint from the previous mode does not carry over.
     */
    private fun clearError() {
        errorHint.text = ""
    }

    private fun showError(err: String) {
        errorHint.text = err
    }
}
