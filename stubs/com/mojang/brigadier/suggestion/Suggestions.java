// Stand-in for Brigadier (not served by a registry here): the completions offered for a partial word.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
