package com.ironsource.adapters.custom.yandex

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.ironsource.adapters.custom.yandex.base.AdapterHelper

/**
 * A [ContentProvider] used for integration checks by IronSource Mediation.
 *
 * On creation, this provider logs the adapter version to confirm the integration.
 * All data operations are no-ops.
 */
class IronsourceIntegrityCheckProvider : ContentProvider() {
    private val versionInfoProvider = AdapterHelper()

    /**
     * Returning true tells Android the provider loaded. The log line appears when the app process
     * creates its providers, and that is what confirms the integration.
     */
    override fun onCreate(): Boolean {
        Log.i("YandexAds", "Yandex Mobile Ads Adapter 5.7.0.1 for IronSource Mediation integrated successfully")
        return true
    }

    /**
     * No data is exposed. Queries, inserts and type lookups return null, and delete and update
     * report zero rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
