/*
 * Collects the construction of Android, ExoPlayer, Cast, IMA ad and coroutine objects behind plain
 * instance methods, so callers get them from one injectable object instead of calling constructors
 * themselves. Most methods wrap a single constructor or factory call with the given arguments.
 * createSourceQueue and createScheduler also pass this creator into the objects they build. The
 * class holds no fields, so calls never affect one another.
 */
package com.bitmovin.player.di.singletons

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.bitmovin.player.PlayerView
import com.bitmovin.player.ads.AdRenderingView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.cast.CastMediaInfoBuilder
import com.bitmovin.player.cast.MediaQueueLoader
import com.bitmovin.player.cast.MediaQueueProvider
import com.bitmovin.player.cast.MediaQueueWrapper
import com.bitmovin.player.core.PlayerWrapper
import com.bitmovin.player.core.PlayerWrapperFactory
import com.bitmovin.player.download.DownloadHelperWrapper
import com.bitmovin.player.jsbridge.PlayerUiController
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.vr.VrPlayerView
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.MediaQueue
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Injectable with no arguments; any instance behaves the same as any other.
 */
internal class DependencyCreator @Inject constructor() {
    fun createWebView(context: Context): WebView {
        return WebView(context)
    }

    fun createExoPlayerBuilder(context: Context, renderersFactory: RenderersFactory): SimpleExoPlayer.Builder {
        return SimpleExoPlayer.Builder(context, renderersFactory)
    }

    fun createIntent(packageContext: Context, clazz: Class<*>): Intent {
        return Intent(packageContext, clazz)
    }

    fun createHandlerThread(name: String): HandlerThread {
        return HandlerThread(name)
    }

    /**
     * Bound to the main looper, so work posted to this handler runs on the main thread.
     */
    fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    fun createCastQueue(mediaQueue: MediaQueue, scopeProvider: ScopeProvider): MediaQueueProvider {
        return MediaQueueWrapper(mediaQueue, scopeProvider)
    }

    fun createSourceQueue(
        sources: List<InternalSource>,
        remoteControlConfig: RemoteControlConfig,
    ): MediaQueueLoader {
        // The loader receives this same creator instance rather than a fresh one, along with the
        // sources and remote control config.
        return MediaQueueLoader(sources, remoteControlConfig, this)
    }

    fun createSourceItem(sourceConfig: SourceConfig, remoteControlConfig: RemoteControlConfig): CastMediaInfoBuilder {
        return CastMediaInfoBuilder(sourceConfig, remoteControlConfig)
    }

    fun createPlayerViewHelper(playerView: PlayerView): PlayerUiController {
        return PlayerUiController(playerView)
    }

    /**
     * Returns the Cast SDK's shared CastContext, so repeated calls yield the same context rather
     * than new ones.
     */
    fun getCastContext(context: Context): CastContext {
        return CastContext.getSharedInstance(context)
    }

    fun createPlayerBridge(context: Context?, player: Player?): VrPlayerView {
        return VrPlayerView(context, player)
    }

    fun createAdPlayer(context: Context): PlayerWrapper {
        // The ad player is built from a default PlayerConfig, so none of the main player's
        // configuration carries over to it.
        return PlayerWrapperFactory.create(context, PlayerConfig())
    }

    fun createAdsRenderingSettings(): AdsRenderingSettings {
        // Goes through the IMA SDK's singleton factory; each call still produces its own settings
        // object.
        return ImaSdkFactory.getInstance().createAdsRenderingSettings()
    }

    fun createAdView(
        context: Context,
        videoAdPlayer: PlayerWrapper,
        adViewGroup: ViewGroup?,
    ): AdRenderingView {
        return AdRenderingView(context, videoAdPlayer, adViewGroup)
    }

    /**
     * Returns the same Handler-backed dispatcher that createMainDispatcher builds, typed as a
     * plain CoroutineDispatcher. The name defaults to null.
     */
    fun createDispatcher(looper: Looper, name: String? = null): CoroutineDispatcher {
        return createMainDispatcher(looper, name)
    }

    fun createMainDispatcher(looper: Looper, name: String?): MainCoroutineDispatcher {
        // A new Handler on the given looper, so coroutines dispatched through it run on that
        // looper's thread; the name only labels the dispatcher.
        return Handler(looper).asCoroutineDispatcher(name)
    }

    fun createScheduler(): DownloadHelperWrapper {
        // Each call creates a new DeviceClock for the wrapper, alongside this creator.
        return DownloadHelperWrapper(this, DeviceClock())
    }
}
