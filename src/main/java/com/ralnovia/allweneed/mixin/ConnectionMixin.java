/*
 * Gives PacketLimitController a veto over each inbound class_2596 at the start of
 * class_2535.method_10770.
 */
package com.ralnovia.allweneed.mixin;

import com.ralnovia.allweneed.server.PacketLimitController;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2535.class)
abstract class ConnectionMixin {

  @Inject(method = "method_10770(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/class_2596;)V", at = @At("HEAD"), cancellable = true)
  private void awn$limitInbound(
    ChannelHandlerContext context,
    class_2596<?> packet,
    CallbackInfo callback
  ) {
    var decision = PacketLimitController.checkInbound((class_2535) (Object) this, packet);
    // Any decision other than ALLOW cancels the method at its head, so none of its body runs for
    // that packet.
    if (decision != PacketLimitController.InboundDecision.ALLOW) callback.cancel();
  }
}
