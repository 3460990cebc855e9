// Stand-in for Mojang's GameProfile (authlib), used because the game can't be had here.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
