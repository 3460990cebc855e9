// Stand-in for Fabric Loader's ClientModInitializer (the `client` entrypoint), used because the loader can't be had here.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
