// Stand-in for Mojang's DynamicOps: names a serialized format; only JsonOps exists here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
