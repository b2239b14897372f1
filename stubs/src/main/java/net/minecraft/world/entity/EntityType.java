// Stand-in for Minecraft (not served here): a kind of entity and its spawn category.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>(MobCategory.MISC);

    private final MobCategory category;

    public EntityType(MobCategory category) {
        this.category = category;
    }

    public MobCategory getCategory() {
        return category;
    }
}
