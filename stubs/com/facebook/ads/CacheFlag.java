// Stand-in for Facebook Audience Network's CacheFlag (the SDK can't be had here).
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
