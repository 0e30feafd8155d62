// Stand-in for the ironSource host's integration-check record (the host is not rebuilt): the adapter's
// name and version, the activities it needs and the external libraries it uses.
package com.ironsource.mediationsdk;

import android.util.Pair;

import java.util.ArrayList;

public class IntegrationData {
    public final String name;
    public final String version;
    public String[] activities;
    public ArrayList<Pair<String, String>> externalLibs;
    public boolean validateWriteExternalStorage;

    public IntegrationData(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
