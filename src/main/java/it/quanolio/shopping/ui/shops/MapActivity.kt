/*
 * An activity whose entire content is the action_map layout.
 */
package it.quanolio.shopping.ui.shops

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R

class MapActivity : AppCompatActivity(R.layout.action_map)
