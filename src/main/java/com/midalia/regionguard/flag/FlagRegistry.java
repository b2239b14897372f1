/*
 * Read-only lookup over the flags that Flags declares, either by id or all together in declaration
 * order.
 */
package com.midalia.regionguard.flag;

import java.util.Collection;
import java.util.Collections;

public final class FlagRegistry {
    private FlagRegistry() {
    }

    /** Null when no flag has that id. */
    public static FlagKey<?> get(String id) {
        // Reading BY_ID initialises Flags first, so every flag constant is registered before this
        // lookup runs.
        return Flags.BY_ID.get(id);
    }

    public static Collection<FlagKey<?>> values() {
        return Collections.unmodifiableCollection(Flags.BY_ID.values());
    }
}
