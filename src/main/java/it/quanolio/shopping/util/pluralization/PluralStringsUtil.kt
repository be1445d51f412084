/*
 * Picks which of a PluralString's forms to show for a count by dispatching on the language code.
 * NonCounted always yields other; Counted goes to the Czech/Slovak, Polish or Serbian rules, and
 * every other language, Danish, English and Italian included, uses the one/other rule.
 */
package it.quanolio.shopping.util.pluralization

import java.util.Locale

fun PluralString.getPluralForm(
    pluralType: PluralType,
    locale: Locale?,
): String {
    val language: String = locale?.language ?: Locale.getDefault().language

    return when (pluralType) {
        is PluralType.NonCounted -> other
        is PluralType.Counted -> when (language) {
            Locale("cs").language -> applyCzechAndSlovakRules(this, pluralType)
            Locale("da").language -> applyBasicRules(this, pluralType)
            Locale("en").language -> applyBasicRules(this, pluralType)
            Locale("it").language -> applyBasicRules(this, pluralType)
            Locale("pl").language -> applyPolishRules(this, pluralType)
            Locale("sk").language -> applyCzechAndSlovakRules(this, pluralType)
            Locale("sr").language -> applySerbianRules(this, pluralType)
            else -> applyBasicRules(this, pluralType)
        }
    }
}

// region Locale rules

private fun applyBasicRules(string: PluralString, counted: PluralType.Counted): String = when {
    // Only exactly 1 takes one; 0 and anything from 2 up take other.
    counted.amount == 1 -> string.one
    else -> string.other
}

private fun applyCzechAndSlovakRules(string: PluralString, counted: PluralType.Counted): String =
    when {
        // 0 takes zero, 1 one, 2 to 4 few and 5 or more many, e.g. 7 gives many.
        counted.amount == 0 -> string.zero
        counted.amount == 1 -> string.one
        counted.amount in 2..4 -> string.few
        counted.amount in 5..Int.MAX_VALUE -> string.many
        else -> string.other
    }

private fun applyPolishRules(string: PluralString, counted: PluralType.Counted): String = when {
    counted.amount == 0 -> string.zero
    counted.amount == 1 -> string.one
    // Checked before the 2..4 range: amounts over 20 ending in 2, 3 or 4 take few, e.g. 22 or 104,
    // while amounts ending in 12-14 fall through to many.
    counted.amount.endsWith234() && counted.amount > 20 && counted.amount % 100 !in 12..14 -> string.few
    counted.amount in 2..4 -> string.few
    // Everything else from 5 up, e.g. 5, 12, 21 or 112, takes many.
    counted.amount in 5..Int.MAX_VALUE -> string.many
    else -> string.other
}

private fun applySerbianRules(string: PluralString, counted: PluralType.Counted): String = when {
    counted.amount == 0 -> string.zero
    counted.amount == 1 -> string.one
    counted.amount == 2 -> string.two
    // Amounts over 11 ending in 1 but not in 11 take one, e.g. 21 or 101; 11 and 3-10 take many.
    counted.amount.endsWith1() && counted.amount > 11 && counted.amount % 100 != 11 -> string.one
    else -> string.many
}

/**
 * Tests the last decimal digit of the string form, e.g. 101 ends in 1.
 */
private fun Int.endsWith1(): Boolean = this.toString().last().toString() == "1"

/**
 * Converts the last digit back to Int, so 104 gives 4 and matches.
 */
private fun Int.endsWith234(): Boolean =
    this.toString().last().toString().toInt() in (2..4)

// endregion
