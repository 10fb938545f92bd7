/*
 * Stand-in for the AdMob SDK's AdRequest: no ad service is reached, so a request carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
