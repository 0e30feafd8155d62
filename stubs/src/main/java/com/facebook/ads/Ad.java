// Stand-in for the Audience Network SDK's ad type (an ad service, not rebuilt).
package com.facebook.ads;

public interface Ad {
    void destroy();
}
