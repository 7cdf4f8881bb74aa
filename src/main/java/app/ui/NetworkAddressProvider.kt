package app.ui

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's IPv4 address in the local network (for the phone-input page served on port 8080),
 * or null when there is none.
 */
object NetworkAddressProvider {

    fun getLocalIpAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }

    fun getIpAddress(): String? = getLocalIpAddress()

    fun getLocalAddress(): String? = getLocalIpAddress()
}
