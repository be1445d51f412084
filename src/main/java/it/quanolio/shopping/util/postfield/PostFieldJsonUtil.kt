/*
 * Turns a PostField's raw content string into a typed JsonContent object, chosen by its numeric
 * type id. convertContent dispatches to one converter per type, and each converter can also be
 * called directly, including from Java as a static method. Text and video keep or slice the
 * string, file-to-mail parses an integer, coupon uses Gson and then clears blank strings, and
 * image and quiz walk org.json trees by key. The converters keep no state between calls.
 */
package it.quanolio.shopping.util.postfield

import com.google.gson.Gson
import it.quanolio.androidsdk.models.PostField
import it.quanolio.androidsdk.models.json.CollectData
import it.quanolio.androidsdk.models.json.Question
import org.json.JSONException
import org.json.JSONObject

class PostFieldJsonUtil {

    companion object{

        @JvmStatic
        @Throws(JSONException::class)
        fun convertContent(postField: PostField):JsonContent{

            // Type ids map 1 text, 2 image, 3 video, 4 file-to-mail, 5 quiz, 6 coupon; any other
            // id, such as 0, throws RuntimeException.
            return when(postField.postFieldTypeId){

                1 -> convertText(postField)
                2 -> convertImage(postField)
                3 -> convertVideo(postField)
                4 -> convertFileToMail(postField)
                5 -> convertQuiz(postField)
                6 -> convertCoupon(postField)
                else -> throw RuntimeException("Postfield has no PostFieldTypeId")

            }

        }

        @JvmStatic
        @Throws(JSONException::class)
        fun convertCoupon(postField: PostField):CouponContent{

            // Gson fills fields by name; afterwards each optional string is trimmed and a blank
            // result becomes null, so " 9,99 " gives "9,99" and "  " gives null.
            val coupon =  Gson().fromJson(postField.content, CouponContent::class.java)

            var cleanText = coupon.text?.trim()
            if (cleanText.isNullOrEmpty()) cleanText = null

            coupon.text = cleanText

            var cleanPrice = coupon.price?.trim()
            if (cleanPrice.isNullOrEmpty()) cleanPrice = null

            coupon.price = cleanPrice

            var cleanDiscount = coupon.discount?.trim()
            if (cleanDiscount.isNullOrEmpty()) cleanDiscount = null

            coupon.discount = cleanDiscount

            var clearPriceBefore = coupon.price_before?.trim()
            if (clearPriceBefore.isNullOrEmpty()) clearPriceBefore = null

            coupon.price_before = clearPriceBefore

            return  coupon

        }

        @JvmStatic
        fun convertFileToMail(postField: PostField):FileToMailContent{

            // Content must be a bare integer string such as "42"; anything else throws
            // NumberFormatException.
            val mediaId = postField.content.toInt()
            return  FileToMailContent(mediaId)

        }

        @JvmStatic
        @Throws(JSONException::class)
        fun convertImage(postField: PostField):ImageContent{

            val content = ImageContent()

            val json = JSONObject(postField.content)

            // getString throws JSONException if the key is absent, so imageText and images are
            // both required.
            content.imageText = json.getString("imageText")

            val images = json.getJSONArray("images")

            for (i in 0 until images.length()){

                // Entries are read as strings and then converted, so both "7" and 7 give 7; a
                // non-numeric entry throws NumberFormatException.
                content.images.add(images.getString(i).toInt())

            }

            return content

        }

        @JvmStatic
        @Throws(JSONException::class)
        fun convertQuiz(postField: PostField):QuizContent{

            val content = QuizContent()

            var json = JSONObject(postField.content)

            // All keys read here are required; a missing one throws JSONException instead of
            // leaving a null.
            content.responseCorrect = json.getString("responseCorrect")
            content.responseWrong = json.getString("responseWrong")

            var questions = ArrayList<Question>()

            var jsonQuestions = json.getJSONArray("questions")

            for (i in 0 until jsonQuestions.length()){

                val jsonQuestion = jsonQuestions.getJSONObject(i)

                val question = Question()
                question.question = jsonQuestion.getString("question")
                question.correct = jsonQuestion.getInt("correct")

                val answers = arrayListOf<String>()

                val jsonAnswers = jsonQuestion.getJSONArray("answers")

                for (x in 0 until jsonAnswers.length()){

                    answers.add(jsonAnswers.getString(x))

                }

                question.answers = answers

                questions.add(question)

            }

            content.questions = questions

            var collectData = json.getJSONArray("collectData")

            var listCollectData = ArrayList<CollectData>()

            for (i in 0 until collectData.length()){

                var collectD = CollectData()
                collectD.field = collectData.getJSONObject(i).getString("field")
                // Each collectData item must carry both field and required, or the getters throw
                // JSONException.
                collectD.required = collectData.getJSONObject(i).getBoolean("required")

                listCollectData.add(collectD)

            }

            content.collectData = listCollectData

            return content

        }

        @JvmStatic
        fun convertText(postField: PostField):TextContent{

            val content = TextContent()
            content.htmlText = postField.content

            return content

        }

        @JvmStatic
        fun convertVideo(postField: PostField):VideoContent{

            val content = VideoContent()
            // Splits on slashes, drops trailing empty pieces and keeps the last one, so
            // "a/b/abc123/" yields "abc123"; an empty or all-slash content leaves no pieces, and
            // last() throws NoSuchElementException.
            content.videoId = postField.content.split("/".toRegex()).dropLastWhile { it.isEmpty() }.last()

            return content

        }

    }

}
