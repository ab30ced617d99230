/*
 * onCreate reads the screen path and a preset query from the arguments. Once the view holder
 * exists, a preset query is typed in and searched; otherwise the trending list is shown. The
 * keyboard search action runs performSearch, which cleans the text, logs analytics and hands the
 * query to showResults. showResults swaps the child fragment inside the container and skips a
 * repeat of the last non-empty query. The clear button empties the field and returns to the
 * trending list.
 */
package com.ixvevel.np.shared.ui.fragment.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.url.ParseUtils
import com.ixvevel.np.core.fragment.BaseListFragment
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.ui.widget.LanguageFontEditText
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.SectionParser

/**
 * Search screen: shows TrendingSearchFragment while the query is empty, otherwise SearchNewsFragment with the results for the query.
 */
class SearchFragment : BaseListFragment<SearchFragment.SearchViewHolder>() {

    /**
     * Set in readArguments from the activity. SearchViewHolder dereferences it with !!, so
     * onCreate must run before the view holder is built.
     */
    private var language: PubLanguage? = null
    private var screenPath: String? = null
    private var detailId: String? = null
    /**
     * Starts as "". The repeat check ignores empty queries, so showResults("") always rebuilds the
     * trending list.
     */
    private var lastQuery: String? = ""

    override fun createViewHolder(view: View): SearchViewHolder {
        return SearchViewHolder(view)
    }

    override fun onClick(v: View) {
        val id = v.id

        // Clearing only acts when the field has text, so a tap while the field is empty does
        // nothing.
        if (id == R.id.clear_text && !TextUtils.isEmpty(viewHolder.searchView.text)) {
            // Setting empty text also makes the text watcher hide the clear button.
            viewHolder.searchView.setText("")
            showResults("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(arguments)
    }

    override fun getScreenType(): Int {
        return AppWidgetUtils.getWidgetType(activity)
    }

    override fun onViewHolderCreated(holder: SearchViewHolder?, savedInstanceState: Bundle?) {
        viewHolder.clearButton.setOnClickListener(this)

        viewHolder.searchView.hint = ConfigProvider.get(activity).searchHint

        // show results only if the text is empty otherwise simply do search
        viewHolder.searchView.requestFocus()
        // A detailID of "budget" puts "budget" in the field and searches it at once, skipping the
        // trending list.
        if (!TextUtils.isEmpty(detailId)) {
            viewHolder.searchView.setText(detailId)
            performSearch()
        } else {
            showResults("")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun usesToolbar(): Boolean {
        return true
    }

    /**
     * Builds the arguments for SearchNewsFragment: fixed section values, the query under both the
     * search-query key and the hint key, and the language added by putPubLanguage.
     */
    private fun buildResultArgs(query: String?): Bundle {
        val args = DetailArgs.putPubLanguage(
            Bundle()
                .apply {
                    putBoolean("isFromHome", false)
                    putBoolean("isFromMainHome", false)
                    putString("sectionName", "Search")
                    putString("sectionNameEng", "Search")
                    putString("sectionID", "Search-01")
                    putString("sectionAdCde", "Search-01")
                    putString("arg_key_search_query", query)
                    putString("arg_key_searchview_hint", query)
                },
            language
        )

        // This is written again after putPubLanguage, so the final value is "Search" whatever that
        // call put under this key.
        args.putString("sectionName", "Search")
        args.putBoolean("is_from_search", true)
        // Combines the incoming screenPath with this screen's analyticsScreen.
        args.putString("screenPath", ParseUtils.buildScreenPath(screenPath, analyticsScreen))

        return args
    }

    private fun readArguments(args: Bundle?) {
        // Read before the null check, so language is set even when there are no arguments.
        language = PubLanguage.from(activity)

        if (args == null) {
            return
        }

        this.screenPath = args.getString("screenPath")
        this.detailId = args.getString("detailID")
    }

    private fun performSearch() {
        if (isDetachedOrFinishing) {
            return
        }

        // A query that is empty after sanitizing shows the configured empty-search toast and
        // leaves the current results in place.
        val query = ParseUtils.sanitizeQuery(viewHolder.searchView.text.toString())

        if (TextUtils.isEmpty(query)) {
            SectionParser.showToast(context, ConfigProvider.get(requireActivity()).emptySearchMessage)
            return
        }

        Analytics.trackEvent(context, "Search-Keyword-$query")
        Analytics.trackEvent(context, "Search-Keyword", "Tap", "searchquery-$query")

        // Losing focus makes the focus listener hide the keyboard.
        viewHolder.searchView.clearFocus()

        showResults(query)
    }

    private fun showResults(query: String) {
        // check if the search is being performed on the same keyword
        // don't re-search on the same keyword
        if (!TextUtils.isEmpty(query) && query == lastQuery) {
            // Searching "rain" twice returns here the second time, without touching the container.
            // After a clear, lastQuery is "", so searching "rain" again runs in full.
            return
        }

        viewHolder.fragmentContainer.removeAllViews()

        val item: Fragment = if (TextUtils.isEmpty(query)) {
            TrendingSearchFragment().apply {
                // The trending list gets this fragment's own arguments bundle unchanged.
                arguments = this@SearchFragment.arguments
            }
        } else {
            SearchNewsFragment().apply {
                arguments = buildResultArgs(query)
            }
        }
        // Recorded before the commit, which the fragment manager carries out later rather than
        // here.
        lastQuery = query
        getChildFragmentManager().beginTransaction().replace(viewHolder.fragmentContainer.id, item).commit()
    }

    inner class SearchViewHolder(fragmentView: View) : BaseListFragment.ViewHolder(fragmentView) {
        val searchView: LanguageFontEditText
        val clearButton: ImageView
        val fragmentContainer: FrameLayout

        init {
            searchView = fragmentView.findViewById(R.id.search_view)
            clearButton = fragmentView.findViewById(R.id.clear_text)
            fragmentContainer = fragmentView.findViewById(R.id.fragment_container)

            searchView.setLanguage(language!!.languageCode)
            // Hidden at start; afterTextChanged shows it whenever the field has text.
            clearButton.visibility = View.GONE

            searchView.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
                if (!hasFocus) {
                    SectionParser.hideKeyboard(view)
                }
            }
            // Only the keyboard search action is consumed; any other action returns false to the
            // system.
            searchView.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return@setOnEditorActionListener true
                }
                false
            }
            searchView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s)) {
                        clearButton.visibility = View.GONE
                    } else {
                        clearButton.visibility = View.VISIBLE
                    }
                }
            })
        }
    }
}
