/* Stand-in for the Audience Network SDK's Ad: the ad that its listeners are handed. */
package com.facebook.ads;

public interface Ad {
}
