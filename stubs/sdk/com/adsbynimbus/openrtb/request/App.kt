// Stand-in for the Nimbus SDK (not the real SDK): the OpenRTB app object.
package com.adsbynimbus.openrtb.request

class App {
    var name: String? = null
    var domain: String? = null
    var bundle: String? = null
    var storeurl: String? = null
}
