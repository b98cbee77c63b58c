/*
 * Stand-in for the properties the Kotlin Android Extensions plugin would generate for
 * layout activity_multi_code_capture (that plugin does not load into the Maven build): each one
 * looks up the view with the same id name in the activity.
 */
package kotlinx.android.synthetic.main.activity_multi_code_capture

import android.app.Activity
import android.view.TextureView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.midevel.scan.R

val Activity.tabMode: TabLayout get() = findViewById(R.id.tabMode)
val Activity.back: ImageButton get() = findViewById(R.id.back)
val Activity.selectCode: TextView get() = findViewById(R.id.selectCode)
val Activity.flushLight: CheckBox get() = findViewById(R.id.flushLight)
val Activity.preview: TextureView get() = findViewById(R.id.preview)
val Activity.captureRect: ImageView get() = findViewById(R.id.captureRect)
val Activity.captureLine: ImageView get() = findViewById(R.id.captureLine)
val Activity.warningTip: TextView get() = findViewById(R.id.warningTip)
val Activity.errorHint: TextView get() = findViewById(R.id.errorHint)
val Activity.errorSoundHint: TextView get() = findViewById(R.id.errorSoundHint)
