package com.example.unitv.activities

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.example.unitv.R

/** Logo do app (arte provisória: um retângulo azul). */
class LogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        setImageResource(R.drawable.logo)
        scaleType = ScaleType.FIT_CENTER
    }
}
