package it.quanolio.shopping.ui.demographics.view.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.viewpager2.widget.ViewPager2

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.demographics.fields.SimpleChoiceDialogFragment
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.splash.nextScreen
import it.quanolio.shopping.ui.splash.open
import it.quanolio.shopping.ui.splash.startBackendAndFreshApp
import it.quanolio.shopping.ui.splash.stopBackendAndApp
import it.quanolio.shopping.ui.splash.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class DemographicsActivityTest {

    @Before
    fun setUp() = startBackendAndFreshApp()

    @After
    fun tearDown() = stopBackendAndApp()

    private fun DemographicsActivity.page() = findViewById<ViewPager2>(R.id.pager).currentItem

    private fun DemographicsActivity.tapAndWaitForPage(id: Int, page: Int) {
        findViewById<View>(id).performClick()
        // The page shows once the pager has laid it out.
        waitUntil { page() == page && supportFragmentManager.findFragmentByTag("f$page")?.view != null }
        assertEquals(page, page())
    }

    /** Types into the page showing (the pager's fragments are tagged "f" + position); the change reaches the screen's state in a posted step. */
    private fun DemographicsActivity.type(inputId: Int, text: String) {
        supportFragmentManager.findFragmentByTag("f${page()}")!!.requireView().findViewById<EditText>(inputId).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a choice as the user does: a tap on the field opens the list of choices, a tap on one picks it. */
    private fun DemographicsActivity.pick(choice: String) {
        supportFragmentManager.findFragmentByTag("f${page()}")!!.requireView().findViewById<View>(R.id.edit_text_choice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val choices = supportFragmentManager.fragments.first { it is SimpleChoiceDialogFragment }.requireView().findViewById<RecyclerView>(R.id.rv_choices)
        choices.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        choices.layout(0, 0, 1000, 2000)
        (0 until choices.childCount).map { choices.getChildAt(it) }.first { it.findViewById<TextView>(R.id.choice_text).text == choice }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun afterSignInTheGuestAnswersTheOpenDemographicsSkippingSomeAndGoesOnToTheShopCategories() {
        signInDemoGuest()
        // The sign-in routes here when a demographic is unset; the name is known, so four open questions remain.
        val demographics = open<DemographicsActivity>(Intent(RuntimeEnvironment.getApplication(), DemographicsActivity::class.java))
        waitUntil { demographics.findViewById<ViewPager2>(R.id.pager).adapter != null }
        assertEquals(4, demographics.findViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
        // None is required: a sheet offers to do it later; the guest goes on.
        waitUntil { demographics.supportFragmentManager.fragments.any { it is DynamicDemographicsDialogFragment } }
        val sheet = demographics.supportFragmentManager.fragments.first { it is DynamicDemographicsDialogFragment }
        sheet.requireView().findViewById<View>(it.quanolio.westend.R.id.btn_bottomsheet_action).performClick()

        demographics.tapAndWaitForPage(R.id.skip_holder, 1) // birthday
        demographics.pick("Male") // gender
        demographics.tapAndWaitForPage(R.id.next, 2)
        demographics.type(R.id.edit_text_string, "100")
        demographics.tapAndWaitForPage(R.id.next, 3)
        demographics.type(R.id.edit_text_integer, "3")
        // The server takes four-digit postcodes only: it refuses this one, the screen goes back to it, and the guest corrects it.
        demographics.tapAndWaitForPage(R.id.next, 2)
        demographics.type(R.id.edit_text_string, "1000")
        demographics.tapAndWaitForPage(R.id.next, 3)
        demographics.findViewById<View>(R.id.next).performClick()
        assertEquals(FollowCategoriesActivity::class.java.name, demographics.nextScreen().component!!.className)

        val stored = KoinJavaComponent.get<ConsumerApi>(ConsumerApi::class.java).dynamicDemographics.blockingGet().associate { it.key to it.value }
        assertEquals(mapOf("name" to "[\"Demo\",\"Guest\"]", "birthday" to null, "gender" to "1", "household" to "3", "postcode" to "1000"), stored)
    }

    @Test
    fun aTurnedScreenClosesTheChoicesAndTheSheetItCannotAnswerAndOpensNewOnes() {
        signInDemoGuest()
        val screen = Robolectric.buildActivity(DemographicsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DemographicsActivity::class.java)).setup()
        fun sheets() = screen.get().supportFragmentManager.fragments.filterIsInstance<DynamicDemographicsDialogFragment>()
        waitUntil { sheets().isNotEmpty() }
        sheets().single().requireView().findViewById<View>(it.quanolio.westend.R.id.btn_bottomsheet_action).performClick()
        screen.get().tapAndWaitForPage(R.id.skip_holder, 1)
        screen.get().findViewById<View>(R.id.edit_text_choice).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Turned while the choices show: they had no field to answer and are gone; the field opens new ones.
        screen.recreate()
        waitUntil { sheets().isNotEmpty() }
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is SimpleChoiceDialogFragment })
        screen.get().pick("Male")
        assertEquals("Male", screen.get().findViewById<EditText>(R.id.edit_text_choice).text.toString())

        // Turned while the screen's sheet shows: it is closed, and the screen shows one of its own.
        screen.recreate()
        waitUntil { sheets().isNotEmpty() }
        assertEquals(1, sheets().size)
    }
}
