/*
 * Declares a Koin module that registers the rows parser and the three item parsers as singletons,
 * so every injection site shares one instance of each.
 */
@file:JvmName("ParserModuleKt")

package it.quanolio.shopping.api.parser

import it.quanolio.shopping.api.parser.rows.RowsParser
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.post.PostItemParser
import it.quanolio.shopping.api.parser.rows.items.reward.RewardItemParser
import org.koin.dsl.module

val parsersModule = module {
    // Koin builds each single lazily on first request and then reuses it.
    single { RowsParser() }
    single { PostItemParser() }
    single { RewardItemParser() }
    single { CompetitionItemParser() }
}
