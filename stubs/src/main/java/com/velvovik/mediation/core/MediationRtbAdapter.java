// Stand-in for the velvovik mediation host's real-time-bidding adapter base (a mediation host, not
// rebuilt): the host fetches a bid ad with a request of the bid's format that also is a MediationAdBidRequest.
package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdError;

public abstract class MediationRtbAdapter extends MediationAdapterBase {

    public MediationAdLoader fetchAdBid(MediationAdBidRequest request) {
        ((MediationAdUnitRequest) request).onFailure(new AdError(AdError.CONFIGURATION_ERROR,
                request.getFormat().getLabel() + " bids are not supported by the adapter"));
        return null;
    }
}
