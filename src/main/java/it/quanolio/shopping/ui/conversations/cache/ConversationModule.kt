/*
 * Koin module that binds each conversation cache interface to one shared instance.
 */
package it.quanolio.shopping.ui.conversations.cache

import org.koin.dsl.module

val conversationModule = module {
    single<ConversationCache> { ConversationCacheImpl() }
    single<UnreadConversationsNumberCache> { UnreadConversationsNumberCacheImpl() }
}
