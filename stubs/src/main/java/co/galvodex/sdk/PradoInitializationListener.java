// Stand-in for the Prado ad SDK's init callback (an ad service, not rebuilt).
package co.galvodex.sdk;

public interface PradoInitializationListener {
    void onInitSuccess();

    void onInitError(PradoError error);
}
