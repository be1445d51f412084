package it.quanolio.shopping.util.exceptions

/**
 * The outcome of a backend answer, from its HTTP status code (see getStatus).
 */
enum class ResponseStatus {
    SUCCESS,
    VALIDATION_ERROR,
    AUTH_ERROR,
    FORBIDDEN_ERROR,
    NOT_AVAILABLE_ERROR,
    SERVER_ERROR,
    TOO_MANY_REQUESTS_ERROR,
    UNKNOWN
}
