/*
 * Shows a contact passed in through the Intent as a CardInfo. Each non-empty field becomes a row
 * in the RecyclerView. The URL goes instead into a separate clickable view that opens WebActivity.
 * The add button hands the contact to ContactSaver, and back closes the screen.
 */
package com.midevel.scan.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.bus.ContactSaver
import com.midevel.scan.decode.CardInfo

class ContactActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_contact

    companion object {
        /**
         * Intent extra key under which callers put the Serializable CardInfo.
         */
        const val CONTACT_INFO = "contact_info"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast is unchecked against null, so starting this screen without the extra throws
        // here.
        val contact = intent.getSerializableExtra(CONTACT_INFO) as CardInfo
        val items = mutableListOf<ItemContact>()

        findViewById<TextView>(R.id.contactName).text = contact.name

        // Empty fields get no row. Telephone and email pass true as the third argument, which the
        // adapter reads as changeColor to tint the content.
        if (contact.tel.isNotEmpty()) {
            items.add(ItemContact(getString(R.string.contact_pg_item_tel), contact.tel, true))
        }

        if (contact.address.isNotEmpty()) {
            items.add(ItemContact(getString(R.string.contact_pg_item_add), contact.address))
        }

        if (contact.email.isNotEmpty()) {
            items.add(ItemContact(getString(R.string.contact_pg_item_email), contact.email, true))
        }

        if (contact.company.isNotEmpty()) {
            items.add(ItemContact(getString(R.string.contact_pg_item_org), contact.company))
        }

        // The URL row is a fixed view in the layout, not a list item. It stays hidden unless a URL
        // exists.
        if (contact.url.isNotEmpty()) {
            findViewById<View>(R.id.webUrl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.itemName).text = getString(R.string.contact_pg_item_url)
            SpanUtils.with(findViewById<TextView>(R.id.itemContent))
                    .append(contact.url)
                    .setClickSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val url = if (contact.url.startsWith("http")) {
                                contact.url
                            } else {
                                "http://" + contact.url
                            }
                            val intent = Intent(this@ContactActivity, WebActivity::class.java)
                            intent.putExtra("web_url", url)
                            startActivity(intent)
                        }

                    })
                    .create()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.contactView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ItemContactAdapter(R.layout.item_contact, items)

        findViewById<Button>(R.id.addContact).setOnClickListener {
            // A new ContactSaver is created for each click.
            ContactSaver().edit(this@ContactActivity, contact)
        }

        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }

    }


    /**
     * An inner class, so each adapter holds a reference to this activity.
     */
    inner class ItemContactAdapter(layoutResId: Int, data: List<ItemContact>) : BaseQuickAdapter<ItemContact, BaseViewHolder>(layoutResId, data) {

        /**
         * A null item or helper leaves the row unchanged. The colour is set only for rows with
         * changeColor; other rows keep their current colour.
         */
        override fun convert(helper: BaseViewHolder?, item: ItemContact?) {
            item?.apply {
                helper?.setText(R.id.itemName, itemName)
                helper?.setText(R.id.itemContent, itemContent)
                if (changeColor) {
                    helper?.setTextColor(R.id.itemContent, Color.parseColor("#3889FF"))
                }
            }
        }
    }

}
