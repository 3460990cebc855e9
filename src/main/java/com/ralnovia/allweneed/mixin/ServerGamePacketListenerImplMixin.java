/*
 * Adds per-rule rate limits to handlers of class_3244. Each hook calls PacketLimitController.allow
 * with field_14140 and a PacketLimitRule and cancels the handler on refusal, often after sending
 * replies first. Every hook except the chat and command ones charges a limit only when
 * awn$onServerThread is true, so a call that fails that guard runs unchanged and costs nothing.
 * The chat and command hooks pass their rule through awn$spamCategory to the later method_43669
 * hook, and two redirects let the controller replace the class_10222 drop calls.
 */
package com.ralnovia.allweneed.mixin;

import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.server.PacketLimitController;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.List;

import net.minecraft.class_10222;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2626;
import net.minecraft.class_2639;
import net.minecraft.class_2805;
import net.minecraft.class_2813;
import net.minecraft.class_2824;
import net.minecraft.class_2828;
import net.minecraft.class_2833;
import net.minecraft.class_2846;
import net.minecraft.class_2873;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_7471;
import net.minecraft.class_7635;
import net.minecraft.class_9449;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
abstract class ServerGamePacketListenerImplMixin {
  @Shadow
  public class_3222 field_14140;
  @Unique
  private PacketLimitRule awn$spamCategory;

  @Inject(method = "method_12063", at = @At("HEAD"), cancellable = true)
  private void awn$limitPlayerMovement(
    class_2828 packet,
    CallbackInfo callback
  ) {
    if (
      awn$onServerThread()
      && !PacketLimitController.allow(field_14140, PacketLimitRule.MOVEMENT)
    ) {
      callback.cancel();
    }
  }

  @Inject(method = "method_12078", at = @At("HEAD"), cancellable = true)
  private void awn$limitVehicleMovement(
    class_2833 packet,
    CallbackInfo callback
  ) {
    // Vehicle movement is checked against the same MOVEMENT rule as player movement.
    if (
      awn$onServerThread()
      && !PacketLimitController.allow(field_14140, PacketLimitRule.MOVEMENT)
    ) {
      callback.cancel();
    }
  }

  @Inject(method = "method_12059", at = @At("HEAD"), cancellable = true)
  private void awn$limitSuggestions(
    class_2805 packet,
    CallbackInfo callback
  ) {
    if (
      awn$onServerThread()
      && !PacketLimitController.allow(
        field_14140,
        PacketLimitRule.COMMAND_SUGGESTIONS
      )
    ) {
      // On refusal, a class_2639 carrying the request's method_12149 and an empty Suggestions at
      // position 0 is sent before cancelling, so the request still gets a reply with no entries.
      awn$self().method_14364(new class_2639(
        packet.method_12149(),
        new Suggestions(StringRange.at(0), List.of())
      ));
      callback.cancel();
    }
  }

  @Inject(method = "method_12066", at = @At("HEAD"), cancellable = true)
  private void awn$limitPlayerAction(
    class_2846 packet,
    CallbackInfo callback
  ) {
    if (!awn$onServerThread()) return;
    // Only four action values are limited: field_12968 under BLOCK_BREAK, field_12975 and
    // field_12970 under ITEM_DROPS, and field_63165 under ATTACK; any other value gives null and
    // is never charged.
    var rule =
      switch (packet.method_12363()) {
        case field_12968 -> PacketLimitRule.BLOCK_BREAK;
        case field_12975, field_12970 -> PacketLimitRule.ITEM_DROPS;
        case field_63165 -> PacketLimitRule.ATTACK;
        default -> null;
      };
    if (rule != null && !PacketLimitController.allow(field_14140, rule)) {
      // Only a refused field_12968 action sends a class_2626 for the packet's position and
      // acknowledges its sequence; refused drop and attack actions are just cancelled.
      if (packet.method_12363() == class_2846.class_2847.field_12968) {
        awn$self().method_14364(
          new class_2626(field_14140.method_51469(), packet.method_12362())
        );
        awn$ack(packet.method_42079());
      }
      callback.cancel();
    }
  }

  @Inject(method = "method_12046", at = @At("HEAD"), cancellable = true)
  private void awn$limitUseItemOn(
    class_2885 packet,
    CallbackInfo callback
  ) {
    if (
      awn$onServerThread()
      && !PacketLimitController.allow(field_14140, PacketLimitRule.USE_INTERACT)
    ) {
      // On refusal, the sequence is acknowledged and class_2626 is sent for both the hit position
      // and its neighbour, reached by method_10093 along the hit's method_17780.
      awn$ack(packet.method_42080());
      class_3965 hit = packet.method_12543();
      class_2338 pos = hit.method_17777();
      awn$self().method_14364(
        new class_2626(field_14140.method_51469(), pos)
      );
      awn$self().method_14364(new class_2626(
        field_14140.method_51469(),
        pos.method_10093(hit.method_17780())
      ));
      callback.cancel();
    }
  }

  @Inject(method = "method_12065", at = @At("HEAD"), cancellable = true)
  private void awn$limitUseItem(
    class_2886 packet,
    CallbackInfo callback
  ) {
    if (
      awn$onServerThread()
      && !PacketLimitController.allow(field_14140, PacketLimitRule.USE_INTERACT)
    ) {
      // Unlike method_12046, this handler only acknowledges the sequence on refusal and sends no
      // class_2626.
      awn$ack(packet.method_42081());
      callback.cancel();
    }
  }

  @Inject(method = "method_12062", at = @At("HEAD"), cancellable = true)
  private void awn$limitEntityInteraction(
    class_2824 packet,
    CallbackInfo callback
  ) {
    if (!awn$onServerThread()) return;
    // awn$isAttack chooses between ATTACK and USE_INTERACT, so this one handler can charge either
    // rule depending on the packet's content.
    var rule = awn$isAttack(packet)
      ? PacketLimitRule.ATTACK
      : PacketLimitRule.USE_INTERACT;
    if (!PacketLimitController.allow(field_14140, rule)) {
      callback.cancel();
    }
  }

  @Inject(method = "method_12076", at = @At("HEAD"), cancellable = true)
  private void awn$limitContainerClick(
    class_2813 packet,
    CallbackInfo callback
  ) {
    if (
      awn$onServerThread()
      && !PacketLimitController.allow(
        field_14140,
        PacketLimitRule.CONTAINER_CLICK
      )
    ) {
      field_14140.field_7512.method_34252();
      callback.cancel();
    }
  }

  @Inject(method = "method_12070", at = @At("HEAD"), cancellable = true)
  private void awn$limitCreativeDrop(
    class_2873 packet,
    CallbackInfo callback
  ) {
    // Only a comp_2609 below zero is charged under ITEM_DROPS; other values pass this hook without
    // a check.
    if (
      awn$onServerThread()
      && packet.comp_2609() < 0
      && !PacketLimitController.allow(field_14140, PacketLimitRule.ITEM_DROPS)
    ) {
      callback.cancel();
    }
  }

  @Redirect(
    method = "method_12070",
    at = @At(
      value = "INVOKE",
      target = "Lnet/minecraft/class_10222;method_64269()Z"
    )
  )
  private boolean awn$replaceVanillaDropCheck(class_10222 throttler) {
    // When bypassVanillaDrops is true, the || short-circuits, so method_64269 is never called and
    // the check reads as true; otherwise the original call decides.
    return PacketLimitController.bypassVanillaDrops(field_14140)
      || throttler.method_64269();
  }

  @Redirect(
    method = "method_12070",
    at = @At(
      value = "INVOKE",
      target = "Lnet/minecraft/class_10222;method_64267()V"
    )
  )
  private void awn$replaceVanillaDropIncrement(class_10222 throttler) {
    // Paired with the redirect above: under bypass, method_64267 is skipped as well, so
    // class_10222 is neither consulted nor advanced and only the ITEM_DROPS check at the head
    // applies.
    if (!PacketLimitController.bypassVanillaDrops(field_14140)) {
      throttler.method_64267();
    }
  }

  @Inject(method = "method_44155", at = @At("HEAD"), cancellable = true)
  private void awn$limitValidatedChat(
    class_7471 message,
    CallbackInfo callback
  ) {
    // Set before the check so that the later method_43669 hook knows the rule; on refusal it is
    // cleared so that no stale CHAT is left for a later method_43669 call.
    awn$spamCategory = PacketLimitRule.CHAT;
    if (!PacketLimitController.allow(field_14140, PacketLimitRule.CHAT)) {
      awn$spamCategory = null;
      callback.cancel();
    }
  }

  @Inject(method = "method_58590", at = @At("HEAD"), cancellable = true)
  private void awn$limitValidatedUnsignedCommand(
    String command,
    CallbackInfo callback
  ) {
    // The chat and command hooks are not guarded by awn$onServerThread, so allow runs on every
    // call.
    awn$spamCategory = PacketLimitRule.COMMANDS;
    if (!PacketLimitController.allow(field_14140, PacketLimitRule.COMMANDS)) {
      callback.cancel();
    }
  }

  @Inject(method = "method_45010", at = @At("HEAD"), cancellable = true)
  private void awn$limitValidatedSignedCommand(
    class_9449 packet,
    class_7635 lastSeen,
    CallbackInfo callback
  ) {
    awn$spamCategory = PacketLimitRule.COMMANDS;
    if (!PacketLimitController.allow(field_14140, PacketLimitRule.COMMANDS)) {
      callback.cancel();
    }
  }

  @Inject(method = "method_43669", at = @At("HEAD"), cancellable = true)
  private void awn$replaceVanillaChatSpam(CallbackInfo callback) {
    // Reading and then clearing uses the category up, so it affects a single method_43669 call;
    // that call is cancelled only when a category is set and usesVanillaRule returns false for it,
    // and with no category the original code runs.
    var category = awn$spamCategory;
    awn$spamCategory = null;
    if (
      category != null && !PacketLimitController.usesVanillaRule(category)
    ) {
      callback.cancel();
    }
  }

  @Unique
  private boolean awn$onServerThread() {
    // Follows field_14140 through method_51469 and method_8503 to method_18854; each guarded hook
    // needs this to be true before it charges a limit.
    return field_14140.method_51469().method_8503().method_18854();
  }

  @Unique
  private class_3244 awn$self() {
    // The cast goes through Object because the compiler treats the mixin class as unrelated to
    // class_3244; at run time this is the target instance.
    return (class_3244) (Object) this;
  }

  @Unique
  private void awn$ack(int sequence) {
    awn$self().method_41255(sequence);
  }

  @Unique
  private static boolean awn$isAttack(class_2824 packet) {
    // A one-element array lets the anonymous visitor set the result, since captured locals must be
    // effectively final; only method_34218 sets it, so the other two callbacks leave it false.
    var attack = new boolean[] {false};
    packet.method_34209(new class_2824.class_5908() {
      @Override
      public void method_34219(class_1268 hand) {
      }

      @Override
      public void method_34220(class_1268 hand, class_243 pos) {
      }

      @Override
      public void method_34218() {
        attack[0] = true;
      }
    });
    return attack[0];
  }
}
