// Stand-in for the PubMatic OpenWrap SDK (not the real SDK): a bid, used as a type only.
package com.pubmatic.sdk.openwrap.core

class POBBid
