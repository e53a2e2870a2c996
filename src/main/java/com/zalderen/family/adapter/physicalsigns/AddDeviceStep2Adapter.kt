/*
 * Drives one RecyclerView list for the second add-device step: three fixed rows (header, SN input,
 * result label) followed by nearby Bluetooth devices appended as they are found. Devices are
 * deduplicated by address and can later be looked up by the SN carried in their name. The adapter
 * keeps a handle on the bound SN input holder so callers can read or fill the SN text, and it
 * forwards each edit and each device's get-SN tap to the constructor callbacks. Device rows are
 * drawn as one rounded block by working out where each row sits among the device rows.
 */
package com.zalderen.family.adapter.physicalsigns

import android.bluetooth.BluetoothDevice
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalderen.family.R
import com.zalderen.family.databinding.ItemNearbyDeviceBinding
import com.zalderen.family.databinding.ItemStep2HeaderBinding
import com.zalderen.family.databinding.ItemStep2ResultLabelBinding
import com.zalderen.family.databinding.ItemStep2SnInputBinding

/**
 * Both callbacks are optional; when either is null, the matching taps or edits go unreported.
 */
class AddDeviceStep2Adapter(
    private val onGetSnClick: ((BluetoothDevice) -> Unit)? = null,
    private val onSnTextChanged: ((String) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each variant maps one-to-one to a view type in getItemViewType.
     */
    sealed class Step2Item {
        object Header : Step2Item()
        object SnInput : Step2Item()
        object ResultLabel : Step2Item()
        data class Device(val device: BluetoothDevice) : Step2Item()
    }

    /**
     * Set when the SN row is bound and cleared when that same holder is recycled; getSnText and
     * setSnText read through it, so they see nothing while the row is unbound.
     */
    private var snInputHolder: SnInputViewHolder? = null
    /**
     * Only the latest watcher is kept, so it can be detached before a new one is attached on
     * rebind or recycle.
     */
    private var snTextWatcher: TextWatcher? = null

    /**
     * Starts with the fixed rows, so a fresh adapter shows header, input and label with no
     * devices; the shown code only appends to this list.
     */
    private val items = mutableListOf<Step2Item>(
        Step2Item.Header,
        Step2Item.SnInput,
        Step2Item.ResultLabel
    )

    /**
     * Returns devices in discovery order and skips the fixed rows.
     */
    fun getDevices(): List<BluetoothDevice> {
        return items.filterIsInstance<Step2Item.Device>().map { it.device }
    }


    /**
     * Ignores devices with a null or blank address and ones whose address is already listed, so
     * repeated scan results for one device yield a single row.
     */
    fun addDevice(device: BluetoothDevice) {
        if (device.address.isNullOrBlank()) return
        if (items.any { it is Step2Item.Device && it.device.address == device.address }) return
        items.add(Step2Item.Device(device))
        // A full refresh rebinds every row, which also recomputes the first and last device rows
        // used for backgrounds, margins and dividers.
        notifyDataSetChanged()
    }

    /**
     * 根据 SN 号获取对应的 BluetoothDevice
     * 设备名称为 "LZ-OTA" + SN，取前缀之后的部分与 SN 比较（忽略首尾空白和大小写）
     * @param sn SN 号
     * @return 匹配的 BluetoothDevice
     * @throws IllegalArgumentException 如果找不到匹配的设备
     */
    fun getDevice(sn: String): BluetoothDevice {
        // Returns the first match in discovery order, and the marker may appear anywhere in the
        // name. For example, the name "XLZ-OTA 12ab " leaves " 12ab " after the marker and trims
        // to "12ab", which matches sn " 12AB".
        return getDevices().firstOrNull { device ->
            val deviceName = try {
                // A name read refused by a SecurityException is treated as empty, so that device
                // cannot match.
                device.name ?: ""
            } catch (e: SecurityException) {
                ""
            }
            val index = deviceName.indexOf("LZ-OTA")
            index >= 0 &&
                deviceName.substring(index + "LZ-OTA".length).trim().equals(sn.trim(), ignoreCase = true)
        } ?: throw IllegalArgumentException("Device not found")
    }


    /**
     * Returns an empty string while the SN row is not bound.
     */
    fun getSnText(): String = snInputHolder?.binding?.etSn?.text?.toString()?.trim().orEmpty()

    fun setSnText(sn: String) {
        // Does nothing when the SN row is not bound. Setting the text fires the attached watcher,
        // so onSnTextChanged also receives the new value.
        val editText = snInputHolder?.binding?.etSn ?: return
        editText.setText(sn)
        // Places the cursor after the inserted text.
        editText.setSelection(sn.length)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Step2Item.Header -> TYPE_HEADER
        is Step2Item.SnInput -> TYPE_SN_INPUT
        is Step2Item.ResultLabel -> TYPE_RESULT_LABEL
        is Step2Item.Device -> TYPE_DEVICE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = ItemStep2HeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }

            TYPE_SN_INPUT -> {
                val binding = ItemStep2SnInputBinding.inflate(inflater, parent, false)
                SnInputViewHolder(binding)
            }

            TYPE_RESULT_LABEL -> {
                val binding = ItemStep2ResultLabelBinding.inflate(inflater, parent, false)
                ResultLabelViewHolder(binding)
            }

            else -> {
                val binding = ItemNearbyDeviceBinding.inflate(inflater, parent, false)
                DeviceViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and result label rows carry no per-position data, so only the SN input and device
        // rows are bound.
        when (holder) {
            is SnInputViewHolder -> {
                bindSnInput(holder)
            }
            is DeviceViewHolder -> {
                bindDevice(holder, position)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is SnInputViewHolder) {
            // Detaching here stops a recycled EditText from reporting edits. The tracked holder is
            // cleared only if it is this one, so a newer binding is kept.
            holder.binding.etSn.removeTextChangedListener(snTextWatcher)
            snTextWatcher = null

            if (snInputHolder == holder) {
                snInputHolder = null
            }
        }
    }

    private fun bindSnInput(holder: SnInputViewHolder) {
        snInputHolder = holder
        val editText = holder.binding.etSn

        // Without this removal, each rebind of the same EditText would stack another listener and
        // report every edit several times.
        editText.removeTextChangedListener(snTextWatcher)

        snTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Reports the trimmed text, so leading and trailing spaces never reach the
                // callback.
                onSnTextChanged?.invoke(s?.toString()?.trim().orEmpty())
            }
        }
        editText.addTextChangedListener(snTextWatcher)
    }

    private fun bindDevice(holder: DeviceViewHolder, position: Int) {
        val device = (items[position] as Step2Item.Device).device
        holder.binding.tvDeviceSn.text = try {
            device.name.orEmpty()
        } catch (e: SecurityException) {
            ""
        }

        holder.binding.tvGetSn.setOnClickListener {
            onGetSnClick?.invoke(device)
        }

        // Scans the whole list on each bind. The fallback to this row's position only applies if
        // no device row is found, and a device holder is bound only at a device position.
        val firstDevicePos = items.indices.firstOrNull { items[it] is Step2Item.Device } ?: position
        val lastDevicePos = items.indices.lastOrNull { items[it] is Step2Item.Device } ?: position

        holder.binding.viewDivider.visibility =
            if (position == lastDevicePos) View.GONE else View.VISIBLE

        holder.itemView.setBackgroundResource(
            when {
                // Example with devices at positions 3, 4 and 5: row 3 gets the top-rounded
                // background and the top margin, row 4 the plain one, and row 5 the bottom-rounded
                // one with its divider hidden. A lone device gets the fully rounded background.
                firstDevicePos == lastDevicePos -> R.drawable.bg_f9f9f9_16
                position == firstDevicePos -> R.drawable.bg_f9f9f9_top_16
                position == lastDevicePos -> R.drawable.bg_f9f9f9_bottom_16
                else -> R.drawable.bg_f9f9f9
            }
        )

        (holder.itemView.layoutParams as? RecyclerView.LayoutParams)?.apply {
            // Other rows reset the margin to 0 because holders are reused and may still carry the
            // first row's margin.
            topMargin = if (position == firstDevicePos)
                holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_12)
            else 0
        }
    }

    class HeaderViewHolder(val binding: ItemStep2HeaderBinding) : RecyclerView.ViewHolder(binding.root)

    class SnInputViewHolder(val binding: ItemStep2SnInputBinding) : RecyclerView.ViewHolder(binding.root)

    class ResultLabelViewHolder(val binding: ItemStep2ResultLabelBinding) : RecyclerView.ViewHolder(binding.root)

    class DeviceViewHolder(val binding: ItemNearbyDeviceBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_SN_INPUT = 1
        private const val TYPE_RESULT_LABEL = 2
        private const val TYPE_DEVICE = 3
    }
}
