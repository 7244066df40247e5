package com.example.unitv.utils

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/** Controle parental: conteúdo adulto só abre com o PIN. */
object PinProtector {
    private const val PIN = "0000"
    private val PALAVRAS_ADULTAS = listOf("adult", "xxx", "+18", "18+", "porn", "erot")

    fun canalEhAdulto(nome: String?): Boolean {
        val n = nome?.lowercase() ?: return false
        return PALAVRAS_ADULTAS.any { n.contains(it) }
    }

    /** Pede o PIN num diálogo; [onResult] recebe true só com o PIN certo. */
    fun solicitarPin(context: Context, onResult: (Boolean) -> Unit) {
        val campo = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = "PIN"
        }
        AlertDialog.Builder(context)
            .setTitle("Conteúdo adulto")
            .setMessage("Digite o PIN para continuar")
            .setView(campo)
            .setPositiveButton("OK") { _, _ -> onResult(campo.text.toString() == PIN) }
            .setNegativeButton("Cancelar") { _, _ -> onResult(false) }
            .setOnCancelListener { onResult(false) }
            .show()
    }
}
