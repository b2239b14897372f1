// Stand-in for brigadier (not served here): a partial input kept for completion.
package com.mojang.brigadier;

public record ParseResults<S>(String input, S source) {
}
