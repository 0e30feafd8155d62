// Stand-in for the ironSource host's metadata value types (the host is not rebuilt).
package com.ironsource.mediationsdk.metadata;

public final class MetaData {
    private MetaData() {
    }

    public enum MetaDataValueTypes {
        META_DATA_VALUE_BOOLEAN
    }
}
