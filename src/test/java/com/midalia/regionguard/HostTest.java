package com.midalia.regionguard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a server on a new world through the example host, which constructs RegionGuardMod and
 * posts RegisterCommandsEvent as NeoForge does. Steve, an operator standing at 0.5 64 0.5, has
 * defined "home" from 0 60 0 to 10 70 10 with the wand.
 */
abstract class HostTest {
    @TempDir
    Path world;
    final List<String> out = new ArrayList<>();
    ExampleHost host;

    @BeforeEach
    void start() {
        host = new ExampleHost(world, out::add);
        run("op Steve", "Steve hold wooden_axe", "Steve left 0 60 0", "Steve right 10 70 10", "Steve /rg define home", "Steve hold stick");
        out.clear();
    }

    void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    void shows(String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> "no line '" + line + "' in " + out);
        }
    }
}
