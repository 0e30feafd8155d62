package com.pelmevex.android.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of a "pelmevex" html ad: its remote asset urls and the local files that replace them.
 */
public class PelmeVexAdState extends AdState {

    private final Map<String, String> substitutions = new LinkedHashMap<String, String>();

    public PelmeVexAdState(AdLoadRequestEvent request) {
        super(request, PelmeVexWorkflow.TYPE);
    }

    public void addSubstitution(String remoteUrl, String localPath) {
        substitutions.put(remoteUrl, localPath);
    }

    public Map<String, String> getSubstitutions() {
        return substitutions;
    }

    @Override
    public String getReplacedHtml() {
        return replacedHtml;
    }
}
