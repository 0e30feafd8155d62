// Stand-in for the Moloco SDK's native ad (an ad service, not rebuilt): it loads from a bid response and
// then has its assets; the app renders them and reports the impression and clicks, which the SDK
// confirms to the interaction listener.
package com.moloco.sdk.publisher

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView

class NativeAd internal constructor(private val context: Context, private val adUnitId: String) : AdLoad {
    class Assets(
        val title: String?,
        val description: String?,
        val sponsorText: String?,
        val callToActionText: String?,
        val rating: Float?,
        val iconUri: Uri?,
        val mainImageUri: Uri?,
        val mediaView: View?
    )

    interface InteractionListener {
        fun onImpressionHandled()

        fun onGeneralClickHandled()
    }

    private val bid = BidLoad(adUnitId)

    var assets: Assets? = null
        private set

    var interactionListener: InteractionListener? = null

    override val isLoaded: Boolean
        get() = bid.loaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) = bid.load(bidResponseJson, listener) {
        val media = ImageView(context)
        media.setBackgroundColor(Color.DKGRAY)
        assets = Assets("Moloco ad $adUnitId", "The creative's text", "Sponsor", "Open", 4.5f,
            Uri.parse("https://localhost/moloco/$adUnitId/icon.png"), Uri.parse("https://localhost/moloco/$adUnitId/main.png"), media)
    }

    fun handleImpression() {
        if (bid.loaded) Moloco.main.post { interactionListener?.onImpressionHandled() }
    }

    fun handleGeneralAdClick() {
        if (bid.loaded) Moloco.main.post { interactionListener?.onGeneralClickHandled() }
    }

    fun destroy() {
        bid.loaded = false
        assets = null
        interactionListener = null
    }
}
