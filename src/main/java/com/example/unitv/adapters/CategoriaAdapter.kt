package com.example.unitv.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.models.LiveStream
import com.example.unitv.models.VodCategory

/** Lista vertical de nomes (categorias ou canais); o clique devolve o próprio item. */
class CategoriaAdapter(
    private val items: List<Any>,
    private val onClick: (Any) -> Unit
) : RecyclerView.Adapter<CategoriaAdapter.ViewHolder>() {

    class ViewHolder(val texto: TextView) : RecyclerView.ViewHolder(texto)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val texto = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(24, 16, 24, 16)
            setBackgroundResource(R.drawable.botao)
            isFocusable = true
        }
        return ViewHolder(texto)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.texto.text = when (item) {
            is VodCategory -> item.categoryName
            is LiveStream -> item.name
            else -> item.toString()
        }
        holder.texto.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
