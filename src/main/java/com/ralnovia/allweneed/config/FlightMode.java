package com.ralnovia.allweneed.config;

/** Operating mode for the disabled-by-default flight system. */
public enum FlightMode {
	/**
	 * readMode returns OFF when the mode is absent or null.
	 */
	OFF,
	BEACON,
	PERMANENT
}
