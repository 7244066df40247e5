package com.example.unitv.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.unitv.databinding.ItemVodBinding
import com.example.unitv.models.VodStream
import com.example.unitv.utils.FavoritesManager

/**
 * Grade de filmes (item_vod). O clique abre o filme; o clique longo o põe nos favoritos ou o tira
 * deles. Com [showRank] cada item mostra a sua posição (1, 2, ...).
 */
class VodStreamAdapter(
    private var items: List<VodStream>,
    private val showRank: Boolean = false,
    private val onClick: (VodStream) -> Unit
) : RecyclerView.Adapter<VodStreamAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemVodBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateData(novos: List<VodStream>) {
        items = novos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemVodBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vod = items[position]
        val b = holder.binding
        b.tvTitle.text = vod.name
        b.tvRatingBadge.text = vod.rating?.toDoubleOrNull()?.let { "★ %.1f".format(it) } ?: ""
        b.tvRankNumber.visibility = if (showRank) View.VISIBLE else View.GONE
        b.tvRankNumber.text = (position + 1).toString()
        Glide.with(b.imgPoster).load(vod.streamIcon).into(b.imgPoster)
        b.root.setOnClickListener { onClick(vod) }
        b.root.setOnLongClickListener { v ->
            val favorito = FavoritesManager.toggleFavoriteMovie(v.context, vod.streamId)
            val msg = if (favorito) "Adicionado aos favoritos" else "Removido dos favoritos"
            Toast.makeText(v.context, msg, Toast.LENGTH_SHORT).show()
            true
        }
    }

    override fun getItemCount() = items.size
}
