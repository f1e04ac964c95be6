// Stand-in for the ad SDK: an ad request carries nothing here, as no ad server is asked.
package com.google.ads;

public class AdRequest {
}
