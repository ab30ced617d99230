/*
 * Builds one ViewPager page per breaking-news item. Each page inflates ItemBreakingNewsBinding and
 * sets both text views to languageId. It fills the heading from the configured breaking-news title
 * and the title from the item. Taps on the whole layout and on the detail button go to the two
 * listener methods, with the page position and the item.
 */
package com.ixvevel.np.shared.ui.fragment.news.breaking

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.data.model.news.BreakingNewsItem
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.databinding.ItemBreakingNewsBinding
import com.ixvevel.np.shared.ui.fragment.news.detail.BasePagerAdapter

class BreakingNewsPagerAdapter(
    private val languageId: Int,
    private val breakingNewsItem: List<BreakingNewsItem>,
    private val onBreakingNewsItemClick: BreakingNewsWidget.ItemClickListener
) : BasePagerAdapter() {
    /**
     * An empty list gives 0 pages, which is the same as its size.
     */
    override fun getCount(): Int = if (breakingNewsItem.isNotEmpty()) breakingNewsItem.size else 0

    override fun instantiateItem(position: Int, container: ViewPager): View =
        createPageView(container, position, breakingNewsItem[position])

    private fun createPageView(container: ViewPager, position: Int, item: BreakingNewsItem): View {
        val binding = ItemBreakingNewsBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            false
        )
        binding.headingText.setLanguage(languageId)
        binding.titleText.setLanguage(languageId)

        binding.headingText.text =
            ConfigProvider.get(binding.root.context).getBreakingNewsTitle()

        binding.titleText.text = item.title
        // Both handlers look the item up again by the position captured when the page was built.
        binding.itemLayout.setOnClickListener { v -> onBreakingNewsItemClick.onItemClick(position, breakingNewsItem[position]) }
        binding.detailButton.setOnClickListener { v -> onBreakingNewsItemClick.onDetailClick(position, breakingNewsItem[position]) }

        return binding.root
    }

}
