package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

interface IGetStringUseCase {
    operator fun invoke(@StringRes stringId: Int): String

    operator fun invoke(@StringRes stringId: Int, vararg formatArgs: Any): String

    /**
     * The plural form of word for the given count (or for no count).
     */
    operator fun invoke(word: PluralWord, pluralType: PluralType): String
}
