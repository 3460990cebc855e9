/*
 * Declares FlightEffect as a class_1291 whose constructor passes class_4081.field_18271 and a
 * fixed integer.
 */
package com.ralnovia.allweneed.effect;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public final class FlightEffect extends class_1291 {

  public FlightEffect() {
    super(class_4081.field_18271, 0x6ED6FF);
  }
}
