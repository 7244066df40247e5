package com.example.unitv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.unitv.R

/** Tela mostrada quando o catálogo salvo não tem canais suficientes para abrir o app. */
class ErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_error)
    }
}
