/*
 * Tests ReservePostDialog alone, on a plain AppCompatActivity under a bare Application, with no
 * backend. The dialog is built from a Post whose parameters JSON holds one free-text question and
 * one choice question. The test checks that send stays disabled until every question has an
 * answer. It then checks that pressing send hands the post id, the answers by question and the
 * comment to the right-button listener.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.json.Parameters
import it.quanolio.shopping.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReservePostDialogTest {

    @Test
    fun sendWaitsForEveryQuestionAndSendsTheAnswersWithTheMessage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val post = Post().apply {
            id = 7
            // A key with a list of options becomes a choice question. A key with an empty string
            // becomes a free-text field.
            parameters = """{"Size": ["S", "M"], "Name": ""}"""
        }
        // The dialog title comes from the name passed here ("Shirt"), not from the post.
        val dialog = ReservePostDialog(activity, "Shirt", 7, Parameters(post))
        // Captures the listener's arguments. It stays null if send never reaches the listener,
        // which makes the final assertion fail.
        var sent: Triple<Int, Map<String, String>, String>? = null
        dialog.clickDialogButtonListener = object : ReservePostDialog.OnClickDialogButtonListener {
            override fun onClickLeftButton(view: View) {}
            override fun onClickRightButton(view: View, postId: Int, answers: HashMap<String, String>, newDescription: String) {
                sent = Triple(postId, answers, newDescription)
            }
        }
        dialog.showDialog()
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        val send = window.findViewById<Button>(R.id.right_des_reserve_post_dialog_button)
        assertEquals("Reserve Shirt", window.findViewById<TextView>(R.id.title_reserve_post_dialog).text.toString())
        // No question answered yet.
        assertFalse(send.isEnabled)

        // The questions come in key order: the free-text "Name", then the choice "Size".
        val questions = window.findViewById<ViewGroup>(R.id.questions_reserve_post_dialog_ll)
        (questions.getChildAt(0) as TextInputLayout).editText!!.setText("Anna")
        // One of two questions answered is still not enough to send.
        assertFalse(send.isEnabled)
        val options = questions.getChildAt(1).findViewById<RecyclerView>(R.id.select_field_rv)
        // Measuring and laying out makes the RecyclerView create its item views. Child 1 is the
        // second option, "M".
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        options.layout(0, 0, 1000, 200)
        options.getChildAt(1).findViewById<Button>(R.id.options_item).performClick()
        // Both questions now have an answer, so send is enabled.
        assertTrue(send.isEnabled)

        window.findViewById<EditText>(R.id.input_des_reserve_post_dialog).setText("By Friday")
        send.performClick()
        // A choice is stored under its question by its label, and free text by what was typed.
        assertEquals(Triple(7, mapOf("Name" to "Anna", "Size" to "M"), "By Friday"), sent)
    }
}
