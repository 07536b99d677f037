/*
 * Lists Bluetooth devices in a RecyclerView, one row per device with its name and address, and
 * reports the device of a tapped row to the optional listener. The list is replaced as a whole
 * through updateDeviceList. Each row shows the nickname stored in DataStore instead of the system
 * name when an entry exists for that address.
 */
package com.zennolor.audioconnect.gaia.ui

import android.bluetooth.BluetoothDevice
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DataStore

class PairedDeviceListViewAdapter: RecyclerView.Adapter<PairedDeviceListViewAdapter.ViewHolder>() {

    interface Listener {
        fun onDeviceSelected(device: BluetoothDevice)
    }

    var listener: Listener? = null

    private var devices = ArrayList<BluetoothDevice>()

    fun updateDeviceList(list: List<BluetoothDevice>) {
        // Copies the list so later changes to the caller's list do not reach the adapter; every
        // row is then rebound.
        devices = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PairedDeviceListViewAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_paired_device, parent, false)
        val holder = ViewHolder(v)
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.let {
                    // The position is read at click time because the holder may have been rebound
                    // since creation; NO_POSITION, seen while a row is being removed or laid out,
                    // is ignored.
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        it.onDeviceSelected(devices[position])
                    }
                }
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: PairedDeviceListViewAdapter.ViewHolder, position: Int) {
        holder.textViewDeviceName.text = devices[position].name
        holder.textViewDeviceAddress.text = devices[position].address

        // The lookup is keyed by address; with no entry the system name set above stays.
        val identity = DataStore.getInstance().retrieveDevice(devices[position].address)
        identity?.let {
            holder.textViewDeviceName.text = it.nickName
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var textViewDeviceName: TextView

        var textViewDeviceAddress: TextView

        init {
            textViewDeviceName = itemView.findViewById(R.id.textViewPairedDeviceName)
            textViewDeviceAddress = itemView.findViewById(R.id.textViewPairedDeviceAddress)
        }
    }
}
