/*
 * Resolves display text: resource IDs go through the injected resource provider, while plural
 * words are passed to Plural by word kind.
 */
package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.resource.IResourceProvider

class GetStringUseCase(
    private val resourceProvider: IResourceProvider
) : IGetStringUseCase {
    override fun invoke(@StringRes stringId: Int): String =
        resourceProvider.getString(stringId)

    /**
     * The spread operator passes each format argument separately rather than as one array.
     */
    override fun invoke(@StringRes stringId: Int, vararg formatArgs: Any): String =
        resourceProvider.getString(stringId, *formatArgs)

    /**
     * As an exhaustive when expression, any new PluralWord value needs its own branch here.
     */
    override fun invoke(word: PluralWord, pluralType: PluralType): String = when (word) {
        PluralWord.Days -> Plural.days(pluralType)
        PluralWord.Hours -> Plural.hours(pluralType)
        PluralWord.Minutes -> Plural.minutes(pluralType)
        PluralWord.Points -> Plural.points(pluralType)
    }
}
