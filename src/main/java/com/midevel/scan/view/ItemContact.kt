/*
 * Holds one contact row: a name, optional content, and a changeColor flag, false by default.
 */
package com.midevel.scan.view

data class ItemContact(val itemName: String, val itemContent: String?, val changeColor: Boolean = false)
