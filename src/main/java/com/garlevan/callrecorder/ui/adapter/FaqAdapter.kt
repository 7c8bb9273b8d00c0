/*
 * Shows question and answer pairs as rows that expand and collapse. The constructor flattens a
 * two-level map into parallel key and value lists, and index i of both lists forms one row: the
 * key becomes the title and the value the summary. Each bound row toggles its expandable layout
 * from the arrow or the title, and it rotates the arrow as the layout opens or closes.
 */
package com.garlevan.callrecorder.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.github.aakira.expandablelayout.ExpandableRelativeLayout
import com.garlevan.callrecorder.R
import android.view.animation.LinearInterpolator
import com.github.aakira.expandablelayout.ExpandableLayout
import com.github.aakira.expandablelayout.ExpandableLayoutListener

class FaqAdapter<I, K, V>(context: Context, contents: LinkedHashMap<I, HashMap<K, V>>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Keys and values are collected in the same order from the same maps, which keeps row i's
     * title and summary paired. Null contents leave both lists null.
     */
    private var keys: List<K>? = collectKeys(contents)
    private var values: List<V>? = collectValues(contents)

    /**
     * Open or closed state per row position, set from the expand listener callbacks.
     */
    private val expandedStates = SparseBooleanArray()

    private val handler = Handler()


    override fun getItemCount(): Int {
        return this.keys!!.size
    }

    /**
     * The position itself serves as the item id.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private fun toggleItem(item: ExpandableLayout) {
        item.toggle()
    }

    /**
     * Walks every inner map in the outer map's insertion order and appends all its keys. Example:
     * {1: {Q1: A1}, 2: {Q2: A2}} gives [Q1, Q2]. The list starts with the outer map's size as its
     * capacity and grows when inner maps hold more than one entry.
     */
    private fun <I, K, V> collectKeys(collection: LinkedHashMap<I, HashMap<K, V>>?): List<K>? {
        val keys: MutableList<K>
        if (collection != null) {
            keys = ArrayList(collection.size)
            for (set in collection.values) {
                for (key in set.keys) {
                    keys.add(key)
                }
            }
        } else {
            return null
        }
        return keys
    }

    /**
     * Mirrors collectKeys over values and gives [A1, A2] for the same example. A HashMap iterates
     * its values in the same order as its keys, which keeps the two lists aligned.
     */
    private fun <I, K, V> collectValues(collection: Map<I, HashMap<K, V>>?): List<V>? {
        val values: MutableList<V>
        if (collection != null) {
            values = ArrayList(collection.size)
            for (set in collection.values) {
                for (value in set.values) {
                    values.add(value)
                }
            }
        } else {
            return null
        }
        return values
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val itemPosition = holder.adapterPosition
        val itemHolder = holder as FaqAdapter<I, K, V>.ItemViewHolder
        // Holders are not recycled, so each row keeps its own listener and its expanded or
        // collapsed state instead of showing another row's state.
        holder.setIsRecyclable(false)
        val key = keys!![itemPosition].toString()
        val value = values!![itemPosition].toString()
        itemHolder.tvFaqQuestionTitle.text = key
        itemHolder.tvFaqQuestionSummary.text = value
        // Before opening, the arrow rotates from 0 to 90 degrees, and before closing it rotates
        // back; each callback also records the position's state.
        itemHolder.expandableViewFaqQuestion.setListener(object : ExpandableLayoutListener {
            override fun onPreOpen() {
                createRotationAnimator(itemHolder.expandableArrowView, 0.0f, 90.0f).start()
                expandedStates.put(itemPosition, true)
            }

            override fun onPreClose() {
                createRotationAnimator(itemHolder.expandableArrowView, 90.0f, 0.0f).start()
                expandedStates.put(itemPosition, false)
            }
        })
        // The arrow and the title both toggle the same layout.
        itemHolder.expandableArrowView.setOnClickListener { v ->
            toggleItem(itemHolder.expandableViewFaqQuestion)
        }
        itemHolder.tvFaqQuestionTitle.setOnClickListener { v ->
            itemHolder.expandableViewFaqQuestion.toggle()
        }
    }

    /**
     * Animates the view's rotation property linearly over 300 ms; the caller must start the
     * animator.
     */
    fun createRotationAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(target, "rotation", from, to)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return animator
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.faq_items, parent, false)
        return ItemViewHolder(inflate)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Binding must run first because collapse() uses a lateinit field that binding fills;
            // every new row starts collapsed.
            ButterKnife.bind(this, itemView)
            expandedStates.put(adapterPosition, false)
            expandableViewFaqQuestion.collapse()
        }

        @BindView(R.id.expandable_view_faq_question)
        lateinit var expandableViewFaqQuestion: ExpandableRelativeLayout
        @BindView(R.id.expandable_faq_question_arrow_view)
        lateinit var expandableArrowView: RelativeLayout
        @BindView(R.id.tv_faq_question_title)
        lateinit var tvFaqQuestionTitle: TextView
        @BindView(R.id.tv_faq_question_summary)
        lateinit var tvFaqQuestionSummary: TextView

    }
}
