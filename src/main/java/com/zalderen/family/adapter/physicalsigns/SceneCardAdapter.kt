/*
 * Feeds a scene card carousel that appears endless: the item count is Int.MAX_VALUE and every
 * adapter position is folded back onto the short scene list by modulo. Each bind sets the card
 * image and re-attaches the border view to it. Clicks report the real list index rather than the
 * adapter position.
 */
package com.zalderen.family.adapter.physicalsigns

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalderen.family.databinding.ItemSceneCardBinding

class SceneCardAdapter(
    private val items: List<SceneItem>,
    private val onItemClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<SceneCardAdapter.SceneViewHolder>() {

    companion object {
        const val LOOP_COUNT = Int.MAX_VALUE
    }

    /** 返回真实数据下标 */
    fun realIndexOf(position: Int): Int {
        // Guards the modulo against division by zero; with no items getItemCount is 0, so nothing
        // is bound.
        if (items.isEmpty()) return 0
        // Example with 3 scenes: position 7 gives 7 % 3 = 1.
        return position % items.size
    }

    override fun getItemCount(): Int =
        if (items.isEmpty()) 0 else LOOP_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneViewHolder {
        val binding =
            ItemSceneCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Clips the card's content to its outline so the image follows the card shape.
        binding.cardRoot.setClipToOutline(true)
        return SceneViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SceneViewHolder, position: Int) {
        val real = realIndexOf(position)
        val item = items[real]

        holder.binding.ivScene.setImageResource(item.imgRes)
        // ✅ 关键：每次绑定 ViewHolder 时，先重置边框再 attach
        holder.binding.borderView.resetBorder()
        holder.binding.borderView.attachToImageView(holder.binding.ivScene)

        // 点击时回调真实下标（使用 bindingAdapterPosition 避免 position 错乱）
        holder.itemView.setOnClickListener {
            // Read at click time, because the position passed to onBindViewHolder can be stale by
            // then.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                onItemClick?.invoke(realIndexOf(pos))
            }
        }
    }

    class SceneViewHolder(val binding: ItemSceneCardBinding) :
        RecyclerView.ViewHolder(binding.root)
}
