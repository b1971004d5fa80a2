/*
 * Wraps the Universal Image Loader singleton and gives it the default configuration on first
 * construction, so any later instance can load a URL into an ImageView.
 */
package com.obdalin.mall.utils

import android.content.Context
import android.widget.ImageView

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

class ImageLoaderUtil(context: Context) {
    private val imageLoader = ImageLoader.getInstance()

    init {
        // The check stops a second construction from configuring the shared loader again, and the
        // application context keeps no activity alive.
        if (!imageLoader.isInited) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.applicationContext))
        }
    }

    fun displayImage(url: String?, imageView: ImageView) {
        imageLoader.displayImage(url, imageView)
    }
}
