/*
 * Holds a parsed quiz: its questions, the collectData entries naming fields to gather and whether
 * each is required, and the responseCorrect and responseWrong strings.
 * PostFieldJsonUtil.convertQuiz sets all four. Both lists are null until set, and the setters
 * store the given list itself.
 */
package it.quanolio.androidsdk.models.json;

import java.util.List;

public class QuizContent implements JsonContent {
    private List<CollectData> collectData;
    private List<Question> questions;
    private String responseCorrect;
    private String responseWrong;

    public List<CollectData> getCollectData() {
        return collectData;
    }

    public List<Question> getQuestions() { return questions; }

    public String getResponseCorrect() {
        return responseCorrect;
    }

    public String getResponseWrong() {
        return responseWrong;
    }

    public void setCollectData(List<CollectData> collectData) {
        this.collectData = collectData;
    }

    public void setQuestions(List<Question> questions) { this.questions = questions; }

    public void setResponseCorrect(String responseCorrect) {
        this.responseCorrect = responseCorrect;
    }

    public void setResponseWrong(String responseWrong) { this.responseWrong = responseWrong; }
}
