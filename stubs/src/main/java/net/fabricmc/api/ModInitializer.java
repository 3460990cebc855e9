// Stand-in for Fabric Loader's ModInitializer (the `main` entrypoint), used because the loader can't be had here.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
