package com.example.unitv.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.adapters.VodStreamAdapter
import com.example.unitv.databinding.FragmentTop10Binding
import com.example.unitv.utils.CacheManager

/** Os dez filmes do cache com a maior nota; o primeiro fica em destaque. */
class Top10Fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTop10Binding.inflate(inflater, container, false)
        val top10 = (CacheManager.loadVodStreams(requireContext()) ?: emptyList())
            .sortedByDescending { it.rating?.toDoubleOrNull() ?: 0.0 }
            .take(10)

        binding.rvTop10.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvTop10.adapter = VodStreamAdapter(top10, showRank = true) { VodPlayerActivity.abrir(requireContext(), it) }

        top10.firstOrNull()?.let { destaque ->
            binding.tvHeroTitle.text = destaque.name
            binding.tvHeroSubtitle.text = destaque.rating?.let { "★ $it" } ?: ""
            binding.tvHeroOverview.text = "Nº 1 do Top 10"
            Glide.with(binding.ivHeroBackdrop).load(destaque.streamIcon).into(binding.ivHeroBackdrop)
            binding.heroCard.setOnClickListener { VodPlayerActivity.abrir(requireContext(), destaque) }
        }
        return binding.root
    }
}
