package com.example.unitv.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.PlayerManager
import com.example.unitv.R
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.models.LiveStream
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.CredentialsResolver
import com.example.unitv.utils.PinProtector

/** Canais ao vivo do cache numa lista, tocados no PlayerView ao lado. */
class CanaisFragment : Fragment() {

    private var playerView: PlayerView? = null
    private var playerManager: PlayerManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_canais, container, false)
        val view = v.findViewById<PlayerView>(R.id.playerView)
        playerView = view
        playerManager = PlayerManager(requireContext(), view).apply {
            onPlaybackError = { msg -> context?.let { Toast.makeText(it, msg, Toast.LENGTH_LONG).show() } }
            onPlaybackReady = { Log.d("CanaisFragment", "Canal pronto para reprodução") }
        }

        val canais = CacheManager.loadStreams(requireContext()) ?: emptyList()
        val rvCanais = v.findViewById<RecyclerView>(R.id.rvCanais)
        rvCanais.layoutManager = LinearLayoutManager(requireContext())
        rvCanais.adapter = CategoriaAdapter(canais) { item -> if (item is LiveStream) selecionarCanal(item) }
        return v
    }

    private fun selecionarCanal(canal: LiveStream) {
        if (PinProtector.canalEhAdulto(canal.name)) {
            PinProtector.solicitarPin(requireContext()) { permitido -> if (permitido) tocar(canal) }
        } else {
            tocar(canal)
        }
    }

    private fun tocar(canal: LiveStream) {
        val cred = CredentialsResolver.resolve(requireContext(), arguments, activity?.intent?.extras, canal.streamIcon)
        if (cred == null) {
            Toast.makeText(requireContext(), "Login não encontrado. Entre novamente.", Toast.LENGTH_LONG).show()
            return
        }
        playerManager?.playChannel(canal, cred.username, cred.password, cred.baseUrl)
    }

    override fun onResume() {
        super.onResume()
        playerView?.let { playerManager?.attachToView(it) }
    }

    override fun onPause() {
        playerManager?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        playerManager?.release()
        playerManager = null
        playerView = null
        super.onDestroyView()
    }
}
