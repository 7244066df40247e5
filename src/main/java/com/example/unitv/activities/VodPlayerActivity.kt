package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.example.unitv.R
import com.example.unitv.models.VodStream
import com.example.unitv.utils.CredentialsResolver
import com.example.unitv.utils.PinProtector

/** Toca um filme: BASE/movie/USUARIO/SENHA/ID.EXT, com o login salvo. */
class VodPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_vod_player)

        findViewById<TextView>(R.id.txtTitulo).text = intent.getStringExtra("extra_vod_name")
        val id = intent.getIntExtra("extra_vod_id", 0)
        val ext = intent.getStringExtra("extra_vod_ext") ?: "mp4"

        val cred = CredentialsResolver.resolve(this, null, intent.extras)
        if (cred == null) {
            Toast.makeText(this, "Login não encontrado. Entre novamente.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val url = "${cred.baseUrl}movie/${cred.username}/${cred.password}/$id.$ext"

        player = ExoPlayer.Builder(this).build().also { p ->
            findViewById<PlayerView>(R.id.playerView).player = p
            p.addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    Toast.makeText(this@VodPlayerActivity, "Falha ao reproduzir o filme.", Toast.LENGTH_LONG).show()
                }
            })
            p.setMediaItem(MediaItem.fromUri(url))
            p.prepare()
            p.playWhenReady = true
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        /** Abre o filme, pedindo antes o PIN quando o título é adulto. */
        fun abrir(context: Context, vod: VodStream) {
            val abrirPlayer = {
                context.startActivity(Intent(context, VodPlayerActivity::class.java).apply {
                    putExtra("extra_vod_name", vod.name)
                    putExtra("extra_vod_id", vod.streamId)
                    putExtra("extra_vod_ext", vod.containerExtension)
                })
            }
            if (PinProtector.canalEhAdulto(vod.name)) {
                PinProtector.solicitarPin(context) { permitido -> if (permitido) abrirPlayer() }
            } else {
                abrirPlayer()
            }
        }
    }
}
