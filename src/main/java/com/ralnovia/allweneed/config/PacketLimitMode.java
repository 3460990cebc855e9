/*
 * Per-rule limit mode that the packet-limit parser accepts by name.
 */
package com.ralnovia.allweneed.config;

public enum PacketLimitMode {
	DEFAULT,
	CUSTOM,
	UNLIMITED
}
