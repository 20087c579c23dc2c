// Stand-in for GeckoLib's GeoEntity: a GeoAnimatable entity whose animation clock is its tickCount.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).tickCount;
    }
}
