package it.quanolio.shopping.domain.common.usecase

interface IUserSignedInUseCase {
    /**
     * Whether a user is signed in right now.
     */
    operator fun invoke(): Boolean
}
