// Stand-in for the AdMob mediation adapter (not the real SDK): only its class is used, as the key of
// the network extras bundle.
package com.google.ads.mediation.admob

class AdMobAdapter
