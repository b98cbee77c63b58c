/*
 * Bottom-sheet dialog that introduces the product with an intro video and three contact cards.
 * createViewIntoDialog inflates the layout and hands it to renderView, which sets up the video and
 * builds each card through renderCompanyIntro. Each card has a tappable phone number, which opens
 * the dialer through startTel, and a tappable address, which opens a map app through startMap. The
 * addresses list is matched to the cards by index. The lifecycle overrides keep the sheet fully
 * expanded whenever it starts, pause the video when the dialog pauses and release the player when
 * it is destroyed.
 */
package com.midevel.scan.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jarvanmo.exoplayerview.media.SimpleMediaSource
import com.jarvanmo.exoplayerview.ui.ExoVideoView
import com.midevel.scan.R
import com.midevel.scan.ext.getDp
import com.midevel.scan.view.base.BaseStyleDialog

class IntroMidevelDialog : BaseStyleDialog() {
    companion object {
        const val TEL_XM = "4000-123456"
        const val TEL_BJ = "4000-123456"
        const val TEL_SZ = "13800001111"
        /**
         * Played only after the user taps the play button in renderView.
         */
        const val VIDEO_URL = "http://cdn.example/sv/3f25204-16efe11bb64/3f25204-16efe11bb64.mp4"
    }

    /**
     * Nullable because the layout may not contain the video view; each use goes through a safe
     * call.
     */
    private var videoView: ExoVideoView? = null
    /**
     * Search keywords for the map apps, in card order: index 0 goes to the first card, 1 to the
     * second and 2 to the third.
     */
    private val addresses = arrayListOf("示例市示例区示例路1号示例中心A座" , "示例市示例街2号楼","示例市示例区示例街道示例路3号示例大厦")

    override fun createViewIntoDialog(): View {
        val contentView = View.inflate(context, R.layout.dialog_midevel_intro_new, null)
        // Hiding the bottom sheet closes the dialog from the drop-down handle.
        contentView.findViewById<View>(R.id.dropDown).setOnClickListener {
            (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        renderView(contentView)
        return contentView
    }

    private fun renderView(contentView: View) {
        val introXm: TextView = contentView.findViewById(R.id.infoXiamen)
        val introBj: TextView = contentView.findViewById(R.id.infoBeijing)
        val introSz: TextView = contentView.findViewById(R.id.infoShenzhen)
        val coverImg: ImageView = contentView.findViewById(R.id.cover)
        val playButton: ImageView = contentView.findViewById(R.id.player)

        // The video view starts invisible with its fullscreen button removed, so the cover image
        // and the play button show until the user taps play.
        this.videoView = contentView.findViewById(R.id.mideVelVideo)
        videoView?.let {
            videoView?.changeWidgetVisibility(R.id.exo_player_enter_fullscreen, View.GONE)
            val media = SimpleMediaSource(VIDEO_URL)
            videoView?.visibility = View.INVISIBLE
            // The tap clears the cover, removes the play button and shows and starts the video, so
            // playback only loads on demand.
            playButton.setOnClickListener {
                coverImg.setImageBitmap(null)
                playButton.visibility = View.GONE
                videoView?.visibility = View.VISIBLE
                videoView?.play(media)
            }
        }

        renderCompanyIntro(introXm, getString(R.string.intro_xiamen), TEL_XM,
                getString(R.string.intro_xiamen_address), addresses[0] )
        renderCompanyIntro(introBj, getString(R.string.intro_beijing), TEL_BJ,
                getString(R.string.intro_beijing_address), addresses[1])
        renderCompanyIntro(introSz, getString(R.string.intro_shenzhen), TEL_SZ,
                getString(R.string.intro_shenzhen_address), addresses[2])

    }

    /**
     * Builds one card as a single spanned text: a centred title between two line images, then the
     * phone number in bold, underlined 18sp text with a 32dp line height that opens the dialer,
     * then the underlined address text that opens a map app searching for nav, which can differ
     * from the shown address.
     */
    private fun renderCompanyIntro(introCompany: TextView, branch: String, tel: String, address: String, nav: String) {
        SpanUtils.with(introCompany)
                .appendImage(R.drawable.dialog_intro_company_line, 2)
                .appendSpace(getDp(8))
                .append(branch)
                .setForegroundColor(Color.parseColor("#80FFFFFF"))
                .appendSpace(getDp(8))
                .appendImage(R.drawable.dialog_intro_company_line, 2)
                .appendLine()
                .appendLine(tel)
                .setFontSize(18, true)
                .setUnderline()
                .setLineHeight(getDp(32))
                .setBold()
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startTel(tel)
                    }

                })
                .append(address)
                .setUnderline()
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startMap(nav)
                    }
                })
                .create()
    }

    /**
     * Playback stops when the dialog goes into the background, so audio does not keep playing
     * behind other screens.
     */
    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    /**
     * Frees the player when the dialog is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.run {
            this.releasePlayer()
            this.stop()
        }
    }

    /**
     * Forces the sheet fully open on every start, so it does not stop at the collapsed peek
     * height.
     */
    override fun onStart() {
        super.onStart()
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun startMap(index: Int) {
        startMap(addresses[index])
    }

    /**
     * Prefers the Baidu map app and falls back to Amap; if neither is installed, the tap does
     * nothing.
     */
    private fun startMap(nav: String) {
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            startBaidu(nav)
        }else if(AppUtils.isAppInstalled("com.autonavi.minimap")) {
            startAmap(nav)
        }
    }

    private fun startBaidu(latlng: Pair<Double, Double>) {
        val intent = Intent()
        intent.data = Uri.parse("baidumap://map/geocoder?location=${latlng.first},${latlng.second}&src=andr.baidu.openAPIdemo&coord_type=gcj02")
        startActivity(intent)
    }

    /**
     * Uses the Baidu geocoder scheme, which takes the address text as a search string.
     */
    private fun startBaidu(nav: String) {
        val intent = Intent()
        intent.data = Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address=$nav")
        startActivity(intent)
    }

    private fun startAmap(latlng: Pair<Double, Double>) {
        val intent = Intent()
        intent.data = Uri.parse("androidamap://viewReGeo?sourceApplication=com.midevel.scan&lat=${latlng.first}&lon=${latlng.second}&dev=0")
        startActivity(intent)
    }

    /**
     * Uses the Amap POI search scheme, with the address as its keywords.
     */
    private fun startAmap(address: String) {
        val intent = Intent()
        intent.data = Uri.parse("androidamap://poi?sourceApplication=softname&keywords=$address")
        startActivity(intent)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call and no call permission is needed.
     */
    private fun startTel(tel: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$tel")
        startActivity(intent)
    }
}
