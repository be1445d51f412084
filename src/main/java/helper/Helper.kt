package helper

/**
 * Bound as a factory in the util Koin module.
 */
class Helper
