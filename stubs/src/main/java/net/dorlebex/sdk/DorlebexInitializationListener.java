// Stand-in for the Dorlebex ad SDK's init callback (an ad service, not rebuilt).
package net.dorlebex.sdk;

public interface DorlebexInitializationListener {
    void onInitSuccess();

    void onInitError(DorlebexError error);
}
