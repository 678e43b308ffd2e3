// Stand-in for the ad SDK (not served by any registry here): an ad unit. It serves no ad.
package com.facebook.ads;

public interface Ad {
}
