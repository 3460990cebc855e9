/*
 * At the start of disallowFlight on class_3222, a method the target gets only from another mixin,
 * the call is cancelled when the beaconflight mod is loaded and
 * FlightController.shouldRetainFlight returns true for this instance.
 */
package com.ralnovia.allweneed.mixin;

import com.ralnovia.allweneed.server.FlightController;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1100 is above the default of 1000, so this mixin is applied after mixins of default
 * priority on the same class.
 */
@Mixin(value = class_3222.class, priority = 1100)
abstract class BeaconFlightCompatMixin {

  /**
   * remap = false because the name is not a mapped game name; require = 0 lets the mixin apply
   * without error when the method is absent.
   */
  @Dynamic("Method is added to ServerPlayer by BeaconFlight's ServerPlayerEntityMixin")
  @Inject(
    method = "disallowFlight()V",
    at = @At("HEAD"),
    cancellable = true,
    remap = false,
    require = 0
  )
  private void awn$keepAuthorizedFlight(CallbackInfo callback) {
    if (FabricLoader.getInstance().isModLoaded("beaconflight")
      && FlightController.shouldRetainFlight((class_3222) (Object) this)) {
      callback.cancel();
    }
  }
}
