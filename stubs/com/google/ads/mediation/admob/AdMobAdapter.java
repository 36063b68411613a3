// Stand-in for the ads SDK's adapter class, which names whose network extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
