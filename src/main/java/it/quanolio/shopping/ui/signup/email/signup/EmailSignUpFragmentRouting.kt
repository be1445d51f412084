/*
 * Moviper routing bound to an Activity, with no members of its own.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class EmailSignUpFragmentRouting : BaseRxRouting<Activity>(), EmailSignUpFragmentContract.Routing
