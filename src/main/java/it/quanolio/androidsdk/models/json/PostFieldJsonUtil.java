/*
 * Turns a PostField's raw content string into a typed content object chosen by its type id: 1
 * text, 2 image, 3 video, 4 file to mail, 5 quiz, 6 coupon. convertContent dispatches to one
 * public static converter per type, and each converter reads only getContent(). Text and video
 * content are used as plain strings, file-to-mail content as an integer, and image, quiz and
 * coupon content as JSON objects. For those JSON objects, missing required keys make org.json
 * throw JSONException.
 */
package it.quanolio.androidsdk.models.json;

import it.quanolio.androidsdk.models.PostField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFieldJsonUtil {
    public static JsonContent convertContent(PostField postField) throws JSONException {
        JsonContent postFieldContent;
        // Any id outside 1 to 6 falls to default and throws an unchecked RuntimeException instead
        // of returning null.
        switch (postField.getPostFieldTypeId()) {
            // Text
            case 1:
                postFieldContent = convertText(postField);
                break;

            // Image
            case 2:
                postFieldContent = convertImage(postField);
                break;

            // Video
            case 3:
                postFieldContent = convertVideo(postField);
                break;

            // File to mail
            case 4:
                postFieldContent = convertFileToMail(postField);
                break;

            // Quiz
            case 5:
                postFieldContent = convertQuiz(postField);
                break;

            // Coupon
            case 6:
                postFieldContent = convertCoupon(postField);
                break;
            default:
                throw new RuntimeException("Postfield has no PostFieldTypeId");
        }
        return postFieldContent;
    }

    public static CouponContent convertCoupon(PostField postField) throws JSONException {
        // Codifica JSON JsonObject -> CouponContent.java
        CouponContent postFieldContent;
        CouponContent coupon = new CouponContent();
        JSONObject jsonObject = new JSONObject(postField.getContent());
        String text;

        // image, text, price, discount and redeemable are read with get accessors, which throw
        // JSONException when a key is missing, so all five are required.
        coupon.setImageId(jsonObject.getInt("image"));
        if ((text = jsonObject.getString("text")) != null) {
            coupon.setText(text);
        }
        if ((text = jsonObject.getString("price")) != null) {
            coupon.setPrice(text);
        }
        // price_before alone is optional: optString yields an empty string when it is absent, so
        // the coupon then holds an empty string rather than null.
        if ((text = jsonObject.optString("price_before")) != null) {
            coupon.setPrice_before(text);
        }
        if ((text = jsonObject.getString("discount")) != null) {
            coupon.setDiscount(text);
        }
        coupon.setRedeemable(jsonObject.getBoolean("redeemable"));

        postFieldContent = coupon;
        return postFieldContent;
    }

    public static FileToMailContent convertFileToMail(PostField postField) {
        // Content is the media id as plain text
        FileToMailContent postFieldContent;
        FileToMailContent fileToEmail = new FileToMailContent();
        // Integer.valueOf throws NumberFormatException unless the whole content is a plain
        // integer; for example, "42" works, but " 42" and "42.0" do not.
        fileToEmail.setMediaId(Integer.valueOf(postField.getContent()));
        postFieldContent = fileToEmail;
        return postFieldContent;
    }

    public static ImageContent convertImage(PostField postField) throws JSONException {
        // Codifica JSON JsonObject -> ImageContent.java
        ImageContent postFieldContent;
        ImageContent image = new ImageContent();
        JSONObject jsonObject = new JSONObject(postField.getContent());
        String text;

        // Both imageText and images are required keys; if either is missing, JSONException is
        // thrown.
        if ((text = jsonObject.getString("imageText")) != null) {
            image.setImageText(text);
        }


        JSONArray jsonArrayImages = jsonObject.getJSONArray("images");
        for (int i = 0; i < jsonArrayImages.length(); i++){
            // Each entry is read with getString and parsed with Integer.valueOf, so an entry that
            // does not read as a plain integer throws NumberFormatException.
            image.getImages().add(Integer.valueOf(jsonArrayImages.getString(i)));
        }

        postFieldContent = image;
        return postFieldContent;
    }

    public static QuizContent convertQuiz(PostField postField) throws JSONException {
        // Codifica JSON JsonObject -> QuizContent.java
        QuizContent postFieldContent;
        QuizContent quiz = new QuizContent();
        JSONObject jsonObject = new JSONObject(postField.getContent());

        String text = null;
        // responseCorrect, responseWrong, questions and collectData are all required keys, so one
        // missing key aborts the whole conversion.
        if ((text = jsonObject.getString("responseCorrect")) != null) {
            quiz.setResponseCorrect(text);
        }
        if ((text = jsonObject.getString("responseWrong")) != null) {
            quiz.setResponseWrong(text);
        }


        ArrayList<Question> questionList = new ArrayList<>();
        JSONObject jsonQuestion;
        JSONArray jsonArrayQuestions = jsonObject.getJSONArray("questions");
        for (int i = 0; i < jsonArrayQuestions.length(); i++) {
            jsonQuestion = jsonArrayQuestions.getJSONObject(i);
            Question question = new Question();


            // Every question object needs question, correct and answers keys, and its answers keep
            // their JSON array order.
            String questionText = jsonQuestion.getString("question");
            question.setQuestion(questionText);

            int correctAnswer = jsonQuestion.getInt("correct");
            question.setCorrect(correctAnswer);

            ArrayList<String> answers = new ArrayList<String>();
            JSONArray jsonAnswers = jsonQuestion.getJSONArray("answers");

            for (int u = 0; u < jsonAnswers.length(); u++) {
                answers.add(jsonAnswers.getString(u));
            }
            question.setAnswers(answers);

            questionList.add(question);
        }
        quiz.setQuestions(questionList);


        // Every collectData entry needs both field and required; getBoolean accepts a JSON boolean
        // or the strings "true" and "false".
        JSONArray jsonArrayCollectDate = jsonObject.getJSONArray("collectData");
        List<CollectData> collectDataList = new ArrayList<>();
        for (int i = 0; i < jsonArrayCollectDate.length(); i++) {
            CollectData collectData = new CollectData();
            String collectDataText = jsonArrayCollectDate.getJSONObject(i).getString("field");
            collectData.setField(collectDataText);

            Boolean requiredText = jsonArrayCollectDate.getJSONObject(i).getBoolean("required");
            collectData.setRequired(requiredText);

            collectDataList.add(collectData);
        }

        quiz.setCollectData(collectDataList);

        postFieldContent = quiz;
        return postFieldContent;
    }

    public static TextContent convertText(PostField postField) {
        // Content is the HTML text as is
        TextContent postFieldContent;
        TextContent text = new TextContent();
        // The content is stored unchanged with no parsing, so any string, empty included, is
        // accepted.
        text.setHtmlText(postField.getContent());
        postFieldContent = text;
        return postFieldContent;
    }

    public static VideoContent convertVideo(PostField postField) {
        // Video id is the last path segment of the content URL
        VideoContent postFieldContent;
        VideoContent video = new VideoContent();

        // For example, a/b/abc123 splits into three parts and the last one, abc123, is kept.
        // String.split drops trailing empty strings, so a/b/abc123/ also gives abc123, and content
        // with no slash is used whole.
        String[] splittedUrl = postField.getContent().split("/");
        video.setVideoId(splittedUrl[splittedUrl.length - 1]);

        postFieldContent = video;
        return postFieldContent;
    }
}
