/*
 * Groups of cached keys; NO_TAG leaves a key out of every group.
 */
package it.quanolio.shopping.manager.cache

enum class KeyTag {
    NO_TAG, SEE_ALL_POSTS, SEE_ALL_REWARDS, SEE_ALL_COMPETITIONS,
    SEE_ALL_ACTIVITIES, ROWS_DATA, LOYALTY_BALANCE, DYNAMIC_DEMOGRAPHICS
}
