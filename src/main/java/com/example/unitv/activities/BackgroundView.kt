package com.example.unitv.activities

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.example.unitv.R

/** Fundo da tela inicial (arte provisória: uma cor sólida). */
class BackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        setImageResource(R.drawable.fundo_principal)
        scaleType = ScaleType.CENTER_CROP
    }
}
