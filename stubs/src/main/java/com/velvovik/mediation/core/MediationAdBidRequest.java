// Stand-in for the velvovik mediation host's bid request mark (a mediation host, not rebuilt): a request
// of one format that carries the auction's bid response.
package com.velvovik.mediation.core;

import com.velvovik.sdk.AdFormat;

public interface MediationAdBidRequest {
    AdFormat getFormat();
}
