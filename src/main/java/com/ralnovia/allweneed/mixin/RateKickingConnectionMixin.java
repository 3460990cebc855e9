/*
 * Lets PacketLimitController skip the rest of class_5472.method_30615.
 */
package com.ralnovia.allweneed.mixin;

import com.ralnovia.allweneed.server.PacketLimitController;

import net.minecraft.class_2535;
import net.minecraft.class_5472;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5472.class)
abstract class RateKickingConnectionMixin {

  /**
   * Shift AFTER puts the check right after the class_2535.method_30615 call, so that call still
   * runs, and only the code after it is skipped when bypassVanillaTotal returns true.
   */
  @Inject(
    method = "method_30615",
    at = @At(
      value = "INVOKE",
      target = "Lnet/minecraft/class_2535;method_30615()V",
      shift = At.Shift.AFTER
    ),
    cancellable = true
  )
  private void awn$replaceVanillaRateLimit(CallbackInfo callback) {
    if (PacketLimitController.bypassVanillaTotal((class_2535) (Object) this)) {
      callback.cancel();
    }
  }
}
