/*
 * Shows a movie browser: a vertical category list drives a four-column grid of movies, both built
 * from data loaded through CacheManager. The full movie list is read in onCreateView and kept in
 * vodStreams; each category pick filters that list in memory and pushes the result into the grid
 * adapter. The pick is remembered in lastSelectedCategory so onResume can refilter. Two
 * pseudo-categories, favorites and recent, are placed before the cached ones. Tapping a movie
 * opens VodPlayerActivity, after a PIN prompt when PinProtector flags the name, and Back either
 * pops the back stack or asks to close the app.
 */
package com.example.unitv.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.adapters.VodStreamAdapter
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.FavoritesManager
import com.example.unitv.utils.PinProtector

class FilmesFragment : Fragment() {

    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvFilmes: RecyclerView
    private lateinit var filmesAdapter: VodStreamAdapter

    // --- LÓGICA PARA LEMBRAR A CATEGORIA ---
    private var vodStreams: List<VodStream> = emptyList()
    /**
     * Stays null until setupCategoriasRecyclerView makes its initial pick; while null, onResume
     * does not refilter.
     */
    private var lastSelectedCategory: VodCategory? = null
    // --- FIM DA LÓGICA ---

    /**
     *  Atualiza a grade de filmes com os itens da categoria informada.
     *  As categorias especiais "favorites" e "recent" usam os favoritos
     *  salvos e os filmes adicionados recentemente, respectivamente.
     */
    private fun filterFilmesByCategory(category: VodCategory) {
        // Returns quietly if the grid has no VodStreamAdapter yet, so it must run after
        // setupFilmesRecyclerView.
        val adapter = rvFilmes.adapter as? VodStreamAdapter ?: return

        val filmesDaCategoria = when (category.categoryId) {
            "favorites" -> {
                // Favorites are read again on every call, so refiltering picks up changes; stored
                // IDs are strings, hence the toString on each streamId below.
                val favIds = FavoritesManager.getFavoriteMovieIds(requireContext())
                vodStreams.filter { favIds.contains(it.streamId.toString()) }
            }
            "recent" -> getRecentVodStreams(daysBack = 30, limit = 120)
            else -> vodStreams.filter { it.categoryId == category.categoryId }
        }

        Log.d("FilmesFragment", "Filmes encontrados para a categoria '${category.categoryName}': ${filmesDaCategoria.size}")
        adapter.updateData(filmesDaCategoria)
    }

    private fun getRecentVodStreams(daysBack: Int = 30, limit: Int = 100): List<VodStream> {
        val now = System.currentTimeMillis()
        // For 30 days the window is 30 × 86,400,000 = 2,592,000,000 ms, which exceeds Int's
        // maximum, so the multiplication is done in Long.
        val cutoff = now - (daysBack.toLong() * 24 * 60 * 60 * 1000)

        return vodStreams
            .asSequence()
            .sortedByDescending { parseAddedMillis(it.added) }
            .filter { vod ->
                val addedMillis = parseAddedMillis(vod.added)
                // Sorting runs before filtering, so items come out newest first. Undated items
                // parse to 0, sort last and are still kept, so they can fill slots up to the
                // limit.
                addedMillis == 0L || addedMillis >= cutoff
            }
            .take(limit)
            .toList()
    }

    /**
     * Abre o player de vídeo para um filme.
     */
    private fun openVodPlayer(vod: VodStream) {
        // The player receives only the name, the stream id and the container extension.
        val intent = Intent(requireContext(), VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    // Valores com 10 dígitos são tratados como segundos e convertidos para milissegundos.
    private fun parseAddedMillis(added: String?): Long {
        // A null value yields 0, which getRecentVodStreams treats as undated.
        val raw = added?.trim() ?: return 0L

        raw.toLongOrNull()?.let { value ->
            return when {
                // A 10-digit value such as 1700000000 becomes 1,700,000,000,000 ms. A 13-digit
                // value passes through unchanged, and non-numeric text falls through to 0.
                value in 1_000_000_000L..9_999_999_999L -> value * 1000
                else -> value
            }
        }

        return 0L
    }

    private fun setupCategoriasRecyclerView() {
        // Vamos carregar as categorias de VOD (filmes) do cache
        val vodCategories = CacheManager.loadVodCategories(requireContext()) ?: emptyList()

        Log.d("FilmesFragment", "Total de categorias de VOD (filmes) carregadas do cache: ${vodCategories.size}")

        val categoriasParaExibir: MutableList<VodCategory> = mutableListOf()
        // These IDs are the strings matched in filterFilmesByCategory, and their positions 0 and 1
        // are what the initial selection below relies on.
        categoriasParaExibir.add(VodCategory("favorites", "Favoritos", -1))
        categoriasParaExibir.add(VodCategory("recent", "Recentes Lancados", -1))
        categoriasParaExibir.addAll(vodCategories)

        val categoriaAdapter = CategoriaAdapter(categoriasParaExibir) { selectedItem ->
            if (selectedItem is VodCategory) {
                Log.d("FilmesFragment", "Categoria selecionada: ${selectedItem.categoryName} (ID: ${selectedItem.categoryId})")
                lastSelectedCategory = selectedItem // --- MEMORIZA A CATEGORIA ---
                filterFilmesByCategory(selectedItem)
            }
        }

        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCategorias.adapter = categoriaAdapter

        // Seleciona automaticamente a primeira categoria REAL, não a de Favoritos, para iniciar a lista.
        if (categoriasParaExibir.isNotEmpty()) {
            // Index 2 is the first cached category. With an empty cache it falls back to index 1,
            // the recent pseudo-category.
            val initialRealCategory = categoriasParaExibir.getOrNull(2)

            if (initialRealCategory != null) {
                filterFilmesByCategory(initialRealCategory)
                lastSelectedCategory = initialRealCategory // --- MEMORIZA A CATEGORIA INICIAL ---
            } else {
                val recentCategory = categoriasParaExibir.getOrNull(1)
                if (recentCategory != null) {
                    filterFilmesByCategory(recentCategory)
                    lastSelectedCategory = recentCategory
                }
            }
        }
    }

    private fun setupFilmesRecyclerView() {
        filmesAdapter = VodStreamAdapter(emptyList()) { vod ->
            Log.d("FilmesFragment", "Clique no filme: ${vod.name}")
            // The check looks only at the movie name. A refused PIN just logs and leaves the
            // screen as it was.
            if (PinProtector.canalEhAdulto(vod.name)) {
                PinProtector.solicitarPin(requireContext()) { acessoPermitido ->
                    if (acessoPermitido) openVodPlayer(vod)
                    else Log.d("FilmesFragment", "Acesso negado por PIN.")
                }
            } else {
                openVodPlayer(vod)
            }
        }

        rvFilmes.layoutManager = GridLayoutManager(requireContext(), 4)
        rvFilmes.adapter = filmesAdapter
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
            .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_filmes, container, false)

        rvCategorias = v.findViewById(R.id.rvCategorias)
        rvFilmes = v.findViewById(R.id.rvFilmes)

        // This must run before both setup calls, because the initial category selection filters
        // vodStreams straight away.
        vodStreams = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        Log.d("FilmesFragment", "Total de streams de VOD (filmes) carregados do cache: ${vodStreams.size}")

        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()

        return v
    }

    override fun onResume() {
        super.onResume()
        // Reaplica o filtro da última categoria selecionada.
        lastSelectedCategory?.let {
            filterFilmesByCategory(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else {
                    showExitConfirmation()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // Builds new adapters and repeats the initial selection, replacing what onCreateView set
        // up and resetting lastSelectedCategory to the default category.
        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()
    }
}
