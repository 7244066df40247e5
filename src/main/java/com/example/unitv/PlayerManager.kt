/*
 * Plays live channels through one ExoPlayer that is shown in a PlayerView. playChannel builds an
 * HLS address from the base URL, the credentials and the stream id, then passes it to
 * reproduzirStream. reproduzirStream loads the stream and adds a listener that runs only once. If
 * playback fails, the listener retries once over https, but only when the original scheme was
 * http. Otherwise it reports the failure through onPlaybackError.
 */
package com.example.unitv

import android.content.Context
import android.net.Uri

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView

import com.example.unitv.models.LiveStream

class PlayerManager(
    private val context: Context,
    private var playerView: PlayerView
) {
    private var player: ExoPlayer? = ExoPlayer.Builder(context).build().apply {
        playerView.player = this
        playWhenReady = true
    }

    /**
     * playChannel resets this flag, so each channel gets at most one fallback attempt.
     */
    private var isFallbackAttempted = false
    /**
     * Holds the latest listener so a new stream removes it first, which keeps callbacks from an
     * earlier channel from firing.
     */
    private var streamListener: Player.Listener? = null

    var onPlaybackError: ((String) -> Unit)? = null
    var onPlaybackReady: (() -> Unit)? = null

    fun attachToView(playerView: PlayerView) {
        this.playerView = playerView
        playerView.player = player
        player?.playWhenReady = true
    }

    fun pause() { player?.pause() }
    fun play() { player?.play() }

    private fun reproduzirStream(url: String, fallbackUrl: String) {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true) 

        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        // Only URLs ending in .m3u8 take the HLS path, and playChannel always builds such URLs.
        val source: MediaSource = if (url.endsWith(".m3u8")) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }

        player?.setMediaSource(source)
        player?.prepare()
        player?.playWhenReady = true
        playerView.player = player 

        streamListener?.let { player?.removeListener(it) }
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    onPlaybackReady?.invoke()
                    // Removing itself makes onPlaybackReady fire once per stream instead of on
                    // every later return to ready.
                    player?.removeListener(this)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                player?.removeListener(this)

                // Tenta a URL alternativa uma única vez antes de reportar o erro
                if (!isFallbackAttempted && fallbackUrl.isNotBlank()) {
                    isFallbackAttempted = true
                    // The fallback is passed an empty URL and the flag is set, so a second error
                    // is reported instead of retried.
                    reproduzirStream(fallbackUrl, "")
                } else {
                    onPlaybackError?.invoke("Falha ao reproduzir, Canal em manutenção.")
                }
            }
        }.also { streamListener = it })
    }

    fun playChannel(canal: LiveStream, user: String, pass: String, baseUrl: String) {
        player?.stop()
        isFallbackAttempted = false

        val baseUri = Uri.parse(baseUrl)
        val scheme = baseUri.scheme ?: "http"
        val host = baseUri.authority ?: ""

        val urlCorrigida = "$scheme://$host/live/$user/$pass/${canal.streamId}.m3u8"

        // A base that is already https gets an empty fallback, so its errors are reported at once.
        val fallbackUrl = if (scheme == "http") {
            "https://$host/live/$user/$pass/${canal.streamId}.m3u8"
        } else {
            ""
        }

        reproduzirStream(urlCorrigida, fallbackUrl)
    }

    fun release() {
        player?.release()
        // After this, every call using player?. does nothing, and attachToView would set the
        // view's player to null.
        player = null
    }
}
