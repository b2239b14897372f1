// Stand-in for Minecraft (not served here): a namespaced id such as minecraft:chest.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String getPath) {
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    @Override
    public String toString() {
        return namespace + ":" + getPath;
    }
}
