/*
 * Checks that /rg stays unknown to a non-operator until op, and that define run from the console
 * is refused because it needs a player.
 */
package com.midalia.regionguard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class RegionGuardModTest extends HostTest {
    @Test
    void rgAnswersOperatorsOnlyAndDefineNeedsAPlayer() {
        run("Ann /rg list", "op Ann", "Ann /rg list", "console /rg define x");
        assertEquals(List.of("Ann: §cUnknown or incomplete command", "Ann: Regions: __global__, home",
            "console: §cOnly a player can run this command."), out);
    }
}
