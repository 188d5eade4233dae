// Stand-in for the IMA SDK's AdPodInfo (an ad service, not served here): the tree only passes it on.
package com.google.ads.interactivemedia.v3.api;

public final class AdPodInfo {
}
