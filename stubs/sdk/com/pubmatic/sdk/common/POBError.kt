// Stand-in for the PubMatic OpenWrap SDK (not the real SDK): the error handed to failure callbacks.
package com.pubmatic.sdk.common

class POBError(val errorCode: Int)
