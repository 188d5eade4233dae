// Stand-in for the velmenix core SDK's AdSpot (not served here): the base of an ad spot.
package com.velmenix.android.item;

public class AdSpot {
}
