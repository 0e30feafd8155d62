// Stand-in for the CAS host's network list (a mediation host, not rebuilt): the id the host gives each
// network it mediates, by the network's name; 32 for a name it does not know.
package com.cleversolutions.ads;

import java.util.Arrays;
import java.util.List;

public final class AdNetwork {
    private static final List<String> NAMES = Arrays.asList("AdMob", "Pangle", "DTExchange", "SuperAwesome", "Unity",
            "Moloco", "Smaato");

    private AdNetwork() {
    }

    public static int getAdapterId(String name) {
        int id = NAMES.indexOf(name);
        return id < 0 ? 32 : id;
    }
}
