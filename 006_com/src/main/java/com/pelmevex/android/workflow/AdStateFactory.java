package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.manifest.MediationSource;

/**
 * Makes the state of a requested ad by its type and registers it under its zone, where the
 * service, its broadcasts and the ad view look it up.
 */
public class AdStateFactory {

    /**
     * An ad whose type could not be understood: it can only fail.
     */
    static class NullAdState extends AdState {
        NullAdState(AdLoadRequestEvent request) {
            super(request, "null");
        }

        @Override
        public String getReplacedHtml() {
            return html;
        }
    }

    /**
     * The server's default (house) ad: reported as failed so the app can fill the slot itself.
     */
    static class DefaultAdState extends AdState {
        DefaultAdState(AdLoadRequestEvent request) {
            super(request, "default");
        }

        @Override
        public String getReplacedHtml() {
            return html;
        }
    }

    private static final AdStateFactory instance = new AdStateFactory();

    public static AdStateFactory getInstance() {
        return instance;
    }

    private static AdState register(AdState state) {
        PelmeVexService.setAdState(state);
        return state;
    }

    /**
     * null for a type no workflow handles.
     */
    public AdState create(String type, AdLoadRequestEvent event) {
        if (PelmeVexWorkflow.TYPE.equals(type)) {
            return register(new PelmeVexAdState(event));
        }
        if (VastWorkflow.TYPE.equals(type) || MediationSource.TYPE.equals(type)) {
            return register(new VastAdState(event, type));
        }
        return null;
    }

    public AdState createNull(AdLoadRequestEvent event) {
        return register(new NullAdState(event));
    }

    public AdState createDefault(AdLoadRequestEvent event) {
        return register(new DefaultAdState(event));
    }

    /**
     * A helper state for the VAST video inside another ad of the same zone: not registered, so
     * it does not take that ad's place.
     */
    public AdState createVastAdState(AdLoadRequestEvent event) {
        return new VastAdState(event, VastWorkflow.TYPE);
    }
}
