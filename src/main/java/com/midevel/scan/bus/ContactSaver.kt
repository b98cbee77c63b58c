/*
 * Fills an insert-contact intent from a CardInfo's name, phone, email, company and address, and
 * starts it from the given activity, which opens the system contact editor with those fields
 * filled in.
 */
package com.midevel.scan.bus

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import com.midevel.scan.decode.CardInfo

/**
 * Opens the system's new-contact screen filled from a scanned card.
 */
class ContactSaver {
    fun edit(activity: Activity, card: CardInfo) {
        val intent = Intent(ContactsContract.Intents.Insert.ACTION).apply {
            // The raw-contact MIME type tells the contacts app to create a new contact record.
            type = ContactsContract.RawContacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.NAME, card.name)
            putExtra(ContactsContract.Intents.Insert.PHONE, card.tel)
            putExtra(ContactsContract.Intents.Insert.EMAIL, card.email)
            putExtra(ContactsContract.Intents.Insert.COMPANY, card.company)
            putExtra(ContactsContract.Intents.Insert.POSTAL, card.address)
        }
        activity.startActivity(intent)
    }
}
