// Stand-in for Fabric Loader's EnvType, used because the loader can't be had here.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
