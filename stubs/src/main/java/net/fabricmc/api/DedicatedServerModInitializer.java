// Stand-in for Fabric Loader's DedicatedServerModInitializer (the `server` entrypoint), used because the loader can't be had here.
package net.fabricmc.api;

public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
