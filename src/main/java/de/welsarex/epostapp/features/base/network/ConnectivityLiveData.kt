/*
 * Publishes a ConnectionModel whenever the device's connected state flips, based on connectivity
 * broadcasts received only while this LiveData has active observers. The receiver is registered in
 * onActive and unregistered in onInactive, and the connected flag, starting at true, suppresses
 * repeats so only changes are posted.
 */
package de.welsarex.epostapp.features.base.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.lifecycle.LiveData

class ConnectivityLiveData(private val context: Context): LiveData<ConnectionModel>() {

    private var connected = true

    private val receiver = object: BroadcastReceiver(){
         override fun onReceive(context: Context, intent: Intent) {
             val extras = intent.extras ?: return

             val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

             var connectionChanged = false

             val info = manager.activeNetworkInfo

             // Only an active or connecting mobile or wifi network counts; any other type, or no
             // network, leaves connectionChanged false.
             if(info != null && info.isConnectedOrConnecting){
                 when(info.type){
                     ConnectivityManager.TYPE_MOBILE -> connectionChanged = true
                     ConnectivityManager.TYPE_WIFI -> connectionChanged = true
                 }
             }

             // Because connected starts true, nothing is posted until a broadcast first reports no
             // connection.
             if(connectionChanged != connected){
                 connected = connectionChanged
                 value = ConnectionModel(connected)
             }
        }
    }

    override fun onActive() {
        super.onActive()
        val filterChange = IntentFilter()
        filterChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filterChange.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        context.registerReceiver(receiver, filterChange)
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(receiver)
    }
}
