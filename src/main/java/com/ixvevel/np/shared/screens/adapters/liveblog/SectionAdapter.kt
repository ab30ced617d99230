/*
 * Holds the latest tiny score and draws it as one row once it is set. setTinyScore swaps the score
 * and asks for a redraw, and bindWidget builds each team's line through line. Setting null takes
 * the row away.
 */
package com.ixvevel.np.shared.screens.adapters.liveblog

import android.widget.TextView
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.feed2.TinyScore
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage

/** The tiny score of a match live blog: one line per team with its score and overs. */
class SectionAdapter(private val pubLanguage: PubLanguage) : BaseWidgetAdapter(R.layout.liveblog_score) {
    private var tinyScore: TinyScore? = null

    fun setTinyScore(tinyScore: TinyScore?) {
        this.tinyScore = tinyScore
        notifyDataChanged()
    }

    override fun getItemCount(): Int = if (tinyScore != null) 1 else 0

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val score = tinyScore ?: return
        holder.findView<TextView>(R.id.tv_team_a).text = line(score.teamA, score.teamAScore, score.teamAOvers)
        holder.findView<TextView>(R.id.tv_team_b).text = line(score.teamB, score.teamBScore, score.teamBOvers)
    }

    /**
     * Overs go in brackets, so 15.2 becomes "(15.2)"; null or empty overs are passed as null
     * instead of an empty "()". The parts go to ParseUtils.join with two spaces as its first
     * argument.
     */
    private fun line(team: String?, score: String?, overs: String?): String =
        ParseUtils.join("  ", team, score, if (overs.isNullOrEmpty()) null else "($overs)")
}
