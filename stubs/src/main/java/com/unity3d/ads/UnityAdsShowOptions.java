// Stand-in for the Unity Ads SDK's show options (an ad service, not rebuilt): the object id that ties a
// load to its show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
