/*
 * Dedicated-server entrypoint that only logs a line confirming it was loaded and does no setup of
 * its own.
 */
package com.ralnovia.allweneed;

import net.fabricmc.api.DedicatedServerModInitializer;

public final class AllWeNeedServer implements DedicatedServerModInitializer {
    @Override
    public void onInitializeServer() {
        AllWeNeed.LOGGER.info("All We Need dedicated-server entrypoint loaded.");
    }
}
