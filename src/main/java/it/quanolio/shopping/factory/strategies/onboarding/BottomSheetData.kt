package it.quanolio.shopping.factory.strategies.onboarding

/**
 * Content of a quick-guide bottom sheet.
 */
interface BottomSheetData
