/*
 * Quiz post content built by hand from org.json; convertQuiz assigns questions and collectData but
 * leaves images empty.
 */
package it.quanolio.shopping.util.postfield

import it.quanolio.androidsdk.models.json.CollectData
import it.quanolio.androidsdk.models.json.Question

data class QuizContent(var images:ArrayList<Int> = arrayListOf(),var responseCorrect:String? = null,var responseWrong:String? = null,
                  var questions:List<Question>? = null,var collectData:List<CollectData>? = null): JsonContent
