package com.example.unitv.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.unitv.R
import com.example.unitv.databinding.ActivityMainBinding
import com.example.unitv.fragments.CanaisFragment
import com.example.unitv.fragments.FilmesFragment
import com.example.unitv.fragments.Top10Fragment
import com.example.unitv.utils.CacheManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private val handler = Handler(Looper.getMainLooper())
    private val relogio = object : Runnable {
        override fun run() {
            binding.txtHoraAtual.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            handler.postDelayed(this, 30_000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val usuario = getSharedPreferences("UnitVPrefs", MODE_PRIVATE).getString("username", "")
        binding.txtUsuarioLogado.text = "Usuário: $usuario"
        val vencimento = CacheManager.loadUserInfo(this)?.exp_date
            ?.let { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it * 1000L)) }
        binding.txtVencimento.text = "Vencimento: ${vencimento ?: "ilimitado"}"

        binding.btnFilmes.setOnClickListener { mostrar(FilmesFragment()) }
        binding.btnTop10.setOnClickListener { mostrar(Top10Fragment()) }
        binding.btnCanais.setOnClickListener { mostrar(CanaisFragment()) }

        if (savedInstanceState == null) mostrar(FilmesFragment())
        relogio.run()
    }

    private fun mostrar(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun onDestroy() {
        handler.removeCallbacks(relogio)
        super.onDestroy()
    }
}
