// Stand-in for the ironSource host's config check result (the host is not rebuilt): valid until a check
// sets the error.
package com.ironsource.mediationsdk.config;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ConfigValidationResult {
    private IronSourceError error;

    public boolean isValid() {
        return error == null;
    }

    public void setInvalid(IronSourceError error) {
        this.error = error;
    }

    public IronSourceError getIronSourceError() {
        return error;
    }
}
