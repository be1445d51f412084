package it.quanolio.shopping.ui.demographics

/**
 * How a profile field shows its title and description: as a header above the input, behind a help
 * icon at the end of the input, or not at all.
 */
enum class FieldDisplayMode {
    HEADER,
    ICON,
    PLAIN
}
