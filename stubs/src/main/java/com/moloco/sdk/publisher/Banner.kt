// Stand-in for the Moloco SDK's banner (an ad service, not rebuilt): a view of its size in dp that loads
// from a bid response; it reports shown when on screen after loading, and clicked when tapped.
package com.moloco.sdk.publisher

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

class Banner internal constructor(context: Context, private val adUnitId: String, val widthDp: Int, val heightDp: Int) :
    FrameLayout(context), AdLoad {
    private val bid = BidLoad(adUnitId)
    private var showListener: BannerAdShowListener? = null

    init {
        setBackgroundColor(Color.DKGRAY)
        setOnClickListener { if (bid.loaded) showListener?.onAdClicked(bid.ad()) }
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                if (bid.loaded) showListener?.onAdShowSuccess(bid.ad())
            }

            override fun onViewDetachedFromWindow(view: View) {
            }
        })
    }

    override val isLoaded: Boolean
        get() = bid.loaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) = bid.load(bidResponseJson, listener)

    fun setAdShowListener(listener: BannerAdShowListener?) {
        showListener = listener
    }

    fun destroy() {
        bid.loaded = false
        showListener = null
    }
}
